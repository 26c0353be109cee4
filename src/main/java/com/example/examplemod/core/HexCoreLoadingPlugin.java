/*
 * Registers the mod's class transformers with FML by class name. It supplies no mod container,
 * setup class or access transformer, and ignores the data FML injects.
 */
package com.example.examplemod.core;

import cpw.mods.fml.relauncher.IFMLLoadingPlugin;

import java.util.Map;

/**
 * The mod's loading plugin (the jar manifest's FMLCorePlugin): lists the class transformers. They match SRG names,
 * so they run after FML's deobfuscation.
 */
@IFMLLoadingPlugin.SortingIndex(1001)
public class HexCoreLoadingPlugin implements IFMLLoadingPlugin {
    /**
     * Fully qualified names that FML instantiates as class transformers.
     */
    private static final String[] TRANSFORMERS = {
            "com.example.examplemod.core.DbcDragonTextureTransformer",
            "com.example.examplemod.core.JRMCoreGuiDebugTransformer",
            "com.example.examplemod.core.NpcDbcAuraGradientTransformer",
            "com.example.examplemod.core.gui.GuiScreenLoreOverlayTransformer",
            "com.example.examplemod.core.DbcWishInterceptTransformer",
            "com.example.examplemod.core.HexDurabilityWearTransformer",
    };

    @Override
    public String[] getASMTransformerClass() {
        // Returns a copy, so a caller cannot change the shared array.
        return TRANSFORMERS.clone();
    }

    @Override
    public String getModContainerClass() {
        return null;
    }

    @Override
    public String getSetupClass() {
        return null;
    }

    /**
     * The launch data FML passes in is not used.
     */
    @Override
    public void injectData(Map<String, Object> data) {
    }

    @Override
    public String getAccessTransformerClass() {
        return null;
    }
}
