package com.example.examplemod.server;

import JinRyuu.JRMCore.JRMCoreH;

import java.util.Locale;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ChatComponentText;

/** Spends the player's JRMCore Ki for Haki and Dragon Fist techniques. */
public final class HexDBCPlayerEnergy {

    /** Dragon Fist Ki by method (0 Normal, 1 Rush, 2 Loop, 3 Blast): percent of max Ki and least cost. */
    private static final double[] DRAGON_FIST_PERCENT = {10.0, 12.0, 15.0, 20.0};
    private static final double[] DRAGON_FIST_MIN = {300.0, 400.0, 500.0, 700.0};
    private static final String[] DRAGON_FIST_NAMES = {"Dragon Fist", "Dragon Fist Rush", "Dragon Fist Loop", "Dragon Fist Blast"};

    private HexDBCPlayerEnergy() {}

    /** Takes max(minCost, percent% of max Ki) x multiplier; false (nothing spent) when the player has less. */
    public static boolean consumeKiScaled(EntityPlayer player, double percent, double minCost, double multiplier, boolean notify, String label) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return false;
        int cost = scaledCost(player, percent, minCost, multiplier);
        int ki = JRMCoreH.getKi(player);
        if (ki < cost) {
            if (notify) {
                player.func_145747_a(new ChatComponentText("§c[" + label + "] Not enough Ki: §f" + format(cost) + "§c needed, §f" + format(ki) + "§c left."));
            }
            return false;
        }
        JRMCoreH.setKi(player, ki - cost);
        return true;
    }

    public static boolean consumeDragonFistKi(EntityPlayer player, byte method, boolean notify) {
        int m = method < 0 || method > 3 ? 0 : method;
        return consumeKiScaled(player, DRAGON_FIST_PERCENT[m], DRAGON_FIST_MIN[m], 1.0D, notify, DRAGON_FIST_NAMES[m]);
    }

    /** The Ki consumeDragonFistKi takes for the method (also what JRMCore's technique screens show for it). */
    public static int dragonFistKiCost(EntityPlayer player, byte method) {
        int m = method < 0 || method > 3 ? 0 : method;
        return scaledCost(player, DRAGON_FIST_PERCENT[m], DRAGON_FIST_MIN[m], 1.0D);
    }

    private static int scaledCost(EntityPlayer player, double percent, double minCost, double multiplier) {
        return (int) Math.ceil(Math.max(minCost, JRMCoreH.getMaxKi(player) * percent / 100.0D) * multiplier);
    }

    private static String format(int value) {
        return String.format(Locale.US, "%,d", Integer.valueOf(value));
    }
}
