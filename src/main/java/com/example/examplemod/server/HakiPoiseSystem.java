/*
 * Tracks a per-entity poise bar that Haki hits drain, staggering the target when it hits zero.
 * Weapon and technique hits each work out a poise damage amount and pass it to applyRaw. applyRaw
 * first calls refresh, which resyncs the stored maximum with HakiTargetStrength and regenerates
 * poise. It then skips repeat hits and subtracts the amount; on reaching zero it either refills a
 * little during a break cooldown or records a break, refills and calls stagger. The getters also
 * call refresh, so reading poise can change the stored values.
 */
package com.example.examplemod.server;

import com.example.examplemod.api.HexModernParticleAPI;
import com.example.examplemod.haki.TechniqueMasteryEffects;
import com.example.examplemod.util.HexUnifiedNBT;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;

/**
 * Haki Poise / Stagger Meter.
 *
 * Hits drain the target's poise bar; once it reaches zero the target is briefly
 * staggered. All state is stored in the entity's NBT data.
 */
public final class HakiPoiseSystem {

    private static final String TAG_CURRENT = "HexHakiPoise";
    private static final String TAG_MAX = "HexHakiPoiseMax";
    private static final String TAG_LAST_HIT = "HexHakiPoiseLastHit";
    private static final String TAG_LAST_BREAK = "HexHakiPoiseLastBreak";
    private static final String TAG_LAST_ATTACKER = "HexHakiPoiseLastAttacker";
    private static final String TAG_LAST_TYPE = "HexHakiPoiseLastType";

    /**
     * Ticks that must pass after the last recorded hit before regeneration starts.
     */
    private static final int REGEN_DELAY = 45;

    private HakiPoiseSystem() {}

    /** Apply one breakable Haki hit. Returns true when poise becomes broken. */
    public static boolean applyWeaponHit(EntityPlayer attacker, EntityLivingBase target, int mode) {
        // A positive mode drains 6 poise and any other mode drains 4.
        float amount = mode > 0 ? 6.0f : 4.0f;
        return applyRaw(attacker, target, "weapon_melee", amount);
    }

    public static boolean applyTechniqueHit(EntityPlayer attacker, EntityLivingBase target, String damageType) {
        String technique = HakiCombatProgression.techniqueFromDamageType(damageType);
        float amount = basePoiseDamage(damageType, technique);
        // When no technique matches, the mastery multiplier is skipped and the raw damage type
        // becomes the hit type used to detect repeat hits.
        if (technique.length() > 0) {
            amount *= TechniqueMasteryEffects.getPoiseDamageMultiplier(attacker, technique);
        }
        return applyRaw(attacker, target, technique.length() > 0 ? technique : damageType, amount);
    }

    public static float getCurrentPoise(EntityLivingBase target) {
        if (target == null) return 0.0f;
        NBTTagCompound data = HexUnifiedNBT.entityData(target);
        refresh(target, data, worldTick(target));
        return data.func_74760_g(TAG_CURRENT);
    }

    public static float getMaximumPoise(EntityLivingBase target) {
        if (target == null) return 0.0f;
        NBTTagCompound data = HexUnifiedNBT.entityData(target);
        refresh(target, data, worldTick(target));
        return data.func_74760_g(TAG_MAX);
    }

    /**
     * Removing every tag makes the next refresh recompute the maximum and refill the current value
     * to it.
     */
    public static void reset(EntityLivingBase target) {
        if (target == null) return;
        NBTTagCompound data = HexUnifiedNBT.entityData(target);
        data.func_82580_o(TAG_CURRENT);
        data.func_82580_o(TAG_MAX);
        data.func_82580_o(TAG_LAST_HIT);
        data.func_82580_o(TAG_LAST_BREAK);
        data.func_82580_o(TAG_LAST_ATTACKER);
        data.func_82580_o(TAG_LAST_TYPE);
    }

