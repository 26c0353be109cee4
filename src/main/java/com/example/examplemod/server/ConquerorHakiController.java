/*
 * Implements a pressure burst. `cast` checks the technique gate and cooldown, spends Ki, and then
 * hits living entities inside a radius: it deals damage and a stun scaled by a power ratio, or
 * gives qualifying players a window to counter. All shared state lives in each entity's persistent
 * NBT under the keys below, such as deadlines, the attacker UUID and the pending power.
 * `onLivingUpdate` lands the pressure when a counter window runs out and enforces stuns on every
 * tick. A target who casts while its window is open starts `resolveClash` instead of a normal
 * burst.
 */
package com.example.examplemod.server;

import com.example.examplemod.haki.HakiMasteryBenefits;
import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.haki.HakiProgressionAwarder;
import com.example.examplemod.haki.HakiSkillGate;
import com.example.examplemod.haki.TechniqueMasteryEffects;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketConquerorHakiFX;
import com.example.examplemod.network.PacketHakiSlashCooldownSync;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.DamageSource;
import net.minecraftforge.event.entity.living.LivingEvent;

/**
 * Conqueror's Haki technique.
 *
 * <p>The caster releases a burst of pressure. Targets weaker than the caster take damage and are stunned
 * according to the power ratio. A player target that can use the technique, is off cooldown and has at
 * least 55% of the caster's power instead gets a short window to counter with their own burst; countering
 * starts a clash between both players, otherwise the pressure lands when the window runs out.</p>
 */
public final class ConquerorHakiController {
    /**
     * Cooldown, stun and counter deadlines are stored as absolute tick values and compared against
     * the current `now`. A missing key reads as 0, so it behaves as already expired.
     */
    private static final String TAG_COOLDOWN = "HexConquerorBurstCooldownUntil";
    private static final String TAG_STUN = "HexConquerorHakiStunUntil";
    private static final String TAG_COUNTER_UNTIL = "HexConquerorCounterUntil";
    private static final String TAG_COUNTER_ATTACKER = "HexConquerorCounterAttacker";
    /**
     * Holds the caster's power at the moment of the burst, so the delayed pressure uses that value
     * rather than whatever power the caster has later.
     */
    private static final String TAG_PENDING_POWER = "HexConquerorPendingPower";

    private static final int PRIMARY = 0xFF245F;
    private static final int ACCENT = 0x8A20FF;
    private static final int CLASH_BLUE = 0x35A8FF;
    /**
     * Base value before both reduction helpers run. At 20 ticks per second (see `formatSeconds`)
     * this is 11 seconds.
     */
    private static final int BASE_COOLDOWN_TICKS = 220;
    /**
     * How long a qualifying player has to answer a burst; also the length of the overwhelmed
     * effect sent with it.
     */
    private static final int COUNTER_WINDOW_TICKS = 32;
    private static final double BASE_KI_COST_PERCENT = 8.0;
    private static final double BASE_KI_MIN_COST = 150.0;
    private static final String TECHNIQUE_ID = "conqueror_haki";
    /**
     * Remembers the full cooldown that was actually applied, so a resync while still cooling shows
     * the right bar even if the reductions have changed since.
     */
    private static final String TAG_COOLDOWN_MAX = "HexConquerorBurstCooldownMax";

