package com.example.examplemod.client;

import net.minecraft.client.gui.GuiScreen;

/**
 * GuiScreenLoreOverlayTransformer offers every GuiScreen key and mouse event here first; true consumes it. The pinned
 * lore viewer that would take them is not in this source, so nothing is pinned and no input is consumed.
 */
public final class LorePinnedOverlay {
    private LorePinnedOverlay() {}

    public static boolean handleGuiKeyboard(GuiScreen gui) {
        return false;
    }

    public static boolean handleGuiMouse(GuiScreen gui) {
        return false;
    }
}
