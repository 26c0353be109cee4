// Stand-in for FML's FMLClientHandler (stubs/): the way to the client Minecraft.
package cpw.mods.fml.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

public class FMLClientHandler {
    private static final FMLClientHandler INSTANCE = new FMLClientHandler();

    public static FMLClientHandler instance() { return INSTANCE; }

    public Minecraft getClient() { return Minecraft.func_71410_x(); }

    /** Shows a screen (anything else, or null, closes the current one). */
    public void showGuiScreen(Object gui) {
        getClient().func_147108_a(gui instanceof GuiScreen ? (GuiScreen) gui : null);
    }
}
