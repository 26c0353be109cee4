package com.example.examplemod.client;

import com.example.examplemod.ModConfig;

/**
 * Calls that JRMCoreGuiDebugTransformer puts around JRMCore's GUI methods: a trace of the GUI phases (action menu,
 * screens, button draws), printed when ModConfig.jrmGuiDebugTrace is on.
 */
public final class JRMGuiDebugHooks {
    private JRMGuiDebugHooks() {}

    public static void onActionMenu(Object gui, String phase) {
        trace(gui, "renderActionMenu." + phase);
    }

    public static void onGui(Object gui, String phase) {
        trace(gui, phase);
    }

    public static void onGuiMouse(Object gui, String phase, int mouseX, int mouseY) {
        trace(gui, phase + " mouse " + mouseX + "," + mouseY);
    }

    public static void onButtonDraw(Object button, String phase, int mouseX, int mouseY) {
        trace(button, "drawButton." + phase + " mouse " + mouseX + "," + mouseY);
    }

    private static void trace(Object gui, String what) {
        if (!ModConfig.jrmGuiDebugTrace) return;
        System.out.println("[HexColorText] JRM GUI " + (gui == null ? "null" : gui.getClass().getSimpleName()) + " " + what);
    }
}
