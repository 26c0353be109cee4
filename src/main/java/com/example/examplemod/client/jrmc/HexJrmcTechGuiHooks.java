package com.example.examplemod.client.jrmc;

import com.example.examplemod.server.HexDBCPlayerEnergy;

import JinRyuu.JRMCore.JRMCoreH;
import net.minecraft.client.Minecraft;

/**
 * The technique damage and Ki cost that JRMCore's technique screens and charge bar show (JRMCoreGuiDebugTransformer
 * routes their JRMCoreH.techDBCdmg / techDBCkic calls here): for a wished Dragon Fist (hexwish:dragon_fist*) this mod's
 * own numbers, the damage and Ki DragonFistRushController.arm uses for that tier; JRMCore's numbers for any other.
 */
public final class HexJrmcTechGuiHooks {
    /** The dragon's damage when arm is given none. */
    private static final int DRAGON_FIST_DAMAGE = 260;

    private HexJrmcTechGuiHooks() {}

    /** The Dragon Fist tier of a technique (0 Normal, 1 Rush, 2 Loop, 3 Blast); -1 when it is not one. */
    public static int dragonFistTier(String[] tech) {
        String id = tech == null || tech.length == 0 ? "" : tech[0];
        if (!id.startsWith("hexwish:dragon_fist")) return -1;
        return id.endsWith("_rush") ? 1 : id.endsWith("_loop") ? 2 : id.endsWith("_blast") ? 3 : 0;
    }

    public static int techDamage(String[] tech, int stat, byte[] statMods) {
        return dragonFistTier(tech) >= 0 ? DRAGON_FIST_DAMAGE : JRMCoreH.techDBCdmg(tech, stat, statMods);
    }

    public static int techKiCost(String[] tech, int stat, byte[] statMods) {
        int tier = dragonFistTier(tech);
        // The Normal tier arms through arm's method 1.
        return tier >= 0 ? HexDBCPlayerEnergy.dragonFistKiCost(Minecraft.func_71410_x().field_71439_g, (byte) Math.max(1, tier))
                : JRMCoreH.techDBCkic(tech, stat, statMods);
    }

    public static int techDamageChargeBar(String[] tech, int stat, byte[] statMods) {
        return techDamage(tech, stat, statMods);
    }

    public static int techKiCostChargeBar(String[] tech, int stat, byte[] statMods) {
        return techKiCost(tech, stat, statMods);
    }
}
