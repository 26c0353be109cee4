// Stand-in for Minecraft 1.7.10's EntityPlayerMP (stubs/): the server's player.
package net.minecraft.entity.player;

import net.minecraft.inventory.Container;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;

public class EntityPlayerMP extends EntityPlayer {
    public NetHandlerPlayServer field_71135_a;
    public final MinecraftServer field_71133_b;
    private int windowId;

    public EntityPlayerMP(MinecraftServer server, WorldServer world, String name) {
        super(world, name);
        this.field_71133_b = server;
    }

    public int nextWindowId() { windowId = windowId % 100 + 1; return windowId; }

    /** Opens a server container; the host shows the client its screen. */
    public void openContainer(Container c, int id) {
        if (field_71070_bA != field_71069_bz) field_71070_bA.func_75134_a(this);
        c.field_75152_c = id;
        field_71070_bA = c;
    }
}
