package com.example.examplemod.beams;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Reads an item's rolled rarity: the Rarity string of its RPGCore compound (or of its tag), and the
 * pseudo-black overlay flag HexPseudoBlackOverlay that counts as a rarity.
 */
public final class RarityDetect {

    private RarityDetect() {}

    /** The rarity name; null when the item has not been rolled. */
    public static String fromStack(ItemStack stack) {
        NBTTagCompound root = stack == null ? null : stack.func_77978_p();
        if (root == null) return null;
        NBTTagCompound rpg = root.func_74775_l("RPGCore");
        if (rpg.func_150297_b("Rarity", 8)) return rpg.func_74779_i("Rarity");
        return root.func_150297_b("Rarity", 8) ? root.func_74779_i("Rarity") : null;
    }

    public static boolean hasPseudoBlackOverlay(ItemStack stack) {
        NBTTagCompound root = stack == null ? null : stack.func_77978_p();
        return root != null && root.func_74767_n("HexPseudoBlackOverlay");
    }
}
