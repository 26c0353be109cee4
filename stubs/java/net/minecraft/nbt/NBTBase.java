// Stand-in for Minecraft 1.7.10's NBTBase (stubs/: written here from the mod's calls, not Mojang's code).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class NBTBase {
    /** Tag type id (1 byte ... 11 int array). */
    public abstract byte func_74732_a();
    /** Deep copy. */
    public abstract NBTBase func_74737_b();
    abstract void write(DataOutput out) throws IOException;
    abstract void read(DataInput in) throws IOException;

    static NBTBase create(byte type) {
        switch (type) {
            case 1: return new NBTTagByte((byte) 0);
            case 2: return new NBTTagShort((short) 0);
            case 3: return new NBTTagInt(0);
            case 4: return new NBTTagLong(0L);
            case 5: return new NBTTagFloat(0F);
            case 6: return new NBTTagDouble(0D);
            case 7: return new NBTTagByteArray(new byte[0]);
            case 8: return new NBTTagString("");
            case 9: return new NBTTagList();
            case 10: return new NBTTagCompound();
            case 11: return new NBTTagIntArray(new int[0]);
            // Unknown ids throw here; Minecraft's factory returns null for them and builds an end
            // tag for 0.
            default: throw new IllegalArgumentException("NBT type " + type);
        }
    }

    /**
     * Equality here compares toString text; in Minecraft each tag type compares its id and its own
     * data.
     */
    @Override public boolean equals(Object o) { return o instanceof NBTBase && toString().equals(o.toString()); }
    @Override public int hashCode() { return toString().hashCode(); }

    /** Numeric tags: every getter converts. */
    public abstract static class NBTPrimitive extends NBTBase {
        abstract double value();
        public long func_150291_c() { return (long) value(); }
        public int func_150287_d() { return (int) func_150291_c(); }
        public short func_150289_e() { return (short) func_150291_c(); }
        public byte func_150290_f() { return (byte) func_150291_c(); }
        public double func_150286_g() { return value(); }
        public float func_150288_h() { return (float) value(); }
    }
}
