/*
 * Turns a screen code from PacketHexSocketGuiOpen into a screen and opens it for the local player,
 * doing nothing if there is no client or player. The hub code opens the hub menu, the unsocket and
 * opener codes open the unified picker in that mode, and any other code falls back to socket mode.
 */
package com.example.examplemod.client.gui;

import com.example.examplemod.network.PacketHexSocketGuiOpen;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

@SideOnly(Side.CLIENT)
public final class HexSocketGuiClientHooks {
    /**
     * Only static methods are used, so no instance is needed.
     */
    private HexSocketGuiClientHooks() {
    }

    public static void open(int screen) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null) {
            return;
        }
        GuiScreen next;
        switch (screen) {
            case PacketHexSocketGuiOpen.SCREEN_HUB:
                next = new GuiHubMenu(mc.field_71439_g);
                break;
            case PacketHexSocketGuiOpen.SCREEN_UNSOCKET:
                next = new GuiHexSocketUnifiedPicker(mc.field_71439_g, "unsocket");
                break;
            case PacketHexSocketGuiOpen.SCREEN_OPENER:
                next = new GuiHexSocketUnifiedPicker(mc.field_71439_g, "open");
                break;
            // Unknown codes land here as well as the socket code.
            default:
                next = new GuiHexSocketUnifiedPicker(mc.field_71439_g, "socket");
                break;
        }
        mc.func_147108_a(next);
    }
}
