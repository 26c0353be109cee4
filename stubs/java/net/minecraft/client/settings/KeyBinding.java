// Stand-in for Minecraft 1.7.10's KeyBinding (stubs/): every binding made is kept in a static list; the input loop
// sets the state of the bindings on a key code (mouse buttons are button - 100) and counts presses.
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.List;

public class KeyBinding {
    private static final List<KeyBinding> ALL = new ArrayList<KeyBinding>();

    private final String description;
    private int keyCode;
    private boolean pressed;
    private int pressTime;

    public KeyBinding(String description, int keyCode, String category) {
        this.description = description;
        this.keyCode = keyCode;
        synchronized (ALL) { ALL.add(this); }
    }

    private static List<KeyBinding> snapshot() { synchronized (ALL) { return new ArrayList<KeyBinding>(ALL); } }

    /** setKeyBindState: every binding on that code is held or released (code 0 = unbound: none). */
    public static void func_74510_a(int keyCode, boolean isPressed) {
        if (keyCode == 0) return;
        for (KeyBinding k : snapshot()) if (k.keyCode == keyCode) k.pressed = isPressed;
    }

    /** onTick: a press of that code counts once for each binding on it. */
    public static void func_74507_a(int keyCode) {
        if (keyCode == 0) return;
        for (KeyBinding k : snapshot()) if (k.keyCode == keyCode) k.pressTime++;
    }

    /** unPressAllKeys */
    public static void func_74508_b() {
        for (KeyBinding k : snapshot()) { k.pressed = false; k.pressTime = 0; }
    }

    /** getKeyCode */
    public int func_151463_i() { return keyCode; }
    /** getIsKeyPressed: held now */
    public boolean func_151470_d() { return pressed; }

    /** isPressed: true once for each press not yet taken. */
    public boolean func_151468_f() {
        if (pressTime == 0) return false;
        pressTime--;
        return true;
    }

    // ---- host side (not Minecraft API) ----
    /** Holds or releases this binding directly (for bindings with no key, e.g. KEY_NONE); a hold counts one press. */
    public void hostPress(boolean down) {
        pressed = down;
        if (down) pressTime++;
    }

    /** The binding with that description (the newest one if several), or null. */
    public static KeyBinding hostFind(String description) {
        List<KeyBinding> all = snapshot();
        for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).description.equals(description)) return all.get(i);
        return null;
    }
}
