// Stand-in for Minecraft 1.7.10's WorldServer (stubs/): the server's world; particle broadcasts are recorded.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.storage.ISaveHandler;

public class WorldServer extends World {
    /** Particles broadcast to players, newest last ("name x count"). */
    public final List<String> particleLog = new ArrayList<String>();

    public WorldServer(ISaveHandler saveHandler, int dimension) { super(saveHandler, new WorldProvider(dimension), false); }

    /** Broadcasts particles to the players nearby. */
    public void func_147487_a(String particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particleLog.add(particle + " x" + count);
        if (particleLog.size() > 256) particleLog.remove(0);
    }
}
