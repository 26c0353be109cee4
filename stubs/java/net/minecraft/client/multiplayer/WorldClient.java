// Stand-in for Minecraft 1.7.10's WorldClient (stubs/): the client's copy of a world (isRemote); the host fills it.
package net.minecraft.client.multiplayer;

import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.storage.ISaveHandler;

public class WorldClient extends World {
    public WorldClient(ISaveHandler saveHandler, int dimension) { super(saveHandler, new WorldProvider(dimension), true); }
}
