package com.example.examplemod.server;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;

/** How hard a target is to stagger: bosses are non-players with 300+ max health; poise grows with max health. */
public final class HakiTargetStrength {

    private HakiTargetStrength() {}

    public static boolean isBoss(EntityLivingBase target) {
        return target != null && !(target instanceof EntityPlayer) && target.func_110138_aP() >= 300.0F;
    }

    /** 30 + 4 x sqrt(max health), x1.75 for bosses. */
    public static double poiseMaximum(EntityLivingBase target) {
        double poise = 30.0D + 4.0D * Math.sqrt(Math.max(1.0D, target.func_110138_aP()));
        return isBoss(target) ? poise * 1.75D : poise;
    }
}
