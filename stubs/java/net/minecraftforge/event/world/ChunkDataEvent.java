// Stand-in for Forge's ChunkDataEvent (stubs/): posted with a chunk's NBT as it is saved or loaded.
package net.minecraftforge.event.world;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.chunk.Chunk;

public class ChunkDataEvent extends ChunkEvent {
    private final NBTTagCompound data;
    public ChunkDataEvent(Chunk chunk, NBTTagCompound data) { super(chunk); this.data = data; }
    public NBTTagCompound getData() { return data; }

    public static class Load extends ChunkDataEvent { public Load(Chunk c, NBTTagCompound d) { super(c, d); } }
    public static class Save extends ChunkDataEvent { public Save(Chunk c, NBTTagCompound d) { super(c, d); } }
}
