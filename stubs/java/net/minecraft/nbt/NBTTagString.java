// Stand-in for Minecraft 1.7.10's NBTTagString (stubs/).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagString extends NBTBase {
    private String data;
    /**
     * A null becomes an empty string in this stub; the real NBTTagString throws
     * IllegalArgumentException.
     */
    public NBTTagString(String data) { this.data = data == null ? "" : data; }
    public String func_150285_a_() { return data; }
    @Override public byte func_74732_a() { return 8; }
    @Override public NBTBase func_74737_b() { return new NBTTagString(data); }
    @Override void write(DataOutput out) throws IOException { out.writeUTF(data); }
    @Override void read(DataInput in) throws IOException { data = in.readUTF(); }
    @Override public String toString() { return "\"" + data.replace("\"", "\\\"") + "\""; }
}
