// Stand-in for Minecraft 1.7.10's NBTTagList (stubs/): a list of tags of one type.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {
    private final List<NBTBase> list = new ArrayList<NBTBase>();
    private byte type = 0;

    @Override public byte func_74732_a() { return 9; }

    @Override public NBTBase func_74737_b() {
        NBTTagList l = new NBTTagList();
        l.type = type;
        for (NBTBase t : list) l.list.add(t.func_74737_b());
        return l;
    }

    @Override void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? 0 : type);
        out.writeInt(list.size());
        for (NBTBase t : list) t.write(out);
    }

    @Override void read(DataInput in) throws IOException {
        list.clear();
        type = in.readByte();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            NBTBase t = NBTBase.create(type);
            t.read(in);
            list.add(t);
        }
    }

    public void func_74742_a(NBTBase tag) {
        // An emptied list takes the type of the next tag here; Minecraft sets the type only while
        // it is still 0.
        if (list.isEmpty()) type = tag.func_74732_a();
        else if (tag.func_74732_a() != type) return;
        list.add(tag);
    }
    public int func_74745_c() { return list.size(); }
    public int func_150303_d() { return type; }
    public NBTBase func_74744_a(int i) { return list.remove(i); }
    public NBTTagCompound func_150305_b(int i) {
        NBTBase t = i >= 0 && i < list.size() ? list.get(i) : null;
        return t instanceof NBTTagCompound ? (NBTTagCompound) t : new NBTTagCompound();
    }
    public double func_150309_d(int i) {
        NBTBase t = i >= 0 && i < list.size() ? list.get(i) : null;
        return t instanceof NBTTagDouble ? ((NBTTagDouble) t).func_150286_g() : 0D;
    }
    public String func_150307_f(int i) {
        NBTBase t = i >= 0 && i < list.size() ? list.get(i) : null;
        return t instanceof NBTTagString ? ((NBTTagString) t).func_150285_a_() : (t == null ? "" : t.toString());
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) b.append(i > 0 ? "," : "").append(i).append(':').append(list.get(i));
        return b.append(']').toString();
    }
}
