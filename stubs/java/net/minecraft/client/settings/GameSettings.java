// Stand-in for Minecraft 1.7.10's GameSettings (stubs/): the vanilla key bindings (default codes) and key names.
package net.minecraft.client.settings;

import cpw.mods.fml.client.registry.ClientRegistry;
import org.lwjgl.input.Keyboard;

public class GameSettings {
    public KeyBinding field_74351_w = new KeyBinding("key.forward", Keyboard.KEY_W, "key.categories.movement");
    public KeyBinding field_74370_x = new KeyBinding("key.left", Keyboard.KEY_A, "key.categories.movement");
    public KeyBinding field_74368_y = new KeyBinding("key.back", Keyboard.KEY_S, "key.categories.movement");
    public KeyBinding field_74366_z = new KeyBinding("key.right", Keyboard.KEY_D, "key.categories.movement");
    public KeyBinding field_74314_A = new KeyBinding("key.jump", Keyboard.KEY_SPACE, "key.categories.movement");
    public KeyBinding field_74311_E = new KeyBinding("key.sneak", Keyboard.KEY_LSHIFT, "key.categories.movement");
    public KeyBinding field_151445_Q = new KeyBinding("key.inventory", Keyboard.KEY_E, "key.categories.inventory");
    public KeyBinding field_74313_G = new KeyBinding("key.use", -99, "key.categories.gameplay");
    public KeyBinding field_74312_F = new KeyBinding("key.attack", -100, "key.categories.gameplay");
    /** keyBindings: every binding the Controls screen lists (mods' are added by ClientRegistry). */
    public KeyBinding[] field_74324_K = {
        field_74312_F, field_74313_G, field_74351_w, field_74370_x, field_74368_y, field_74366_z, field_74314_A,
        field_74311_E, field_151445_Q,
    };
    /** guiScale: 0 = auto. */
    public int field_74335_Z;

    /**
     * Reads no options file, unlike Minecraft.
     */
    public GameSettings() { ClientRegistry.addRegistered(this); }

    /** getKeyDisplayString: mouse buttons (negative codes) read "Button N" with N = code + 101. */
    public static String func_74298_c(int keyCode) {
        return keyCode < 0 ? "Button " + (keyCode + 101) : Keyboard.getKeyName(keyCode);
    }
}
