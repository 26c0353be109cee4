// Stand-in for Minecraft 1.7.10's Items (stubs/): the few vanilla items the host registers.
package net.minecraft.init;

import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemBow;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemSword;

public class Items {
    /**
     * Id 256 here differs from vanilla, where iron_sword is 267 and 256 is iron_shovel.
     */
    public static final Item field_151040_l = register(256, "iron_sword", new ItemSword(6.0F, 250).func_77655_b("swordIron"));
    public static final Item field_151048_u = register(276, "diamond_sword", new ItemSword(7.0F, 1561).func_77655_b("swordDiamond"));
    public static final Item field_151031_f = register(261, "bow", new ItemBow().func_77655_b("bow"));
    public static final Item field_151034_e = register(260, "apple", new ItemFood(4).func_77655_b("apple"));
    public static final Item field_151045_i = register(264, "diamond", new Item().func_77655_b("diamond"));
    public static final Item field_151055_y = register(280, "stick", new Item().func_77655_b("stick"));
    public static final Item field_151163_ad = register(311, "diamond_chestplate", new ItemArmor(1).func_77655_b("chestplateDiamond"));
    public static final Item field_150348_b = register(1, "stone", new ItemBlock().func_77655_b("stone"));

    private static Item register(int id, String name, Item item) {
        Item.field_150901_e.func_148756_a(id, "minecraft:" + name, item);
        return item;
    }

    /** Loads the class, registering the items. */
    public static void bootstrap() {}
}