    private static boolean applyRaw(EntityPlayer attacker, EntityLivingBase target, String type, float amount) {
        if (attacker == null || target == null || target == attacker || amount <= 0.0f) return false;
        // Only goes on when the target has a world and that world's field_72995_K flag is false.
        if (target.field_70170_p == null || target.field_70170_p.field_72995_K) return false;

        NBTTagCompound data = HexUnifiedNBT.entityData(target);
        long now = worldTick(target);
        refresh(target, data, now);

        String attackerKey = attacker.func_110124_au().toString();
        String safeType = type == null ? "unknown" : type;
        // Ignores a second hit from the same attacker with the same type in the same tick, so one
        // action counted twice drains poise only once.
        if (now == data.func_74763_f(TAG_LAST_HIT)
                && attackerKey.equals(data.func_74779_i(TAG_LAST_ATTACKER))
                && safeType.equals(data.func_74779_i(TAG_LAST_TYPE))) {
            return false;
        }
        data.func_74772_a(TAG_LAST_HIT, now);
        data.func_74778_a(TAG_LAST_ATTACKER, attackerKey);
        data.func_74778_a(TAG_LAST_TYPE, safeType);

        float max = data.func_74760_g(TAG_MAX);
        // Current is clamped at zero, so a break is detected by an exact zero test below.
        float current = Math.max(0.0f, data.func_74760_g(TAG_CURRENT) - amount);
        data.func_74776_a(TAG_CURRENT, current);
        if (current > 0.0f) return false;

        boolean boss = HakiTargetStrength.isBoss(target);
        long breakCooldown = boss ? 80L : (target instanceof EntityPlayer ? 65L : 48L);
        long lastBreak = data.func_74763_f(TAG_LAST_BREAK);
        // A zero last-break value is taken to mean no break yet. Example: an ordinary mob broken
        // at tick 200 and emptied again at tick 230 is inside its 48-tick cooldown, so a max of
        // 100 is refilled to 12 and no stagger happens.
        if (lastBreak > 0L && now - lastBreak < breakCooldown) {
            data.func_74776_a(TAG_CURRENT, Math.max(1.0f, max * 0.12f));
            return false;
        }

        data.func_74772_a(TAG_LAST_BREAK, now);
        // The refill is at least 1, so poise is never left at zero after a break. For a max of 100
        // that is 42, or 58 for a boss.
        data.func_74776_a(TAG_CURRENT, Math.max(1.0f, max * (boss ? 0.58f : 0.42f)));
        stagger(target, boss);
        return true;
    }

    private static void refresh(EntityLivingBase target, NBTTagCompound data, long now) {
        float computedMax = (float) HakiTargetStrength.poiseMaximum(target);
        float storedMax = data.func_74760_g(TAG_MAX);
        // The stored maximum is replaced only when it is unset or off by more than max(8, 20% of
        // the computed value). Example: computed 100 gives a tolerance of 20, so a stored 85 is
        // kept and a stored 75 is replaced.
        if (storedMax <= 0.0f || Math.abs(storedMax - computedMax) > Math.max(8.0f, computedMax * 0.20f)) {
            data.func_74776_a(TAG_MAX, computedMax);
            if (!data.func_150297_b(TAG_CURRENT, 99)) {
                data.func_74776_a(TAG_CURRENT, computedMax);
            } else {
                // After a maximum change, a stored current value is clamped into the range 0 to
                // the new maximum.
                data.func_74776_a(TAG_CURRENT, Math.min(computedMax, Math.max(0.0f, data.func_74760_g(TAG_CURRENT))));
            }
        }
        if (!data.func_150297_b(TAG_CURRENT, 99)) {
            data.func_74776_a(TAG_CURRENT, data.func_74760_g(TAG_MAX));
        }

        long last = data.func_74763_f(TAG_LAST_HIT);
        // Example: max 100, not a boss, last hit at tick 1000, now 1060, gives elapsed 15 and
        // regen 100 × 0.016 × 15 = 24.
        if (last > 0L && now - last > REGEN_DELAY) {
            long elapsed = now - last - REGEN_DELAY;
            float max = data.func_74760_g(TAG_MAX);
            float rate = HakiTargetStrength.isBoss(target) ? 0.020f : 0.016f;
            float regen = max * rate * elapsed;
            if (regen > 0.0f) {
                data.func_74776_a(TAG_CURRENT, Math.min(max, data.func_74760_g(TAG_CURRENT) + regen));
                // Moving the last-hit tick to now minus the delay marks the regen as applied.
                // Another refresh in the same tick then sees exactly REGEN_DELAY elapsed and adds
                // nothing.
                data.func_74772_a(TAG_LAST_HIT, now - REGEN_DELAY);
            }
        }
    }

