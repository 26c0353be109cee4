// Stand-in for Minecraft 1.7.10's NBTTagByteArray (stubs/).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagByteArray extends NBTBase {
    private byte[] data;
    public NBTTagByteArray(byte[] data) { this.data = data; }
    @Override public byte func_74732_a() { return 7; }
    @Override public NBTBase func_74737_b() { return new NBTTagByteArray(data.clone()); }
    @Override void write(DataOutput out) throws IOException { out.writeInt(data.length); out.write(data); }
    @Override void read(DataInput in) throws IOException { data = new byte[in.readInt()]; in.readFully(data); }
    @Override public String toString() { return "[" + data.length + " bytes]"; }
}
