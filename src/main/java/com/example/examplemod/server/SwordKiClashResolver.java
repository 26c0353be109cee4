/*
 * Settles collisions between a Haki slash wave and nearby energy-attack entities that belong to
 * another mod's class hierarchy. resolveNearby scans a box around the slash and filters the
 * candidates by class name, owner and distance. It hands the first match to resolveOne, which
 * compares the slash's boosted clash damage with the beam's power, read by reflection. The ratio
 * picks one of four outcomes; resolveOne then sends an effects packet, plays a sound at the
 * midpoint, and removes the slash, the beam, or both. The boolean result reports whether the slash
 * ended up dead.
 */
package com.example.examplemod.server;

import com.example.examplemod.entity.EntityHakiSlashWave;
import com.example.examplemod.network.PacketSwordKiClashFX;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.util.AxisAlignedBB;

public final class SwordKiClashResolver {
    private SwordKiClashResolver() {}

    public static boolean resolveNearby(EntityHakiSlashWave slash) {
        // Returns false before scanning for a null slash or world, when the world flag tested here
        // is set, or when the slash is already dead.
        if (slash == null || slash.field_70170_p == null || slash.field_70170_p.field_72995_K || slash.field_70128_L) return false;

        // The radius grows with the wave width but is never below 1.25; a width of 2.0 gives 2.9,
        // and the box is grown by that amount on every axis.
        double radius = Math.max(1.25D, slash.getWaveWidth() + 0.9D);
        AxisAlignedBB box = slash.field_70121_D.func_72314_b(radius, radius, radius);
        List<?> nearby = slash.field_70170_p.func_72872_a(Entity.class, box);
        for (int i = 0; i < nearby.size(); i++) {
            Object raw = nearby.get(i);
            if (!(raw instanceof Entity)) continue;
            Entity beam = (Entity) raw;
            if (beam == slash || beam.field_70128_L) continue;
            if (!isJrmEnergyAttack(beam)) continue;
            if (sameOwner(slash, beam)) continue;
            if (!closeEnough(slash, beam, radius)) continue;
            // resolveOne returns true for every outcome once it gets past the power check, so at
            // most one beam is resolved per call.
            if (resolveOne(slash, beam)) return slash.field_70128_L;
        }
        return slash.field_70128_L;
    }

    private static boolean resolveOne(EntityHakiSlashWave slash, Entity beam) {
        // Slash power starts at the absolute clash damage, floored at 1, and then takes
        // multiplicative boosts; for example, damage 50 with variant 70 and Hakai on (slash type
        // not 3) gives 50 × 1.12 × 1.18 ≈ 66.1.
        double slashPower = Math.max(1.0D, Math.abs(slash.getClashDamage()));
        if (slash.getVisualVariant() == 70) {
            slashPower *= 1.12D;
        }
        if (slash.getSlashType() == 3) {
            // The variant is clamped to 1..6, so this boost ranges from 3.5% to 21%.
            slashPower *= 1.0D + Math.min(6, Math.max(1, slash.getVisualVariant())) * 0.035D;
        }
        if (slash.isHakaiEnabled()) {
            slashPower *= 1.18D;
        }

        double energyPower = readKiPower(beam);
        // A power of 0 or NaN fails this test, and the loop in resolveNearby moves on to the next
        // candidate.
        if (!(energyPower > 0.0D)) return false;

        double ratio = slashPower / energyPower;
        // 0: only the slash breaks, 1: both break, 2 and 3: only the beam breaks (3 is the strongest win)
        int outcome;
        // Worked example: a slash of 66.1 against a beam of 50 gives a ratio of about 1.32, which
        // is outcome 2, so only the beam is destroyed.
        if (ratio < 0.72D) outcome = 0;
        else if (ratio < 1.12D) outcome = 1;
        else if (ratio < 1.70D) outcome = 2;
        else outcome = 3;

        // Strength is 38 plus 28 per unit of |ln ratio|, capped at 100. An even clash stays near
        // 38 and lopsided ones rise; a ratio of 1.32 gives 38 + 0.278 × 28 ≈ 45.8, which rounds to
        // 46. The 0.05 floor keeps the log finite.
        int strength = (int) Math.round(Math.max(18.0D, Math.min(100.0D, 38.0D + Math.abs(Math.log(Math.max(0.05D, ratio))) * 28.0D)));
        // The effects and the sound are centred halfway between the two entities.
        double x = (slash.field_70165_t + beam.field_70165_t) * 0.5D;
        double y = (slash.field_70163_u + beam.field_70163_u) * 0.5D;
        double z = (slash.field_70161_v + beam.field_70161_v) * 0.5D;
        PacketSwordKiClashFX.send(slash.field_70170_p, x, y, z, slash.getDirX(), slash.getDirY(), slash.getDirZ(), outcome, strength, ratio);
        try {
            // A sound failure is swallowed so that the removal logic below still runs; the
            // decisive outcome 3 uses a higher-pitched anvil sound.
            slash.field_70170_p.func_72908_a(x, y, z, outcome == 3 ? "random.anvil_land" : "random.explode", 0.65F, outcome == 3 ? 1.35F : 1.05F);
        } catch (Throwable ignored) {}

        if (outcome == 0) {
            slash.func_70106_y();
            return true;
        }
        if (outcome == 1) {
            safeKill(beam);
            slash.func_70106_y();
            return true;
        }
        // Outcomes 2 and 3 destroy only the beam and leave the slash flying.
        safeKill(beam);
        return true;
    }

