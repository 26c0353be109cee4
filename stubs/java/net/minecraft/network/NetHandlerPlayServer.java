// Stand-in for Minecraft 1.7.10's NetHandlerPlayServer (stubs/): the server end of a player's connection.
package net.minecraft.network;

import net.minecraft.entity.player.EntityPlayerMP;

public class NetHandlerPlayServer {
    public EntityPlayerMP field_147369_b;
    /**
     * Takes only the player; the real constructor also takes the server and the connection.
     */
    public NetHandlerPlayServer(EntityPlayerMP player) { field_147369_b = player; player.field_71135_a = this; }
}
