// Stand-in for FML's FMLCommonHandler (stubs/): the FML event bus, the running server, the side in use.
package cpw.mods.fml.common;

import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.relauncher.Side;
import net.minecraft.server.MinecraftServer;

public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();
    private final EventBus bus = new EventBus();
    /** The side the host is running code for right now (client while client code runs). */
    public static Side effectiveSide = Side.SERVER;

    public static FMLCommonHandler instance() { return INSTANCE; }
    public EventBus bus() { return bus; }
    public MinecraftServer getMinecraftServerInstance() { return MinecraftServer.func_71276_C(); }
    public Side getSide() { return Side.CLIENT; }
}
