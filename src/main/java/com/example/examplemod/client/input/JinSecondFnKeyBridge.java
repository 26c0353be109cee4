package com.example.examplemod.client.input;

import com.example.examplemod.client.haki.HakiKeybinds;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.settings.KeyBinding;

import org.lwjgl.input.Keyboard;

/**
 * JRMCore's own "2nd Function" key binding (mod_JRMCore.secondFn), read by reflection so that this mod needs no
 * JRMCore at compile time. Without JRMCore there is no such key: it reads as unbound and never down.
 */
@SideOnly(Side.CLIENT)
public final class JinSecondFnKeyBridge {

    private static KeyBinding binding;

    private JinSecondFnKeyBridge() {}

    public static boolean isSecondFnDown() {
        return HakiKeybinds.isBindingDown(binding());
    }

    public static int getSecondFnKeyCode() {
        KeyBinding k = binding();
        return k == null ? Keyboard.KEY_NONE : k.func_151463_i();
    }

    private static KeyBinding binding() {
        if (binding == null) binding = jrmcKey("secondFn");
        return binding;
    }

    /** One of mod_JRMCore's key bindings by its field name; null without JRMCore. */
    static KeyBinding jrmcKey(String field) {
        try {
            Object k = Class.forName("JinRyuu.JRMCore.mod_JRMCore").getField(field).get(null);
            return k instanceof KeyBinding ? (KeyBinding) k : null;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