    // Reads the beam's strength by reflection: getPower(Entity) first, getDamage() as fallback.
    private static double readKiPower(Entity beam) {
        try {
            Method getPower = beam.getClass().getMethod("getPower", Entity.class);
            // getPower receives the beam itself as its argument; a zero or non-numeric result
            // falls through to the next attempt.
            Object value = getPower.invoke(beam, beam);
            if (value instanceof Number) {
                double p = Math.abs(((Number) value).doubleValue());
                if (p > 0.0D) return p;
            }
        } catch (Throwable ignored) {}
        try {
            Method getDamage = beam.getClass().getMethod("getDamage");
            Object value = getDamage.invoke(beam);
            // getDamage is floored at 1, so any beam that exposes it gets a positive power.
            if (value instanceof Number) return Math.max(1.0D, Math.abs(((Number) value).doubleValue()));
        } catch (Throwable ignored) {}
        // A result of 0 makes resolveOne ignore this beam.
        return 0.0D;
    }

    private static boolean isJrmEnergyAttack(Entity e) {
        Class<?> cls = e.getClass();
        while (cls != null) {
            // Walking the superclass chain and comparing by name also matches subclasses, without
            // any compile-time reference to that class.
            if ("JinRyuu.JRMCore.entity.EntityEnergyAtt".equals(cls.getName())) return true;
            cls = cls.getSuperclass();
        }
        return false;
    }

    private static boolean sameOwner(EntityHakiSlashWave slash, Entity beam) {
        try {
            Method getThrower = beam.getClass().getMethod("getThrower");
            Object thrower = getThrower.invoke(beam);
            // Only the identical thrower object counts; if getThrower is missing or throws, the
            // beam is treated as foreign and can clash.
            return thrower != null && thrower == slash.getOwnerLiving();
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean closeEnough(EntityHakiSlashWave slash, Entity beam, double radius) {
        double dx = slash.field_70165_t - beam.field_70165_t;
        double dy = slash.field_70163_u - beam.field_70163_u;
        double dz = slash.field_70161_v - beam.field_70161_v;
        // The allowed distance is the radius plus 45% of the larger of the beam's two size fields,
        // at least 0.5; comparing squared values avoids a square root.
        double allowed = radius + Math.max(0.5D, Math.max(beam.field_70130_N, beam.field_70131_O) * 0.45D);
        return dx * dx + dy * dy + dz * dz <= allowed * allowed;
    }

    private static void safeKill(Entity e) {
        try { e.func_70106_y(); } catch (Throwable ignored) {}
    }
}
