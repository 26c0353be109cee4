// Stand-in for Minecraft 1.7.10's PlayerControllerMP (stubs/): the client's requests that act on the server player.
package net.minecraft.client.multiplayer;

import cpw.mods.fml.common.network.internal.NetworkLink;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;

public class PlayerControllerMP {
    private final Minecraft mc;

    public PlayerControllerMP(Minecraft mc) { this.mc = mc; }

    /** sendEnchantPacket: the server runs the open container's button action when that window is still open. */
    public void func_78756_a(final int windowId, final int buttonId) {
        NetworkLink.toServer(new Runnable() {
            public void run() {
                EntityPlayerMP player = NetworkLink.serverPlayer();
                if (player == null) return;
                Container c = player.field_71070_bA;
                if (c != null && c.field_75152_c == windowId) {
                    c.func_75140_a(player, buttonId);
                    c.func_75142_b();
                }
            }
        });
    }
}
