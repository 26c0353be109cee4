// Stand-in for FML's FMLClientHandler (stubs/): the way to the client Minecraft.
package cpw.mods.fml.client;

import net.minecraft.client.Minecraft;

public class FMLClientHandler {
    private static final FMLClientHandler INSTANCE = new FMLClientHandler();

    public static FMLClientHandler instance() { return INSTANCE; }

    public Minecraft getClient() { return Minecraft.func_71410_x(); }
}
