// Stand-in for FML's GameRegistry (stubs/): registers mod items as "modid:name" with the next free id.
package cpw.mods.fml.common.registry;

import net.minecraft.item.Item;

public class GameRegistry {
    /** The mod whose registrations are running (the host sets it around each mod's lifecycle call). */
    public static String activeModId = "minecraft";
    private static int nextId = 4096;

    public static Item registerItem(Item item, String name) { return registerItem(item, name, activeModId); }

    /**
     * Ids climb with no upper bound, unlike FML's item registry, which caps item ids.
     */
    public static Item registerItem(Item item, String name, String modId) {
        while (Item.func_150899_d(nextId) != null) nextId++;
        Item.field_150901_e.func_148756_a(nextId++, modId + ":" + name, item);
        return item;
    }
}