    public static void cast(EntityPlayerMP caster) {
        if (caster == null || caster.field_70170_p == null || caster.field_70170_p.field_72995_K || caster.field_70128_L) return;
        if (!HakiSkillGate.require(caster, TECHNIQUE_ID, "Conqueror's Haki")) return;
        int mastery = HakiMasteryData.getMasteryLevel(caster, "conqueror");

        // The two reductions apply in sequence: the general cooldown reduction first, then the
        // technique-specific adjustment.
        int cooldownTicks = HexCooldownReductionHelper.applyCooldownReduction(caster, BASE_COOLDOWN_TICKS);
        cooldownTicks = HakiSkillGate.applyTechniqueCooldown(caster, TECHNIQUE_ID, cooldownTicks);
        long now = caster.field_70170_p.func_82737_E();
        NBTTagCompound data = caster.getEntityData();
        long cooldown = data.func_74763_f(TAG_COOLDOWN);
        // While still cooling, only the remaining ticks are resent and a message is shown; no Ki
        // is spent. `storedMax` falls back to the newly computed cooldown when the tag is absent,
        // and the remaining ticks are clamped into 0..`storedMax`.
        if (cooldown > now) {
            long ticks = cooldown - now;
            int storedMax = data.func_74762_e(TAG_COOLDOWN_MAX);
            if (storedMax <= 0) storedMax = cooldownTicks;
            syncCooldown(caster, clampInt((int)Math.min(Integer.MAX_VALUE, ticks), 0, storedMax), storedMax);
            caster.func_145747_a(new ChatComponentText("\u00a75[Conqueror's Haki] \u00a77Ready in \u00a7f"
                    + formatSeconds(ticks) + "s\u00a77."));
            return;
        }
        double resourceMultiplier = TechniqueMasteryEffects.getResourceCostMultiplier(caster, TECHNIQUE_ID) * HakiMasteryBenefits.getKiCostMultiplier(caster, "conqueror");
        // Ki is consumed before the cooldown is written, so a failed payment returns without
        // starting any cooldown.
        if (!HexDBCPlayerEnergy.consumeKiScaled(caster, BASE_KI_COST_PERCENT, BASE_KI_MIN_COST, resourceMultiplier, true, "Conqueror's Haki")) return;

        // Read before anything else changes, because an open counter window on the caster decides
        // between a clash and a normal burst. Both paths still start the cooldown just below.
        EntityPlayerMP attacker = counterAttacker(caster, now);
        data.func_74772_a(TAG_COOLDOWN, now + cooldownTicks);
        data.func_74768_a(TAG_COOLDOWN_MAX, cooldownTicks);
        syncCooldown(caster, cooldownTicks, cooldownTicks);

        // Casting inside an open counter window turns this burst into a clash with the original caster.
        if (attacker != null && !attacker.field_70128_L && attacker.field_70170_p == caster.field_70170_p) {
            // Removing the window here stops `onLivingUpdate` from later landing the queued
            // pressure on top of the clash.
            clearPending(caster);
            resolveClash(attacker, caster);
            return;
        }

        // Computed once and shared by every target and every queued counter in this burst.
        double power = playerPower(caster);
        // The radius is 9 plus 0.09 per mastery level, with the bonus capped at 9. For example,
        // mastery 50 gives 13.5 and mastery 100 or more gives 18, before the range multiplier.
        double radius = (9.0 + Math.min(9.0, mastery * 0.09)) * HakiSkillGate.getTechniqueRangeMultiplier(caster, TECHNIQUE_ID);
        PacketConquerorHakiFX.sendBurst(caster.field_70170_p, caster.field_70165_t, caster.field_70163_u + caster.field_70131_O * 0.55D, caster.field_70161_v, PRIMARY, ACCENT, (float)radius, 26);
        caster.field_70170_p.func_72908_a(caster.field_70165_t, caster.field_70163_u, caster.field_70161_v, "random.explode", 0.45F, 0.55F);
        // The box is coarse, with a vertical reach of 0.65 of the radius. The squared-distance
        // test below then trims it to a sphere measured between body midpoints.
        AxisAlignedBB box = caster.field_70121_D.func_72314_b(radius, radius * 0.65D, radius);
        List<?> targets = caster.field_70170_p.func_72872_a(EntityLivingBase.class, box);
        int affected = 0;
        for (int i = 0; i < targets.size(); i++) {
            Object object = targets.get(i);
            if (!(object instanceof EntityLivingBase)) continue;
            EntityLivingBase target = (EntityLivingBase)object;
            if (target == caster || target.field_70128_L) continue;
            double dx = target.field_70165_t - caster.field_70165_t;
            double dy = (target.field_70163_u + target.field_70131_O * 0.5D) - (caster.field_70163_u + caster.field_70131_O * 0.5D);
            double dz = target.field_70161_v - caster.field_70161_v;
            if (dx * dx + dy * dy + dz * dz > radius * radius) continue;
            // Players who qualify get a counter window instead of immediate damage. Both outcomes
            // count toward `affected`.
            if (target instanceof EntityPlayerMP && canCounter((EntityPlayerMP)target, caster, power, now)) {
                queueCounter(caster, (EntityPlayerMP)target, power, now);
            } else {
                applyPressure(caster, target, power);
            }
            affected++;
        }
        // Experience is 4 plus 2 per affected entity, with the bonus capped at 16. Eight or more
        // targets therefore give the maximum of 20.
        HakiProgressionAwarder.awardTechniqueExp(caster, TECHNIQUE_ID, 4L + Math.min(16L, affected * 2L), "conqueror_pressure_burst");
    }

