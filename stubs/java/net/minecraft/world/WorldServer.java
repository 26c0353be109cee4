// Stand-in for Minecraft 1.7.10's WorldServer (stubs/): the server's world.
package net.minecraft.world;

import net.minecraft.world.storage.ISaveHandler;

public class WorldServer extends World {
    public WorldServer(ISaveHandler saveHandler, int dimension) { super(saveHandler, new WorldProvider(dimension), false); }

    /** Broadcasts particles to the players nearby. */
    public void func_147487_a(String particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        logParticle(particle, count);
    }
}
