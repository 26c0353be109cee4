package com.example.examplemod.haki;

import net.minecraft.entity.player.EntityPlayer;

/**
 * Technique mastery: the track levels a player has above the technique's unlock level (counted up to 40). Each such
 * level takes 0.5% off the technique's resource cost and adds 1% to its poise damage.
 */
public final class TechniqueMasteryEffects {

    private TechniqueMasteryEffects() {}

    public static double getResourceCostMultiplier(EntityPlayer player, String technique) {
        return 1.0D - 0.005D * mastery(player, technique);
    }

    public static float getPoiseDamageMultiplier(EntityPlayer player, String technique) {
        return 1.0F + 0.01F * mastery(player, technique);
    }

    private static int mastery(EntityPlayer player, String technique) {
        return Math.max(0, Math.min(40, HakiSkillGate.level(player, technique) - HakiSkillGate.requiredLevel(technique)));
    }
}