    /**
     * Runs on each living update. It resolves expired counter windows before enforcing any stun,
     * so pressure landed this tick takes effect in the same tick.
     */
    @SubscribeEvent
    public void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
        if (event == null || event.entityLiving == null || event.entityLiving.field_70170_p == null || event.entityLiving.field_70170_p.field_72995_K) return;
        EntityLivingBase living = event.entityLiving;
        NBTTagCompound data = living.getEntityData();
        long now = living.field_70170_p.func_82737_E();

        // An unanswered counter window lets the queued pressure land.
        long counterUntil = data.func_74763_f(TAG_COUNTER_UNTIL);
        // The comparison is strict, so the window's final tick still counts as open. This matches
        // `counterAttacker`, which only rejects deadlines strictly before `now`.
        if (counterUntil > 0L && now > counterUntil) {
            EntityPlayerMP attacker = findPlayer(living, data.func_74779_i(TAG_COUNTER_ATTACKER));
            // The power is read before `clearPending` erases it. A stored value of 0 or a missing
            // value falls back to the attacker's current power.
            double power = data.func_74769_h(TAG_PENDING_POWER);
            // The tags are cleared even when the attacker can't be found, so an unresolvable
            // window is dropped rather than retried on every tick.
            clearPending(living);
            if (attacker != null && !attacker.field_70128_L && attacker.field_70170_p == living.field_70170_p) {
                applyPressure(attacker, living, power > 0.0D ? power : playerPower(attacker));
            }
        }

