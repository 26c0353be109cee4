package com.example.examplemod;

import com.example.examplemod.client.HexNpcAuraGradientGui;
import com.example.examplemod.client.UltimateShenronRenderOverride;
import com.example.examplemod.command.CommandHexChunk;
import com.example.examplemod.compat.UltimateShenronSummonTracker;
import com.example.examplemod.server.HexChunkGuard;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.common.MinecraftForge;

@Mod(modid = ExampleMod.MODID, name = "HexColorText", version = "1.7.10-1.0", dependencies = "after:jinryuudragonbc;after:jinryuujrmcore")
public class ExampleMod {

    public static final String MODID = "hexcolortext";

    @Mod.Instance(MODID)
    public static ExampleMod INSTANCE;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        ModConfig.load(event.getSuggestedConfigurationFile());
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        MinecraftForge.EVENT_BUS.register(new HexChunkGuard());
        MinecraftForge.EVENT_BUS.register(new UltimateShenronSummonTracker());
        if (FMLCommonHandler.instance().getSide().isClient()) {
            HexNpcAuraGradientGui.register();
            UltimateShenronRenderOverride.register();
        }
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new CommandHexChunk());
    }
}
