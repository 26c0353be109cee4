// Stand-in for Forge's DimensionManager (stubs/): the server's worlds by dimension id.
package net.minecraftforge.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.WorldServer;

public class DimensionManager {
    private static final Map<Integer, WorldServer> WORLDS = new HashMap<Integer, WorldServer>();
    public static void setWorld(int id, WorldServer world) { if (world == null) WORLDS.remove(id); else WORLDS.put(id, world); }
    public static WorldServer getWorld(int id) { return WORLDS.get(id); }
}