        long stunUntil = data.func_74763_f(TAG_STUN);
        // While stunned, these fields are reset on every tick; the second one is only capped at
        // zero rather than zeroed. The `EntityLiving`-only call ignores any failure.
        if (stunUntil > now) {
            living.field_70159_w = 0.0D;
            living.field_70181_x = Math.min(0.0D, living.field_70181_x);
            living.field_70179_y = 0.0D;
            living.field_70143_R = 0.0F;
            living.field_70133_I = true;
            if (living instanceof EntityLiving) {
                try { ((EntityLiving)living).func_70661_as().func_75499_g(); } catch (Throwable ignored) {}
            }
        } else if (stunUntil != 0L) {
            data.func_82580_o(TAG_STUN);
        }
    }

    /**
     * A counter needs at least 55% of the caster's power: a caster at 200 needs a target at 110 or
     * more. A target still on its own cooldown can't counter.
     */
    private static boolean canCounter(EntityPlayerMP target, EntityPlayerMP caster, double casterPower, long now) {
        if (target == null || target.field_71075_bZ.field_75102_a || target.field_70128_L) return false;
        if (!HakiSkillGate.canUse(target, TECHNIQUE_ID)) return false;
        if (target.getEntityData().func_74763_f(TAG_COOLDOWN) > now) return false;
        return playerPower(target) >= casterPower * 0.55D;
    }

    private static void queueCounter(EntityPlayerMP attacker, EntityPlayerMP target, double power, long now) {
        NBTTagCompound d = target.getEntityData();
        d.func_74772_a(TAG_COUNTER_UNTIL, now + COUNTER_WINDOW_TICKS);
        // When the UUID is null, an empty string is stored instead. `findPlayer` rejects it, so
        // the queued pressure is then silently dropped.
        d.func_74778_a(TAG_COUNTER_ATTACKER, attacker.func_110124_au() == null ? "" : attacker.func_110124_au().toString());
        d.func_74780_a(TAG_PENDING_POWER, power);
        PacketConquerorHakiFX.sendOverwhelmed(target.field_70170_p, target, PRIMARY, ACCENT, COUNTER_WINDOW_TICKS);
        target.func_145747_a(new ChatComponentText("\u00a75\u00a7lCONQUEROR PRESSURE! \u00a7dCounter with your Conqueror Burst now!"));
    }

    /**
     * Returns null once the deadline has passed or when no window was ever set, because a missing
     * tag reads as 0.
     */
    private static EntityPlayerMP counterAttacker(EntityPlayerMP defender, long now) {
        NBTTagCompound d = defender.getEntityData();
        if (d.func_74763_f(TAG_COUNTER_UNTIL) < now) return null;
        return findPlayer(defender, d.func_74779_i(TAG_COUNTER_ATTACKER));
    }

    /**
     * Called on the counter-caster's cast. Both players gain experience, with slightly more for
     * the counter, whatever the outcome.
     */
    private static void resolveClash(EntityPlayerMP originalCaster, EntityPlayerMP counterCaster) {
        if (originalCaster == null || counterCaster == null) return;
        clearPending(counterCaster);
        long now = originalCaster.field_70170_p.func_82737_E();
        double originalPower = playerPower(originalCaster);
        double counterPower = playerPower(counterCaster);
        PacketConquerorHakiFX.sendClash(originalCaster.field_70170_p,
            originalCaster.field_70165_t, originalCaster.field_70163_u + originalCaster.field_70131_O * 0.55D, originalCaster.field_70161_v,
            counterCaster.field_70165_t, counterCaster.field_70163_u + counterCaster.field_70131_O * 0.55D, counterCaster.field_70161_v,
            PRIMARY, CLASH_BLUE, 48);
        originalCaster.field_70170_p.func_72908_a((originalCaster.field_70165_t + counterCaster.field_70165_t) * 0.5D,
            (originalCaster.field_70163_u + counterCaster.field_70163_u) * 0.5D,
            (originalCaster.field_70161_v + counterCaster.field_70161_v) * 0.5D,
            "random.explode", 1.15F, 0.48F);
        HakiProgressionAwarder.awardTechniqueExp(originalCaster, TECHNIQUE_ID, 10L, "conqueror_clash");
        HakiProgressionAwarder.awardTechniqueExp(counterCaster, TECHNIQUE_ID, 12L, "conqueror_clash_counter");

        // The divisor is floored at 1 to avoid dividing by zero. A ratio between 0.90 and 1.11
        // (about 10% either way) is an even clash that stuns both players for 14 ticks.
        double ratio = originalPower / Math.max(1.0D, counterPower);
        if (ratio >= 0.90D && ratio <= 1.11D) {
            stun(originalCaster, now, 14);
            stun(counterCaster, now, 14);
            PacketConquerorHakiFX.sendOverwhelmed(originalCaster.field_70170_p, originalCaster, PRIMARY, ACCENT, 20);
            PacketConquerorHakiFX.sendOverwhelmed(counterCaster.field_70170_p, counterCaster, CLASH_BLUE, 0xFFFFFF, 20);
            originalCaster.func_145747_a(new ChatComponentText("\u00a7d[Conqueror Clash] \u00a7fEven clash!"));
            counterCaster.func_145747_a(new ChatComponentText("\u00a7d[Conqueror Clash] \u00a7fEven clash!"));
            return;
        }

        // Outside the even band, a ratio above 1 means the original caster wins. `advantage` is
        // always at least 1 because it divides the larger power by the smaller.
        EntityPlayerMP winner = ratio > 1.0D ? originalCaster : counterCaster;
        EntityPlayerMP loser = ratio > 1.0D ? counterCaster : originalCaster;
        double winningPower = Math.max(originalPower, counterPower);
        double losingPower = Math.min(originalPower, counterPower);
        double advantage = winningPower / Math.max(1.0D, losingPower);
        stun(winner, now, 6);
        // The loser's stun is 18 + 22 × (advantage − 1), clamped to 18..52. For example, an
        // advantage of 2 gives 40 ticks, and any advantage of about 2.55 or more gives 52. The
        // winner only gets 6.
        int loserStun = clampInt((int)Math.round(18.0D + (advantage - 1.0D) * 22.0D), 18, 52);
        stun(loser, now, loserStun);
        PacketConquerorHakiFX.sendOverwhelmed(loser.field_70170_p, loser, PRIMARY, ACCENT, Math.max(22, loserStun));
        // Damage is 3 + 2.5 × advantage, capped at a tenth of the loser's `func_110138_aP` value
        // and floored at 1. For example, advantage 2 with a value of 40 gives min(4, 8) = 4.
        float damage = (float)Math.max(1.0D, Math.min(loser.func_110138_aP() * 0.10D, 3.0D + advantage * 2.5D));
        loser.func_70097_a(DamageSource.func_76365_a(winner), damage);
        winner.func_145747_a(new ChatComponentText("\u00a75[Conqueror Clash] \u00a7dYou overpowered \u00a7f" + loser.func_70005_c_() + "\u00a7d."));
        loser.func_145747_a(new ChatComponentText("\u00a75[Conqueror Clash] \u00a7c" + winner.func_70005_c_() + " overpowered your Haki."));
    }

    /**
     * Stun tiers by ratio are: below 0.55 none, then 6, 12, 22, 34 and 52 ticks. Non-players get
     * 10 extra ticks, so a ratio of 1.5 stuns a player for 34 ticks and a non-player for 44.
     */
    private static void applyPressure(EntityPlayerMP caster, EntityLivingBase target, double casterPower) {
        if (caster == null || target == null || target.field_70128_L) return;
        if (target instanceof EntityPlayerMP && ((EntityPlayerMP)target).field_71075_bZ.field_75102_a) return;
        double targetPower = target instanceof EntityPlayerMP ? playerPower((EntityPlayerMP)target) : genericPower(target);
        double ratio = casterPower / Math.max(1.0D, targetPower);
        int stunTicks;
        if (ratio < 0.55D) stunTicks = 0;
        else if (ratio < 0.80D) stunTicks = 6;
        else if (ratio < 1.00D) stunTicks = 12;
        else if (ratio < 1.25D) stunTicks = 22;
        else if (ratio < 1.75D) stunTicks = 34;
        else stunTicks = 52;
        if (!(target instanceof EntityPlayerMP)) stunTicks = Math.min(70, stunTicks + 10);

        int mastery = HakiMasteryData.getMasteryLevel(caster, "conqueror");
        // The damage cap is 8% of the target's `func_110138_aP` value for players and 12% for
        // anything else.
        double cap = target instanceof EntityPlayerMP ? target.func_110138_aP() * 0.08D : target.func_110138_aP() * 0.12D;
        // Damage is 1.5 + 0.035 × mastery + 1.5 × min(4, ratio). For example, mastery 40 and ratio
        // 2 give 5.9 before the cap. The 0.5 floor is applied after the cap, so even a tiny cap
        // still deals 0.5.
        float damage = (float)Math.max(0.5D, Math.min(cap, 1.5D + mastery * 0.035D + Math.min(4.0D, ratio) * 1.5D));
        target.func_70097_a(DamageSource.func_76365_a(caster), damage);
        // Damage is dealt even when there is no stun tier. The overwhelmed effect lasts at least
        // 18 ticks.
        if (stunTicks > 0) stun(target, target.field_70170_p.func_82737_E(), stunTicks);
        PacketConquerorHakiFX.sendOverwhelmed(target.field_70170_p, target, PRIMARY, ACCENT, Math.max(18, stunTicks + 10));
    }


    /**
     * Only ever extends a stun: an existing end at 100 is kept when a new stun would end at 90.
     */
    private static void stun(EntityLivingBase target, long now, int ticks) {
        if (target == null || ticks <= 0) return;
        NBTTagCompound d = target.getEntityData();
        long until = now + ticks;
        if (d.func_74763_f(TAG_STUN) < until) d.func_74772_a(TAG_STUN, until);
    }

    /**
     * The six stats are summed as a long and averaged, with a floor of 1. The multiplier is
     * clamped to 1..1,000,000 and square-rooted, and release (0..100) maps linearly onto
     * 0.55..1.0. Mastery adds 1.25% per level. Example: average 100, multiplier 4, release 100 and
     * mastery 20 give 100 × 2 × 1 × 1.25 = 250.
     */
    private static double playerPower(EntityPlayerMP player) {
        if (player == null) return 1.0D;
        HexPlayerStats.Snapshot s = HexPlayerStats.snapshot(player);
        long sum = s == null ? 0L : (long)s.str + s.dex + s.con + s.wil + s.mnd + s.spi;
        double avg = Math.max(1.0D, sum / 6.0D);
        double multi = s == null ? 1.0D : Math.max(1.0D, Math.min(1_000_000.0D, s.currentMulti));
        double release = s == null ? 1.0D : 0.55D + 0.45D * Math.max(0.0D, Math.min(100.0D, s.release)) / 100.0D;
        int mastery = HakiMasteryData.getMasteryLevel(player, "conqueror");
        return avg * Math.sqrt(multi) * release * (1.0D + mastery * 0.0125D);
    }

    /**
     * Uses sqrt(hp) × (2 + 1.6 × sqrt(attack)), with hp floored at 1 and attack defaulting to 1
     * when the attribute is absent or the lookup fails. For example, hp 20 and attack 4 give about
     * 4.47 × 5.2 ≈ 23.3.
     */
    private static double genericPower(EntityLivingBase living) {
        if (living == null) return 1.0D;
        double hp = Math.max(1.0D, living.func_110138_aP());
        double attack = 1.0D;
        try {
            IAttributeInstance attr = living.func_110148_a(SharedMonsterAttributes.field_111264_e);
            if (attr != null) attack = Math.max(1.0D, attr.func_111126_e());
        } catch (Throwable ignored) {}
        return Math.sqrt(hp) * (2.0D + Math.sqrt(attack) * 1.6D);
    }

    /**
     * Only searches the player list of the context entity's own world. Malformed UUID text returns
     * null instead of throwing.
     */
    private static EntityPlayerMP findPlayer(EntityLivingBase context, String uuidText) {
        if (context == null || context.field_70170_p == null || uuidText == null || uuidText.length() == 0) return null;
        UUID wanted;
        try { wanted = UUID.fromString(uuidText); } catch (Throwable ignored) { return null; }
        List<?> players = context.field_70170_p.field_73010_i;
        for (int i = 0; i < players.size(); i++) {
            Object o = players.get(i);
            if (!(o instanceof EntityPlayerMP)) continue;
            EntityPlayerMP p = (EntityPlayerMP)o;
            if (wanted.equals(p.func_110124_au())) return p;
        }
        return null;
    }

    /**
     * The three counter keys are always removed together, so no half-open window remains.
     */
    private static void clearPending(EntityLivingBase living) {
        if (living == null) return;
        NBTTagCompound d = living.getEntityData();
        d.func_82580_o(TAG_COUNTER_UNTIL);
        d.func_82580_o(TAG_COUNTER_ATTACKER);
        d.func_82580_o(TAG_PENDING_POWER);
    }

    /**
     * Remaining ticks are floored at 0 and the maximum at 1 before sending. Send failures are
     * swallowed, so a cast never aborts over syncing.
     */
    private static void syncCooldown(EntityPlayerMP player, int remainingTicks, int maxTicks) {
        if (player == null || HexFracNet.CHANNEL == null) return;
        try {
            HexFracNet.CHANNEL.sendTo(
                new PacketHakiSlashCooldownSync(Math.max(0, remainingTicks), Math.max(1, maxTicks), 23), player);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Converts at 20 ticks per second and formats with `Locale.ROOT` so the decimal point is
     * always a dot. For example, 35 ticks gives "1.8".
     */
    private static String formatSeconds(long ticks) {
        return String.format(Locale.ROOT, "%.1f", Math.max(0.0D, ticks / 20.0D));
    }

    /**
     * Assumes `min` ≤ `max`; otherwise `min` wins for low values.
     */
    private static int clampInt(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }
}
