// Stand-in for Minecraft 1.7.10's NBTTagInt (stubs/).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagInt extends NBTBase.NBTPrimitive {
    private int data;
    public NBTTagInt(int data) { this.data = data; }
    @Override public byte func_74732_a() { return 3; }
    @Override public NBTBase func_74737_b() { return new NBTTagInt(data); }
    @Override void write(DataOutput out) throws IOException { out.writeInt(data); }
    @Override void read(DataInput in) throws IOException { data = in.readInt(); }
    @Override double value() { return data; }
    @Override public String toString() { return data + ""; }
}
