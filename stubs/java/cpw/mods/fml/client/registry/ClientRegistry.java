// Stand-in for FML's ClientRegistry (stubs/): mod key bindings join the game settings' list (shown in Controls);
// ones registered before the client exists join the settings it makes.
package cpw.mods.fml.client.registry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;

public class ClientRegistry {
    private static final List<KeyBinding> registered = new ArrayList<KeyBinding>();

    public static void registerKeyBinding(KeyBinding key) {
        if (!registered.contains(key)) registered.add(key);
        Minecraft mc = Minecraft.func_71410_x();
        if (mc != null && mc.field_71474_y != null) addTo(mc.field_71474_y, key);
    }

    /** Adds the bindings registered so far to new settings. */
    public static void addRegistered(GameSettings settings) {
        for (KeyBinding k : registered) addTo(settings, k);
    }

    private static void addTo(GameSettings s, KeyBinding key) {
        for (KeyBinding k : s.field_74324_K) if (k == key) return;
        KeyBinding[] more = Arrays.copyOf(s.field_74324_K, s.field_74324_K.length + 1);
        more[more.length - 1] = key;
        s.field_74324_K = more;
    }
}
