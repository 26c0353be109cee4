/*
 * Sorts an item stack into weapon, armor or accessory with checks in a fixed order: item class
 * first, then max stack size, attack damage and finally words in the item's names.
 */
package com.example.examplemod.server;

import com.example.examplemod.api.HexDamageAPI;

import java.util.Locale;

import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemBow;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;

/**
 * Equipment classification used by the enhancement, socket and wish systems.
 */
public final class HexEquipmentEnhancement {

    /**
     * Matched as lowercase substrings, so "earring" also matches "ring" and any name containing
     * "belt" counts.
     */
    private static final String[] ACCESSORY_WORDS = { "ring", "amulet", "necklace", "pendant", "bracelet", "talisman", "charm", "earring", "belt" };

    private HexEquipmentEnhancement() {}

    /** "weapon", "armor" or "accessory"; null when the stack is none of them. */
    public static String getDetectedType(ItemStack stack) {
        if (stack == null || stack.func_77973_b() == null) return null;
        if (stack.func_77973_b() instanceof ItemArmor) return "armor";
        if (stack.func_77973_b() instanceof ItemSword || stack.func_77973_b() instanceof ItemBow) return "weapon";
        // Items whose max stack size is above 1 are rejected before the damage and name checks, so
        // a stackable item named "ring" is not an accessory.
        if (stack.func_77976_d() > 1) return null;
        // Any positive attack damage wins over accessory words.
        if (HexDamageAPI.getAttackDamage(stack) > 0.0D) return "weapon";
        // Joins the unlocalized and display names, lowercased with Locale.ROOT so matching does
        // not depend on the system locale.
        String name = (stack.func_77973_b().func_77658_a() + " " + stack.func_82833_r()).toLowerCase(Locale.ROOT);
        for (int i = 0; i < ACCESSORY_WORDS.length; i++) {
            if (name.contains(ACCESSORY_WORDS[i])) return "accessory";
        }
        return null;
    }
}