    private static void stagger(EntityLivingBase target, boolean boss) {
        // Durations are in ticks: 7 for bosses, 8 for players, 14 for other entities. Bosses also
        // get lower amplifiers on both effects.
        int duration = boss ? 7 : (target instanceof EntityPlayer ? 8 : 14);
        int amplifier = boss ? 2 : 4;
        // Each part of the stagger sits in its own try block, so a failure in one still lets the
        // effects, motion, targeting and feedback that follow run.
        try {
            target.func_70690_d(new PotionEffect(Potion.field_76421_d.field_76415_H, duration, amplifier, true));
            target.func_70690_d(new PotionEffect(Potion.field_76437_t.field_76415_H, duration, boss ? 0 : 1, true));
        } catch (Throwable ignored) {}
        try {
            // Horizontal motion is cut to 20% and upward motion is capped at 0.08, which stalls
            // the target without stopping a fall.
            target.field_70159_w *= 0.20;
            target.field_70181_x = Math.min(target.field_70181_x, 0.08);
            target.field_70179_y *= 0.20;
            target.field_70133_I = true;
        } catch (Throwable ignored) {}
        try {
            if (target instanceof EntityLiving) {
                ((EntityLiving) target).func_70624_b(null);
            }
        } catch (Throwable ignored) {}
        try {
            if (target instanceof EntityPlayer) {
                ((EntityPlayer) target).func_71034_by();
            }
        } catch (Throwable ignored) {}
        try {
            HexModernParticleAPI.spawnAtAlpha(target.field_70170_p, "sonic_boom",
                    target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.55,
                    target.field_70161_v, 1, 0, 0, 0.72, 0xE8E8FF, 0.78, 12, true);
            HexModernParticleAPI.spawnAtAlpha(target.field_70170_p, "flash",
                    target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.55,
                    target.field_70161_v, 1, 0, 0, 0.68, 0xFFD26A, 0.66, 9, true);
            target.field_70170_p.func_72908_a(target.field_70165_t, target.field_70163_u, target.field_70161_v,
                    "random.anvil_land", 0.42f, boss ? 0.82f : 1.05f);
        } catch (Throwable ignored) {}
    }

    private static float basePoiseDamage(String damageType, String technique) {
        // The damage type is lowercased for the suffix and substring tests, while the technique
        // name is compared exactly. Unknown techniques fall back to 6.
        String type = damageType == null ? "" : damageType.toLowerCase();
        float amount;
        if ("sword_slash".equals(technique)) amount = 8.0f;
        else if ("multi_slash".equals(technique)) amount = 5.0f;
        else if ("phoenix_rend".equals(technique)) amount = 14.0f;
        else if ("dragon_rising".equals(technique)) amount = type.endsWith("_finisher") ? 28.0f : 9.0f;
        else if ("tiger_hunt".equals(technique)) amount = 17.0f;
        else if ("dragon_twister".equals(technique)) amount = type.indexOf("_9") >= 0 ? 30.0f : 12.0f;
        else if ("earthsplitter_descent".equals(technique)) amount = type.indexOf("kings_burial") >= 0 ? 42.0f : 28.0f;
        else if ("riftbreaker_crescent".equals(technique)) amount = 22.0f;
        else if ("lions_requiem".equals(technique)) amount = type.indexOf("counter") >= 0 ? 32.0f : 20.0f;
        else if ("six_paths_severance".equals(technique)) amount = type.endsWith("_9") || type.endsWith("_6") ? 40.0f : 9.0f;
        else if ("trichiliocosm".equals(technique)) amount = type.endsWith("_4") ? 58.0f : 14.0f;
        else if ("asura_silver_mist".equals(technique)) amount = 18.0f;
        else if ("asura_dead_mans_game".equals(technique)) amount = 34.0f;
        else amount = 6.0f;

        // Example: a dragon_twister type containing "_9" and "hexasura" gives 30 × 1.35 = 40.5.
        if (type.indexOf("hexasura") >= 0) amount *= 1.35f;
        return amount;
    }

    private static long worldTick(EntityLivingBase target) {
        // With no world the tick is 0. The getters still run refresh with that value, while
        // applyRaw has already returned by then.
        return target == null || target.field_70170_p == null ? 0L : target.field_70170_p.func_82737_E();
    }
}
