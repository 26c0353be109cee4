// Stand-in for Minecraft 1.7.10's NBTTagFloat (stubs/).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagFloat extends NBTBase.NBTPrimitive {
    private float data;
    public NBTTagFloat(float data) { this.data = data; }
    @Override public byte func_74732_a() { return 5; }
    @Override public NBTBase func_74737_b() { return new NBTTagFloat(data); }
    @Override void write(DataOutput out) throws IOException { out.writeFloat(data); }
    @Override void read(DataInput in) throws IOException { data = in.readFloat(); }
    @Override double value() { return data; }
    @Override public String toString() { return data + "f"; }
}
