// Stand-in for Minecraft 1.7.10's EntityClientPlayerMP (stubs/): the client's own player.
package net.minecraft.client.entity;

import cpw.mods.fml.common.network.internal.NetworkLink;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.world.World;

public class EntityClientPlayerMP extends EntityPlayer {
    public EntityClientPlayerMP(World world, String name) { super(world, name); }

    /** closeScreen: tells the server, closes the client container once (by the GuiContainer showing it, if any) and
     *  shows no screen. */
    @Override
    public void func_71053_j() {
        NetworkLink.toServer(new Runnable() {
            public void run() {
                EntityPlayerMP server = NetworkLink.serverPlayer();
                if (server != null) server.func_71053_j();
            }
        });
        Container open = field_71070_bA;
        field_71070_bA = field_71069_bz;
        Minecraft mc = Minecraft.func_71410_x();
        boolean guiClosesIt = mc != null && mc.field_71462_r instanceof GuiContainer && ((GuiContainer) mc.field_71462_r).field_147002_h == open;
        if (open != null && open != field_71069_bz && !guiClosesIt) open.func_75134_a(this);
        if (mc != null) mc.func_147108_a(null);
    }
}
