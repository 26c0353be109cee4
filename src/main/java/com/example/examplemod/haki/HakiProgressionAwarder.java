package com.example.examplemod.haki;

import net.minecraft.entity.player.EntityPlayer;

/** Technique use trains the technique's Haki track (see HakiSkillGate's table). */
public final class HakiProgressionAwarder {

    private HakiProgressionAwarder() {}

    public static long awardTechniqueExp(EntityPlayer player, String techniqueId, long amount, String reason) {
        String track = HakiSkillGate.trackOf(techniqueId);
        return track == null ? 0L : HakiMasteryData.addMasteryExp(player, track, amount, reason);
    }
}
