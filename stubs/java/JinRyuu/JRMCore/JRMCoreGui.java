// Stand-in for JRMCore's JRMCoreGui (stubs/): JRMCore's HUD, on Forge's bus. Each HUD frame it draws the status effect
// shelf (JRMCoreGuiBars.showSE) and, while the Ki attack key is held, the charge bar and the action menu.
package JinRyuu.JRMCore;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraftforge.client.event.RenderGameOverlayEvent;

public class JRMCoreGui {
    public Minecraft mc;
    public FontRenderer fontRenderer;

    @SubscribeEvent
    public void onHud(RenderGameOverlayEvent.Post event) {
        if (event.type != RenderGameOverlayEvent.ElementType.HOTBAR) return;
        mc = Minecraft.func_71410_x();
        fontRenderer = mc.field_71466_p;
        JRMCoreGuiBars bars = new JRMCoreGuiBars();
        bars.showSE(6, 34, 0, 0xFFFFFF);
        if (mod_JRMCore.kiAttack.func_151470_d()) {
            bars.showChargeBar(6, event.resolution.func_78328_b() - 50);
            renderActionMenu();
        }
    }

    /** The action menu: what releasing the held Ki attack key does. */
    public void renderActionMenu() {
        fontRenderer.func_78276_b("Release to fire " + JRMCoreH.techSelected[0], 6, 16, 0xFFFF55);
    }
}
