package com.example.examplemod.haki;

import java.util.Map;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Haki coating on a held weapon: the mode (0 off, 1 Armament, 2 Ryuo, 3 Conqueror) and the Hakai flag live in the
 * stack's NBT. The player's Haki level is 0 none, 1 Armament, 2 Ryuo, 3 Conqueror (the highest unlocked track, they
 * unlock in that order) and 4 once Conqueror mastery reaches level 50 (Hakai).
 */
public final class WeaponHakiHelper {

    private static final String TAG_MODE = "HexHakiCoatingMode";
    private static final String TAG_HAKAI = "HexHakaiEnabled";
    private static final String[] MODE_NAMES = {"Off", "Armament", "Ryuo", "Conqueror"};

    private WeaponHakiHelper() {}

    /** A weapon: a sword, or any single item that adds attack damage. */
    public static boolean canApply(ItemStack stack) {
        if (stack == null || stack.func_77973_b() == null) return false;
        if (stack.func_77973_b() instanceof ItemSword) return true;
        if (stack.func_77976_d() != 1) return false;
        for (Object o : stack.func_111283_C().entries()) {
            if (SharedMonsterAttributes.field_111264_e.func_111108_a().equals(((Map.Entry<?, ?>) o).getKey())) return true;
        }
        return false;
    }

    /** Hakai is carried by scythes: a coatable weapon whose name says scythe. */
    public static boolean canScytheSlashWith(ItemStack stack) {
        return canApply(stack) && stack.func_77973_b().func_77667_c(stack).toLowerCase().indexOf("scythe") >= 0;
    }

    public static int getMode(ItemStack stack) {
        return stack == null || stack.func_77978_p() == null ? 0 : Math.max(0, Math.min(3, stack.func_77978_p().func_74762_e(TAG_MODE)));
    }

    public static void setMode(ItemStack stack, int mode) {
        if (stack != null) tag(stack).func_74768_a(TAG_MODE, Math.max(0, Math.min(3, mode)));
    }

    public static boolean isHakaiEnabled(ItemStack stack) {
        return stack != null && stack.func_77978_p() != null && stack.func_77978_p().func_74767_n(TAG_HAKAI);
    }

    public static void setHakaiEnabled(ItemStack stack, boolean enabled) {
        if (stack != null) tag(stack).func_74757_a(TAG_HAKAI, enabled);
    }

    public static int getPlayerHakiLevel(EntityPlayer player) {
        if (HakiMasteryData.isTrackUnlocked(player, "conqueror")) return HakiMasteryData.getMasteryLevel(player, "conqueror") >= 50 ? 4 : 3;
        if (HakiMasteryData.isTrackUnlocked(player, "ryuo")) return 2;
        return HakiMasteryData.isTrackUnlocked(player, "armament") ? 1 : 0;
    }

    /** The highest mode up to {@code mode} that the player's Haki allows. */
    public static int clampModeForPlayer(EntityPlayer player, int mode) {
        return Math.max(0, Math.min(mode, Math.min(3, getPlayerHakiLevel(player))));
    }

    public static String getEffectiveModeName(EntityPlayer player, int mode) {
        return MODE_NAMES[clampModeForPlayer(player, mode)];
    }

    private static NBTTagCompound tag(ItemStack stack) {
        if (stack.func_77978_p() == null) stack.func_77982_d(new NBTTagCompound());
        return stack.func_77978_p();
    }
}
