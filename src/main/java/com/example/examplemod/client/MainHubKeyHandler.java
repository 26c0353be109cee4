/*
 * Declares a client-only key binding with no default key under the "HexColorText" category, and on
 * each key input event opens a GuiHexMainHub when that binding fires and field_71462_r is null.
 * register() must be called once before any of this works; later calls do nothing.
 */
package com.example.examplemod.client;

import com.example.examplemod.client.gui.GuiHexMainHub;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.InputEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;

import org.lwjgl.input.Keyboard;

@SideOnly(Side.CLIENT)
public final class MainHubKeyHandler {

    private static final String CATEGORY = "HexColorText";

    public static final KeyBinding OPEN_MAIN_HUB = new KeyBinding(
            "Open Main Hub",
            Keyboard.KEY_NONE,
            CATEGORY
    );

    /**
     * Guards against a second registration, which would add a duplicate binding and a second
     * handler instance that receives each event twice.
     */
    private static boolean registered = false;

    private MainHubKeyHandler() {}

    /** Enregistre la touche et le handler une seule fois. */
    public static void register() {
        if (registered) {
            return;
        }
        registered = true;

        ClientRegistry.registerKeyBinding(OPEN_MAIN_HUB);
        // Registers a fresh instance because onKeyInput is an instance method, and it only
        // receives events once it is on this bus.
        FMLCommonHandler.instance().bus().register(new MainHubKeyHandler());
    }

    @SubscribeEvent
    public void onKeyInput(InputEvent.KeyInputEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        // Key events can arrive before these fields are set, so the handler returns early when any
        // of the three is null.
        if (mc == null || mc.field_71439_g == null || mc.field_71441_e == null) {
            return;
        }

        // si un GUI est déjà ouvert, on ne déclenche pas
        if (mc.field_71462_r != null) {
            return;
        }

        if (OPEN_MAIN_HUB.func_151468_f()) {
            mc.func_147108_a(new GuiHexMainHub());
        }
    }
}
