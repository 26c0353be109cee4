package com.example.examplemod.haki;

import net.minecraft.entity.player.EntityPlayer;

/** What a track's mastery gives: each level takes 0.4% off the track's Ki costs (down to 60% at level 100). */
public final class HakiMasteryBenefits {

    private HakiMasteryBenefits() {}

    public static double getKiCostMultiplier(EntityPlayer player, String track) {
        return 1.0D - 0.004D * HakiMasteryData.getMasteryLevel(player, track);
    }

    /** Coating mode 1 Armament, 2 Ryuo, 3 Conqueror. */
    public static String trackForMode(int mode) {
        if (mode >= 3) return "conqueror";
        if (mode >= 2) return "ryuo";
        return "armament";
    }
}
