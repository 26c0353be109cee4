// Stand-in for FML's FMLNetworkHandler (stubs/): Forge's openGui. On the server the mod's container opens and the
// client is told to show the matching screen; on the client the screen opens directly.
package cpw.mods.fml.common.network.internal;

import cpw.mods.fml.common.network.IGuiHandler;
import cpw.mods.fml.common.network.NetworkRegistry;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.world.World;

public class FMLNetworkHandler {
    public static void openGui(EntityPlayer player, Object mod, final int id, World world, final int x, final int y, final int z) {
        final IGuiHandler handler = NetworkRegistry.INSTANCE.getGuiHandler(mod);
        if (handler == null) return;
        if (player instanceof EntityPlayerMP) {
            EntityPlayerMP mp = (EntityPlayerMP) player;
            Object c = handler.getServerGuiElement(id, mp, world, x, y, z);
            if (!(c instanceof Container)) return;
            final int windowId = mp.nextWindowId();
            mp.openContainer((Container) c, windowId);
            NetworkLink.toClient(mp, new Runnable() {
                public void run() {
                    EntityPlayer cp = NetworkLink.clientPlayer();
                    NetworkLink.endpoint.showClientGui(handler.getClientGuiElement(id, cp, cp.field_70170_p, x, y, z), windowId);
                }
            });
        } else if (NetworkLink.endpoint != null) {
            NetworkLink.endpoint.showClientGui(handler.getClientGuiElement(id, player, world, x, y, z), -1);
        }
    }
}
