// Stand-in for Minecraft 1.7.10's NBTTagIntArray (stubs/).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class NBTTagIntArray extends NBTBase {
    private int[] data;
    public NBTTagIntArray(int[] data) { this.data = data; }
    @Override public byte func_74732_a() { return 11; }
    @Override public NBTBase func_74737_b() { return new NBTTagIntArray(data.clone()); }
    @Override void write(DataOutput out) throws IOException { out.writeInt(data.length); for (int v : data) out.writeInt(v); }
    @Override void read(DataInput in) throws IOException { data = new int[in.readInt()]; for (int i = 0; i < data.length; i++) data[i] = in.readInt(); }
    /**
     * This gives "[1, 2, 3]"; the real class prints "[1,2,3,]", with no spaces and a trailing
     * comma.
     */
    @Override public String toString() { return Arrays.toString(data); }
}
