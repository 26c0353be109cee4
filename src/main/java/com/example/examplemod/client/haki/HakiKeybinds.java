/*
 * Tracks client-side haki controls and produces short key labels for on-screen hints. A single
 * KeyBinding, COATING_ACTIVATION, is registered once through register. The other modifiers are
 * read straight from fixed LWJGL keys, and the activator comes from JinSecondFnKeyBridge. Name
 * methods turn key codes into short text through displayCode and compactName, and fall back to a
 * given string when a lookup fails. comboForTechnique joins those names into a hint for each
 * technique id, and the query methods return false instead of throwing.
 */
package com.example.examplemod.client.haki;

import com.example.examplemod.client.input.JinSecondFnKeyBridge;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

@SideOnly(Side.CLIENT)
public final class HakiKeybinds {

    private static final String CATEGORY = "HexHaki";

    // Default: Right Ctrl. LWJGL's Keyboard.KEY_RCONTROL is 157.
    // No built-in Fn key is used here; the real 2nd Fn comes from JinSecondFnKeyBridge.
    public static final KeyBinding COATING_ACTIVATION =
            new KeyBinding("Haki Coating Activation Modifier", Keyboard.KEY_RCONTROL, CATEGORY);

    /**
     * Set by the first register call, so later calls return before ClientRegistry is reached
     * again.
     */
    private static boolean registered;

    private HakiKeybinds() {
    }

    public static void register() {
        if (registered) return;
        registered = true;
        ClientRegistry.registerKeyBinding(COATING_ACTIVATION);
    }

    public static boolean isCoatingActivationDown() {
        return isBindingDown(COATING_ACTIVATION);
    }

    /**
     * Reads the bridge rather than a KeyBinding declared here, so COATING_ACTIVATION's setting has
     * no effect on it.
     */
    public static boolean isHakiActivatorDown() {
        return JinSecondFnKeyBridge.isSecondFnDown();
    }

    public static String hakiActivatorName() {
        return secondFnName();
    }

    /**
     * These four modifier checks and isAsuraModifierDown test fixed physical keys, whatever any
     * binding says. isRightCtrlModifierDown still tests Right Ctrl after COATING_ACTIVATION is
     * rebound.
     */
    public static boolean isAltModifierDown() {
        return Keyboard.isKeyDown(Keyboard.KEY_LMENU);
    }

    public static boolean isShiftModifierDown() {
        return Keyboard.isKeyDown(Keyboard.KEY_LSHIFT);
    }

    public static boolean isRightShiftModifierDown() {
        return Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
    }

    public static boolean isRightCtrlModifierDown() {
        return Keyboard.isKeyDown(Keyboard.KEY_RCONTROL);
    }

    /**
     * Asura caller modifier: Caps Lock.
     */
    public static boolean isAsuraModifierDown() {
        return Keyboard.isKeyDown(Keyboard.KEY_CAPITAL);
    }

    /**
     * Returns false when mc or mc.field_71474_y is null. Otherwise field_74313_G goes through
     * isBindingDown, so a mouse-button binding is honoured as well.
     */
    public static boolean isUseItemDown(Minecraft mc) {
        if (mc == null || mc.field_71474_y == null) return false;
        return isBindingDown(mc.field_71474_y.field_74313_G);
    }

    public static String secondFnName() {
        return displayCode(
                JinSecondFnKeyBridge.getSecondFnKeyCode(),
                "2nd Fn"
        );
    }

    public static String coatingActivationName() {
        return display(COATING_ACTIVATION, "RCtrl");
    }

    public static String altModifierName() {
        return "LAlt";
    }

    public static String shiftModifierName() {
        return "LShift";
    }

    public static String rightShiftModifierName() {
        return "RShift";
    }

    public static String asuraModifierName() {
        return "Caps";
    }

