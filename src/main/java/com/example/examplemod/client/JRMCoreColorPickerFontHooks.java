package com.example.examplemod.client;

import net.minecraft.client.gui.FontRenderer;

/**
 * JRMCoreGuiDebugTransformer routes JRMCore's FontRenderer field reads through select. The Hex colour-code font used
 * while the colour picker is open is not in this source, so select hands back JRMCore's own renderer.
 */
public final class JRMCoreColorPickerFontHooks {
    private JRMCoreColorPickerFontHooks() {}

    public static FontRenderer select(FontRenderer original) {
        return original;
    }
}
