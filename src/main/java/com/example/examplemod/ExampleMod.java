/*
 * Entry point driven by Forge Mod Loader through three lifecycle calls. preInit loads the config,
 * sets up networking and registers the five items. init registers event handlers on Forge's event
 * bus or FML's own bus, plus the GUI handler, and adds the input, rendering and HUD hooks only on
 * the client. serverStarting adds the chunk command. The config is loaded first so that later code
 * reads the file's values, and the item fields stay null until preInit has run.
 */
package com.example.examplemod;

import com.example.examplemod.client.DbcWishClientHooks;
import com.example.examplemod.client.HexDurabilityTooltipHandler;
import com.example.examplemod.client.HexNpcAuraGradientGui;
import com.example.examplemod.client.MainHubKeyHandler;
import com.example.examplemod.client.UltimateShenronRenderOverride;
import com.example.examplemod.client.haki.HakiComboInputHandler;
import com.example.examplemod.client.haki.HakiKeybinds;
import com.example.examplemod.client.hud.DragonWishBuffHudOverlay;
import com.example.examplemod.client.input.JinKiAttackKeyBridge;
import com.example.examplemod.command.CommandHexChunk;
import com.example.examplemod.gui.HexGuiHandler;
import com.example.examplemod.item.ItemHakiSwordExpWish;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.server.DragonWishRewardHandler;
import com.example.examplemod.server.EvolutionCatalystHandler;
import com.example.examplemod.compat.UltimateShenronSummonTracker;
import com.example.examplemod.server.HexChunkGuard;
import com.example.examplemod.server.ConquerorHakiController;
import com.example.examplemod.server.DragonFistRushController;
import com.example.examplemod.server.WeaponHakiDrainHandler;
import com.example.examplemod.server.HexPlayerDataCleanupHandler;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.registry.GameRegistry;
import net.minecraft.item.Item;
import net.minecraftforge.common.MinecraftForge;

/**
 * The after: entries make FML load this mod after the two JinRyuu mods when they are present,
 * without requiring them.
 */
@Mod(modid = ExampleMod.MODID, name = "HexColorText", version = "1.7.10-1.0", dependencies = "after:jinryuudragonbc;after:jinryuujrmcore")
public class ExampleMod {

    /**
     * Also the resource domain put in front of every item texture name below, so it has to match
     * the assets folder name.
     */
    public static final String MODID = "hexcolortext";

    /**
     * FML fills this with the loaded mod object; init passes it to the GUI handler registration,
     * so it must be set by then.
     */
    @Mod.Instance(MODID)
    public static ExampleMod INSTANCE;

    /** Evolution catalysts: evolve held gear to tier 1 / 2 / 3. */
    public static Item EVOLUTION_GEM_T1;
    public static Item EVOLUTION_GEM_T2;
    public static Item EVOLUTION_GEM_T3;
    /** Socket gems; the meta is the gem kind (HexSocketAPI.GEM_KINDS). */
    public static Item GEM_ICONS;
    /** The dragon wish token (metas 0-23) DBC's wish lists hand out. */
    public static Item HAKI_SWORD_EXP_WISH;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        // Runs before everything else in preInit so that code running later reads the file's
        // values rather than the field defaults.
        ModConfig.load(event.getSuggestedConfigurationFile());
        HexFracNet.init();
        EVOLUTION_GEM_T1 = GameRegistry.registerItem(new Item().func_77655_b("evolution_gem_t1").func_111206_d(MODID + ":evolution_gem_t1"), "evolution_gem_t1");
        EVOLUTION_GEM_T2 = GameRegistry.registerItem(new Item().func_77655_b("evolution_gem_t2").func_111206_d(MODID + ":evolution_gem_t2"), "evolution_gem_t2");
        EVOLUTION_GEM_T3 = GameRegistry.registerItem(new Item().func_77655_b("evolution_gem_t3").func_111206_d(MODID + ":evolution_gem_t3"), "evolution_gem_t3");
        GEM_ICONS = GameRegistry.registerItem(new Item().func_77627_a(true).func_77655_b("gem_icons").func_111206_d(MODID + ":gem_icons"), "gem_icons");
        // Unlike the four plain items above, the wish token is built by its own class, and no name
        // calls are made on it here.
        HAKI_SWORD_EXP_WISH = GameRegistry.registerItem(new ItemHakiSwordExpWish(), "haki_sword_exp_wish");
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        MinecraftForge.EVENT_BUS.register(new HexChunkGuard());
        MinecraftForge.EVENT_BUS.register(new EvolutionCatalystHandler());
        MinecraftForge.EVENT_BUS.register(new UltimateShenronSummonTracker());
        NetworkRegistry.INSTANCE.registerGuiHandler(INSTANCE, new HexGuiHandler());
        MinecraftForge.EVENT_BUS.register(new ConquerorHakiController());
        MinecraftForge.EVENT_BUS.register(new DragonFistRushController());
        // Some handlers go on FML's bus and others on Forge's; an object receives only the events
        // of the bus it is registered on.
        FMLCommonHandler.instance().bus().register(new WeaponHakiDrainHandler());
        // One instance is registered on both buses, so events from either bus reach the same
        // object and any state it keeps is shared.
        DragonWishRewardHandler wishRewards = new DragonWishRewardHandler();
        FMLCommonHandler.instance().bus().register(wishRewards);
        MinecraftForge.EVENT_BUS.register(wishRewards);
        FMLCommonHandler.instance().bus().register(new HexPlayerDataCleanupHandler());
        // Keybinds, renderers, tooltips and the HUD are registered only on the client side, so a
        // dedicated server never calls these registrations.
        if (FMLCommonHandler.instance().getSide().isClient()) {
            HexNpcAuraGradientGui.register();
            UltimateShenronRenderOverride.register();
            HakiKeybinds.register();
            HakiComboInputHandler.register();
            JinKiAttackKeyBridge.register();
            MainHubKeyHandler.register();
            // Like the wish reward handler, this one object listens on both buses.
            DbcWishClientHooks dbcWishHooks = new DbcWishClientHooks();
            MinecraftForge.EVENT_BUS.register(dbcWishHooks);
            FMLCommonHandler.instance().bus().register(dbcWishHooks);
            MinecraftForge.EVENT_BUS.register(new HexDurabilityTooltipHandler());
            MinecraftForge.EVENT_BUS.register(new DragonWishBuffHudOverlay());
        }
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        // Server commands belong to the running server, so this runs at every server start,
        // including each single-player world.
        event.registerServerCommand(new CommandHexChunk());
    }
}