    /**
     * Falls back to "RMB" when there is no client or settings object, and display also returns
     * "RMB" when the name lookup fails.
     */
    public static String useItemName() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc != null && mc.field_71474_y != null) {
            return display(mc.field_71474_y.field_74313_G, "RMB");
        }
        return "RMB";
    }

    public static String sneakName() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc != null && mc.field_71474_y != null) {
            return display(mc.field_71474_y.field_74311_E, "Sneak");
        }
        return "Sneak";
    }

    /**
     * With no readable key name this yields "double-tap 2nd Fn, or 2nd Fn + RCtrl".
     */
    public static String coatingActivationDescription() {
        String fn = secondFnName();
        return "double-tap " + fn + ", or " + fn + " + " + coatingActivationName();
    }

    /**
     * Ids are matched exactly with equals, so a null or unknown id gives "Unassigned". Every label
     * is built up front, even those a given id does not use. The earthsplitter_descent hint writes
     * "RCtrl" as fixed text instead of using coatingActivationName.
     */
    public static String comboForTechnique(String id) {
        String fn = secondFnName();
        String alt = altModifierName();
        String shift = shiftModifierName();
        String asura = asuraModifierName();
        String use = useItemName();
        String sneak = sneakName();

        if ("conqueror_haki".equals(id)) return "Hold " + hakiActivatorName() + " + double-tap " + use;
        if ("sword_slash".equals(id)) return "Hold " + use;
        if ("multi_slash".equals(id)) return sneak + " + hold " + use;
        if ("phoenix_rend".equals(id)) return fn + " + hold " + use;
        if ("pound_phoenix".equals(id)) return asura + " + " + fn + " + hold " + use;
        if ("dragon_rising".equals(id)) return alt + " + hold " + use;
        if ("tiger_hunt".equals(id)) return fn + " + " + alt + " + hold " + use;
        if ("dragon_twister".equals(id)) return asura + " + hold " + use;
        if ("riftbreaker_crescent".equals(id)) return rightShiftModifierName() + " + hold " + use;
        if ("earthsplitter_descent".equals(id)) return rightShiftModifierName() + " + RCtrl + hold " + use;
        if ("lions_requiem".equals(id)) return alt + " + " + shift + " + hold " + use;
        if ("six_paths_severance".equals(id)) return fn + " + " + shift + " + hold " + use;
        if ("trichiliocosm".equals(id)) return sneak + " + " + fn + " + " + alt + " + " + use;
        if ("asura_mode".equals(id)) return "Double-tap " + fn + " + " + alt;
        if ("asura_silver_mist".equals(id)) return "Asura + " + asura + " + " + fn + " + " + alt + " + " + use;
        if ("asura_dead_mans_game".equals(id)) return "Asura + " + asura + " + " + alt + " + " + use;

        return "Unassigned";
    }

    /**
     * Returns fallback for a null binding or when reading its code throws. Otherwise it defers to
     * displayCode, which turns an unbound code into "Unbound".
     */
    public static String display(KeyBinding binding, String fallback) {
        if (binding == null) return fallback;
        try {
            return displayCode(binding.func_151463_i(), fallback);
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    /**
     * A code of Keyboard.KEY_NONE counts as not pressed. Positive codes are keyboard keys. For
     * negative codes, -100 maps to button 0 and -99 to button 1, and anything below -100 gives a
     * negative button and returns false.
     */
    public static boolean isBindingDown(KeyBinding binding) {
        if (binding == null) return false;
        int code;
        try {
            code = binding.func_151463_i();
        } catch (Throwable ignored) {
            return false;
        }
        if (code == Keyboard.KEY_NONE) return false;
        try {
            if (code > 0) return Keyboard.isKeyDown(code);
            if (code < 0) {
                // Mouse buttons are stored as negative codes offset by 100.
                int button = code + 100;
                return button >= 0 && Mouse.isButtonDown(button);
            }
        } catch (Throwable ignored) {
            return false;
        }
        return false;
    }

    /**
     * Unbound codes give "Unbound" rather than the fallback. A null or blank name from
     * GameSettings.func_74298_c, or an exception, gives the fallback. Anything else is trimmed and
     * shortened.
     */
    private static String displayCode(int code, String fallback) {
        if (code == Keyboard.KEY_NONE) return "Unbound";
        try {
            String value = GameSettings.func_74298_c(code);
            if (value == null || value.trim().length() <= 0) return fallback;
            return compactName(value.trim());
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    /**
     * Applies plain substring replacements in the order listed. For example "RCONTROL" becomes
     * "RCtrl" and "BUTTON 1" becomes "RMB", and text that matches none of them is returned
     * unchanged.
     */
    private static String compactName(String value) {
        if (value == null) return "Unbound";
        String out = value;
        out = out.replace("LMENU", "LAlt");
        out = out.replace("RMENU", "RAlt");
        out = out.replace("LCONTROL", "LCtrl");
        out = out.replace("RCONTROL", "RCtrl");
        out = out.replace("LSHIFT", "LShift");
        out = out.replace("RSHIFT", "RShift");
        out = out.replace("CAPITAL", "Caps");
        out = out.replace("BUTTON 1", "RMB");
        out = out.replace("BUTTON 0", "LMB");
        out = out.replace("MOUSE 1", "RMB");
        out = out.replace("MOUSE 0", "LMB");
        return out;
    }
}
