/*
 * Runs the Dragon Fist ability on the server. arm opens a timed window by writing end tick,
 * length, damage, method and carry flag into the caster's entity NBT. While the window is open,
 * onLivingUpdate emits ready particles and clears the tags once the window expires. The attack and
 * hurt handlers call tryTrigger, which spends the window on the first close hit, launches the
 * target, spawns an EntityHexDragon and starts that method's cooldown. executeNpc skips the window
 * for non-player casters, and all times are absolute ticks from serverNow, with window and
 * cooldown state sent to players as packets.
 */
package com.example.examplemod.server;

import com.example.examplemod.ModConfig;
import com.example.examplemod.api.HexSkillNBT;
import com.example.examplemod.entity.EntityHexDragon;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketDragonFistCooldownSync;
import com.example.examplemod.network.PacketDragonFistRushWindowSync;
import com.example.examplemod.util.HexUnifiedNBT;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public final class DragonFistRushController {
    /**
     * Used when arm gets a non-positive windowTicks, when the stored max is missing, and as the
     * max reported by clear's zero-window sync.
     */
    public static final int DEFAULT_WINDOW_TICKS = 60;

    /**
     * These six keys live in the caster's entity data, and clear removes all of them together.
     */
    private static final String TAG_ACTIVE_UNTIL = "HexDragonFistRushActiveUntil";
    private static final String TAG_ACTIVE_MAX = "HexDragonFistRushActiveMax";
    private static final String TAG_DAMAGE = "HexDragonFistRushDamage";
    private static final String TAG_METHOD = "HexDragonFistRushMethod";
    private static final String TAG_CARRY = "HexDragonFistRushCarry";
    private static final String TAG_TRIGGER_TICK = "HexDragonFistRushTriggerTick";

    /** Prefix of the independent per-method cooldown keys. */
    private static final String TAG_DF_COOLDOWN_END_PREFIX = "HexDragonFistCooldownEnd_";

    /**
     * Same as the full overload with method 1.
     */
    public static boolean arm(EntityLivingBase caster, float damage, int windowTicks, boolean carryPlayerAsDragon) {
        return arm(caster, (byte) 1, damage, windowTicks, carryPlayerAsDragon);
    }

    /**
     * Returns true only when a new window opens. The order matters: an open window is refreshed
     * before any check, so pressing again spends nothing. The cooldown and skill checks come
     * before Ki is taken, so a blocked press costs no Ki. Ki is spent here once, but the cooldown
     * only starts in tryTrigger, so a window that expires without a hit costs Ki and leaves no
     * cooldown.
     */
    public static boolean arm(EntityLivingBase caster, byte method, float damage, int windowTicks, boolean carryPlayerAsDragon) {
        if (caster == null || caster.field_70170_p == null || caster.field_70170_p.field_72995_K || caster.field_70128_L)
            return false;
        // Any byte outside 1..3, including 0, becomes method 1.
        if (method != 1 && method != 2 && method != 3)
            method = 1;

        int existingWindow = remainingTicks(caster);
        if (existingWindow > 0) {
            // A new Dragon Fist can only be used when the previous Dragon Fist activation has fully ended.
            // Pressing a new Dragon Fist key will refresh/sync the current window but will not start another Dragon Fist.
            syncWindow(caster, existingWindow, getArmedMax(caster), getArmedMethod(caster));
            return false;
        }

        // Non-players skip the cooldown, skill and Ki checks entirely.
        if (caster instanceof EntityPlayer && isDragonFistCooldownActive(caster, method)) return false;

        if (caster instanceof EntityPlayer && !HexSkillNBT.requireDragonFist((EntityPlayer) caster, method, true)) {
            return false;
        }
        // Dragon Fist consumes DBC Ki once at activation.
        if (caster instanceof EntityPlayer && !HexDBCPlayerEnergy.consumeDragonFistKi((EntityPlayer) caster, method, true))
            return false;

        // Example: windowTicks 0 gives max 60; with now 1000 the window ends at tick 1060.
        int max = windowTicks > 0 ? windowTicks : DEFAULT_WINDOW_TICKS;
        long now = serverNow(caster.field_70170_p);
        NBTTagCompound data = HexUnifiedNBT.entityData(caster);
        if (data == null)
            return false;
        data.func_74772_a(TAG_ACTIVE_UNTIL, now + max);
        data.func_74768_a(TAG_ACTIVE_MAX, max);
        // A non-positive damage is stored as 260.
        data.func_74776_a(TAG_DAMAGE, damage > 0.0F ? damage : 260.0F);
        data.func_74774_a(TAG_METHOD, method);
        // Carrying is allowed only for methods 1 and 3 and only while the config flag is on, so
        // method 2 never carries.
        data.func_74757_a(TAG_CARRY, (method == 1 || method == 3) && carryPlayerAsDragon
                && ModConfig.enableDragonFistCommandDragonForm);
        // Removing the last trigger tick stops an earlier trigger's stamp from affecting this new
        // window.
        data.func_82580_o(TAG_TRIGGER_TICK);
        // A fresh window is synced as full: remaining and max are both max.
        syncWindow(caster, max, max, method);

        spawnReadyParticles(caster, true);
        // Pitch depends on the method: 1.65 for 1, 1.25 for 2 and 1.05 for 3. Any failure while
        // playing the sound is ignored.
        try {
            caster.field_70170_p.func_72956_a(caster, "mob.enderdragon.growl", 0.55F,
                    method == 2 ? 1.25F : (method == 3 ? 1.05F : 1.65F));
        } catch (Throwable ignored) {}
        return true;
    }

    /**
     * Same as the full overload with method 1.
     */
    public static boolean executeNpc(EntityLivingBase caster, EntityLivingBase target, float damage) {
        return executeNpc(caster, target, (byte) 1, damage);
    }

    /**
     * Player casters are rejected. For others, the strike and dragon fire at once, with no window,
     * no cooldown, no Ki and carry always false.
     */
    public static boolean executeNpc(EntityLivingBase caster, EntityLivingBase target, byte method, float damage) {
        if (caster == null || target == null || caster == target)
            return false;
        if (caster instanceof EntityPlayer)
            return false;
        if (caster.field_70170_p == null || caster.field_70170_p.field_72995_K || caster.field_70128_L || target.field_70128_L)
            return false;
        if (method != 1 && method != 2 && method != 3)
            method = 1;

        // Any pending window is dropped without a sync, because syncWindow only sends to players
        // and this method only accepts non-players.
        if (isArmed(caster)) clear(caster, false);
        spawnReadyParticles(caster, true);
        applyOpeningStrike(caster, target, method);
        spawnDragon(caster, target, method, damage > 0.0F ? damage : 260.0F, false);
        return true;
    }

    public static boolean isArmed(EntityLivingBase living) {
        return remainingTicks(living) > 0;
    }

    /**
     * Returns 0 on the field_72995_K side, when the tag is missing or non-positive, once the end
     * tick has passed, or on any exception. Example: end tick 1060 with serverNow 1000 gives 60,
     * and the result is clamped to the int range.
     */
    public static int remainingTicks(EntityLivingBase living) {
        if (living == null || living.field_70170_p == null || living.field_70170_p.field_72995_K)
            return 0;
        try {
            NBTTagCompound data = HexUnifiedNBT.entityData(living);
            long until = data.func_74763_f(TAG_ACTIVE_UNTIL);
            if (until <= 0L)
                return 0;
            long rem = until - serverNow(living.field_70170_p);
            return rem > 0L ? (int) Math.min(Integer.MAX_VALUE, rem) : 0;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Clears and also sends a zero-window sync.
     */
    public static void clear(EntityLivingBase living) {
        clear(living, true);
    }

    /**
     * The sync reports remaining 0, max 60 and method 1, so a player's display returns to its idle
     * state.
     */
    public static void clear(EntityLivingBase living, boolean sync) {
        if (living == null)
            return;
        try {
            NBTTagCompound data = HexUnifiedNBT.entityData(living);
            data.func_82580_o(TAG_ACTIVE_UNTIL);
            data.func_82580_o(TAG_ACTIVE_MAX);
            data.func_82580_o(TAG_DAMAGE);
            data.func_82580_o(TAG_METHOD);
            data.func_82580_o(TAG_CARRY);
            data.func_82580_o(TAG_TRIGGER_TICK);
        } catch (Throwable ignored) {}
        if (sync)
            syncWindow(living, 0, DEFAULT_WINDOW_TICKS, (byte) 1);
    }

    /**
     * Runs every tick for every living entity on the non-field_72995_K side.
     */
    @SubscribeEvent
    public void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
        if (event == null || event.entityLiving == null)
            return;
        EntityLivingBase living = event.entityLiving;
        World world = living.field_70170_p;
        if (world == null || world.field_72995_K)
            return;
        int rem = remainingTicks(living);
        // hasWindowTag only checks that the key exists, so an expired window is cleared and synced
        // once; on later ticks the key is gone and nothing is sent.
        if (rem <= 0) {
            // Keep the remote client in a clean no-window state once expired.
            if (hasWindowTag(living))
                clear(living, true);
            return;
        }
        // Once the Dragon Fist window is open, the particles stay active until the first attack consumes it
        // or the window expires. Server-only particles are acceptable because WorldServer particles replicate to clients.
        if ((world.func_82737_E() & 3L) == 0L)
            spawnReadyParticles(living, false);
    }

    /**
     * On a trigger the original attack is cancelled when possible, so the dragon takes the place
     * of the normal hit.
     */
    @SubscribeEvent
    public void onLivingAttack(LivingAttackEvent event) {
        if (event == null || event.entityLiving == null || event.source == null)
            return;
        if (tryTrigger(event.source, event.entityLiving, event.ammount)) {
            if (event.isCancelable())
                event.setCanceled(true);
        }
    }

    /**
     * The amount is also set to zero, so the hit deals nothing even if the event cannot be
     * cancelled.
     */
    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        if (event == null || event.entityLiving == null || event.source == null)
            return;
        if (tryTrigger(event.source, event.entityLiving, event.ammount)) {
            event.ammount = 0.0F;
            if (event.isCancelable())
                event.setCanceled(true);
        }
    }

    /**
     * Needs an armed, living attacker that is not the target, a target whose field_70128_L is not
     * set, and a hit that passes isDirectEnough. Only then is the window spent.
     */
    private static boolean tryTrigger(DamageSource source, EntityLivingBase target, float incomingDamage) {
        EntityLivingBase caster = resolveAttacker(source);
        if (caster == null || target == null || caster == target)
            return false;
        if (caster.field_70170_p == null || caster.field_70170_p.field_72995_K || target.field_70128_L)
            return false;
        if (!isArmed(caster))
            return false;
        if (!isDirectEnough(source, caster, target))
            return false;

        long now = serverNow(caster.field_70170_p);
        NBTTagCompound data = HexUnifiedNBT.entityData(caster);
        long last = data.func_74763_f(TAG_TRIGGER_TICK);
        if (last == now)
            return true; // protect against attack + hurt firing in the same tick
        data.func_74772_a(TAG_TRIGGER_TICK, now);

        // Damage, method and carry are read before clear at 216, because clear removes these tags.
        float damage = data.func_74760_g(TAG_DAMAGE);
        byte method = data.func_74771_c(TAG_METHOD);
        // A missing or unknown stored method reads as 1.
        if (method != 2 && method != 3)
            method = 1;
        boolean carry = (method == 1 || method == 3)
                && data.func_74767_n(TAG_CARRY);
        // Clears with a sync so the player sees the window close before the dragon spawns.
        clear(caster, true);

        applyOpeningStrike(caster, target, method);
        spawnDragon(caster, target, method, damage, carry);
        // Cooldowns start only after a successful first-attack trigger.
        startCooldownOnSuccessfulTrigger(caster, method);
        return true;
    }

    /**
     * Checks func_76346_g first and falls back to func_76364_f. Returns null when neither is an
     * EntityLivingBase.
     */
    private static EntityLivingBase resolveAttacker(DamageSource source) {
        if (source == null)
            return null;
        Entity entity = source.func_76346_g();
        if (entity instanceof EntityLivingBase)
            return (EntityLivingBase) entity;
        Entity sourceEntity = source.func_76364_f();
        if (sourceEntity instanceof EntityLivingBase)
            return (EntityLivingBase) sourceEntity;
        return null;
    }

    /**
     * Rejects any hit whose func_76364_f is non-null and is not the caster. Otherwise it accepts
     * only when func_70068_e to the target is at most 49.0.
     */
    private static boolean isDirectEnough(DamageSource source, EntityLivingBase caster, EntityLivingBase target) {
        if (source == null || caster == null || target == null)
            return false;
        Entity sourceEntity = source.func_76364_f();
        if (sourceEntity != null && sourceEntity != caster)
            return false;
        return caster.func_70068_e(target) <= 49.0D;
    }

    /**
     * Builds a unit horizontal direction from the caster to the target. If the two overlap, it
     * uses the caster's look vector, and if that is also flat or null it uses (0, 1). Example: dx
     * 3, dz 4 gives len 5 and direction (0.6, 0.8).
     */
    private static void applyOpeningStrike(EntityLivingBase caster, EntityLivingBase target, byte method) {
        if (caster == null || target == null || target.field_70128_L)
            return;
        double dx = target.field_70165_t - caster.field_70165_t;
        double dz = target.field_70161_v - caster.field_70161_v;
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 0.0001D) {
            Vec3 look = caster.func_70040_Z();
            if (look != null) {
                dx = look.field_72450_a;
                dz = look.field_72449_c;
                len = Math.sqrt(dx * dx + dz * dz);
            }
        }
        if (len < 0.0001D) {
            dx = 0.0D;
            dz = 1.0D;
            len = 1.0D;
        }
        dx /= len;
        dz /= len;

        // Method 3 pushes more gently. It keeps 18% of the target's horizontal motion, adds 0.16
        // along the direction, and lifts by at least 0.18. Other methods keep 20%, add 0.30 and
        // lift by at least 0.52. Example: a target at rest hit by method 1 along (0.6, 0.8) gets
        // 0.18, 0.52 and 0.24.
        if (method == 3) {
            target.field_70159_w = target.field_70159_w * 0.18D + dx * 0.16D;
            target.field_70181_x = Math.max(target.field_70181_x * 0.10D, 0.0D) + 0.18D;
            target.field_70179_y = target.field_70179_y * 0.18D + dz * 0.16D;
        } else {
            target.field_70159_w = target.field_70159_w * 0.20D + dx * 0.30D;
            target.field_70181_x = Math.max(target.field_70181_x * 0.15D, 0.0D) + 0.52D;
            target.field_70179_y = target.field_70179_y * 0.20D + dz * 0.30D;
        }
        target.field_70143_R = 0.0F;
        target.field_70133_I = true;
        try {
            caster.field_70170_p.func_72956_a(target, "random.anvil_land", 0.42F,
                    method == 3 ? 1.35F : 1.55F);
        } catch (Throwable ignored) {}
    }

    /**
     * Damage falls back to 260 again here, because tryTrigger passes the stored value, which reads
     * as 0 when the tag is missing. The carry flag is checked against the config again, so turning
     * the config off between arm and trigger still takes effect.
     */
    private static void spawnDragon(EntityLivingBase caster, EntityLivingBase target, byte method, float damage, boolean carryPlayerAsDragon) {
        World world = caster.field_70170_p;
        if (world == null || world.field_72995_K)
            return;
        EntityHexDragon dragon = new EntityHexDragon(world, caster, target, (byte) 0);
        dragon.setAttackMethod(method);
        dragon.setDamage(damage > 0.0F ? damage : 260.0F);
        dragon.setOwnerDragonFormEnabled(carryPlayerAsDragon && ModConfig.enableDragonFistCommandDragonForm);

        Vec3 look = caster.func_70040_Z();
        if (look == null)
            look = Vec3.func_72443_a(0.0D, 0.0D, 1.0D);
        // Method 2 uses the look vector's horizontal parts with a fixed upward component of 0.82.
        // The dragon starts 1.15 ahead of the caster at 90% of eye height.
        if (method == 2) {
            // Loop
            dragon.setDirection((float) look.field_72450_a, 0.82F, (float) look.field_72449_c);
            dragon.func_70107_b(caster.field_70165_t + look.field_72450_a * 1.15D,
                    caster.field_70163_u + caster.func_70047_e() * 0.90D,
                    caster.field_70161_v + look.field_72449_c * 1.15D);
        } else if (method == 3 && target != null) {
            // Method 3 aims from 75% of the caster's eye height to 55% of the target's height and
            // normalises in 3D. With a null target this branch is skipped and the rush branch runs
            // instead.
            double dx = target.field_70165_t - caster.field_70165_t;
            double dy = (target.field_70163_u + target.field_70131_O * 0.55D) - (caster.field_70163_u + caster.func_70047_e() * 0.75D);
            double dz = target.field_70161_v - caster.field_70161_v;
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (len < 0.0001D)
                len = 1.0D;
            dragon.setDirection((float) (dx / len), (float) (dy / len), (float) (dz / len));
            dragon.func_70107_b(caster.field_70165_t + (dx / len) * 0.90D,
                    caster.field_70163_u + caster.func_70047_e() * 0.75D,
                    caster.field_70161_v + (dz / len) * 0.90D);
        } else {
            // Rush: dragon launched along the look direction.
            dragon.setDirection((float) look.field_72450_a, (float) look.field_72448_b, (float) look.field_72449_c);
            // The rush branch uses the full look vector and starts the dragon 1.20 ahead of the
            // caster.
            dragon.func_70107_b(caster.field_70165_t + look.field_72450_a * 1.20D,
                    caster.field_70163_u + caster.func_70047_e() * 0.75D,
                    caster.field_70161_v + look.field_72449_c * 1.20D);
        }

        world.func_72838_d(dragon);
        spawnLaunchParticles(caster, target);
        try {
            world.func_72956_a(caster, "mob.enderdragon.growl", 0.85F, method == 2 ? 0.95F : (method == 3 ? 0.88F : 1.28F));
        } catch (Throwable ignored) {}
    }

    /**
     * Starts a per-Dragon-Fist cooldown only after the Dragon Fist has truly executed.
     * This is called from the successful first-attack trigger.
     */
    private static void startCooldownOnSuccessfulTrigger(EntityLivingBase caster, byte method) {
        // Only EntityPlayerMP casters on the non-field_72995_K side get a cooldown.
        if (!(caster instanceof EntityPlayerMP) || caster.field_70170_p == null || caster.field_70170_p.field_72995_K)
            return;
        int cooldownTicks = cooldownForMethod(method);
        if (caster instanceof EntityPlayerMP) {
            cooldownTicks = HexCooldownReductionHelper.applyCooldownReduction(caster, cooldownTicks);
        }
        // A configured or reduced duration of zero or less stores and syncs nothing. Example: 200
        // reduced to 150 with now 5000 stores end tick 5150 and syncs 150/150.
        if (cooldownTicks <= 0)
            return;
        long endTick = serverNow(caster.field_70170_p) + cooldownTicks;
        try {
            NBTTagCompound tag = HexUnifiedNBT.entityData(caster);
            if (tag != null) tag.func_74772_a(cooldownTag(methodName(method)), Math.max(0L, endTick));
        } catch (Throwable ignored) {}
        syncCooldown((EntityPlayerMP) caster, methodName(method), cooldownTicks, cooldownTicks);
    }

    /**
     * The syncs here re-send the remaining time, with max set to the reduced configured duration
     * floored at 1, so a blocked press still refreshes the player's cooldown display.
     */
    private static boolean isDragonFistCooldownActive(EntityLivingBase caster, byte requestedMethod) {
        // Independent cooldown design:
        // - Normal / Rush / Loop / Blast have separate cooldowns only.
        // - Pressing any Dragon Fist key is blocked only while that exact method is cooling down.
        int remaining = getCooldownLeft(caster, methodName(requestedMethod));
        if (remaining <= 0)
            return false;
        if (caster instanceof EntityPlayerMP)
            syncCooldown((EntityPlayerMP) caster, methodName(requestedMethod), remaining, Math.max(1, caster instanceof EntityPlayerMP ? HexCooldownReductionHelper.applyCooldownReduction(caster, cooldownForMethod(requestedMethod)) : cooldownForMethod(requestedMethod)));
        return true;
    }

    /**
     * Gives the largest remaining cooldown across normal, rush, loop and blast, or 0 if none is
     * running.
     */
    private static int getSharedCooldownLeft(EntityLivingBase caster) {
        // Reports the longest of the independent cooldowns.
        int max = 0;
        max = Math.max(max, getCooldownLeft(caster, methodName((byte) 0)));
        max = Math.max(max, getCooldownLeft(caster, methodName((byte) 1)));
        max = Math.max(max, getCooldownLeft(caster, methodName((byte) 2)));
        max = Math.max(max, getCooldownLeft(caster, methodName((byte) 3)));
        return max;
    }

    /**
     * A method must be strictly longer to replace the current best, so ties keep the lower number,
     * and when nothing is cooling down the result is 0 ("normal").
     */
    private static byte getLongestCooldownMethod(EntityLivingBase caster) {
        byte bestMethod = 0;
        int bestLeft = getCooldownLeft(caster, methodName(bestMethod));
        int rushLeft = getCooldownLeft(caster, methodName((byte) 1));
        if (rushLeft > bestLeft) {
            bestLeft = rushLeft;
            bestMethod = 1;
        }
        int loopLeft = getCooldownLeft(caster, methodName((byte) 2));
        if (loopLeft > bestLeft) {
            bestLeft = loopLeft;
            bestMethod = 2;
        }
        int blastLeft = getCooldownLeft(caster, methodName((byte) 3));
        if (blastLeft > bestLeft) {
            bestMethod = 3;
        }
        return bestMethod;
    }

    /**
     * Expired keys are removed here when read, not on a timer.
     */
    private static int getCooldownLeft(EntityLivingBase caster, String methodName) {
        if (caster == null || caster.field_70170_p == null || caster.field_70170_p.field_72995_K)
            return 0;
        try {
            NBTTagCompound tag = HexUnifiedNBT.entityData(caster);
            if (tag == null) return 0;
            String key = cooldownTag(methodName);
            long endTick = tag.func_74763_f(key);
            if (endTick <= 0L) return 0;
            long now = serverNow(caster.field_70170_p);
            long remaining = endTick - now;
            if (remaining <= 0L) {
                tag.func_82580_o(key);
                return 0;
            }
            // Safety net for odd saved values: never let a single cooldown exceed its configured method duration.
            int maxTicks = cooldownForMethod(methodToByte(methodName));
            if (caster instanceof EntityPlayerMP)
                maxTicks = HexCooldownReductionHelper.applyCooldownReduction(caster, maxTicks);
            // A stored end beyond the reduced configured duration is cut back and written again.
            // Example: end 9000, now 5000, max 150 gives 150 and a new end of 5150. A max of 0
            // turns this clamp off.
            if (maxTicks > 0 && remaining > maxTicks) {
                remaining = maxTicks;
                tag.func_74772_a(key, now + remaining);
            }
            return (int) Math.min(Integer.MAX_VALUE, remaining);
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Falls back to 60 when the tag is missing, non-positive or cannot be read.
     */
    private static int getArmedMax(EntityLivingBase living) {
        try {
            int max = HexUnifiedNBT.entityData(living).func_74762_e(TAG_ACTIVE_MAX);
            return max > 0 ? max : DEFAULT_WINDOW_TICKS;
        } catch (Throwable ignored) {
            return DEFAULT_WINDOW_TICKS;
        }
    }

    /**
     * Negative config values become 0. Bytes other than 1..3 use the normal cooldown.
     */
    private static int cooldownForMethod(byte method) {
        if (method == 1) {
            return Math.max(0, ModConfig.dragonFistRushCooldownTicks);
        }
        if (method == 2) {
            return Math.max(0, ModConfig.dragonFistLoopCooldownTicks);
        }
        if (method == 3) {
            return Math.max(0, ModConfig.dragonFistBlastCooldownTicks);
        }
        return Math.max(0, ModConfig.dragonFistNormalCooldownTicks);
    }

    /**
     * Pairs with methodToByte so that 0..3 round-trip. Any other byte maps to "normal" and comes
     * back as 0.
     */
    private static String methodName(byte method) {
        if (method == 1) return "rush";
        if (method == 2) return "loop";
        if (method == 3) return "blast";
        return "normal";
    }

    private static byte methodToByte(String methodName) {
        if ("rush".equals(methodName)) return 1;
        if ("loop".equals(methodName)) return 2;
        if ("blast".equals(methodName)) return 3;
        return 0;
    }

    /**
     * Window ends and cooldown ends are stored as absolute ticks of this clock, so every read and
     * write must go through serverNow to stay comparable. If the dimension 0 world is missing it
     * uses the given world, and with neither it returns 0.
     */
    private static long serverNow(World fallback) {
        // Prefer the overworld clock so cooldowns keep advancing while the entity is in another dimension.
        try {
            World overworld = DimensionManager.getWorld(0);
            if (overworld != null) return overworld.func_82737_E();
        } catch (Throwable ignored) {}
        return fallback == null ? 0L : fallback.func_82737_E();
    }

    /**
     * Lowercases the name and maps null or unknown names to normal. Example: "Rush" gives the
     * prefix followed by "rush".
     */
    private static String cooldownTag(String methodName) {
        String safe = methodName == null ? "normal" : methodName.toLowerCase();
        if (!"rush".equals(safe) && !"loop".equals(safe) && !"blast".equals(safe)) safe = "normal";
        return TAG_DF_COOLDOWN_END_PREFIX + safe;
    }

    /**
     * Does nothing when no channel exists, floors max at 1, and ignores any send failure.
     */
    private static void syncCooldown(EntityPlayerMP player, String method, int remainingTicks, int maxTicks) {
        try {
            if (HexFracNet.CHANNEL != null) {
                HexFracNet.CHANNEL.sendTo(new PacketDragonFistCooldownSync(method, remainingTicks, Math.max(1, maxTicks)), player);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Checks only whether the key is present, not its value, so an expired window is still found.
     */
    private static boolean hasWindowTag(EntityLivingBase living) {
        try {
            return HexUnifiedNBT.entityData(living).func_74764_b(TAG_ACTIVE_UNTIL);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Uses the method stored in the caster's data, or 1.
     */
    private static void syncWindow(EntityLivingBase living, int remaining, int max) {
        syncWindow(living, remaining, max, getArmedMethod(living));
    }

    /**
     * Only EntityPlayerMP receives window packets; for other entities this does nothing.
     */
    private static void syncWindow(EntityLivingBase living, int remaining, int max, byte method) {
        if (!(living instanceof EntityPlayerMP))
            return;
        try {
            if (HexFracNet.CHANNEL != null) {
                HexFracNet.CHANNEL.sendTo(
                        new PacketDragonFistRushWindowSync(remaining, Math.max(1, max), method),
                        (EntityPlayerMP) living);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Returns 2 or 3 only when stored; a missing tag, 0, 1, any other value or a read failure all
     * give 1.
     */
    private static byte getArmedMethod(EntityLivingBase living) {
        try {
            byte method = HexUnifiedNBT.entityData(living).func_74771_c(TAG_METHOD);
            if (method == 2 || method == 3)
                return method;
        } catch (Throwable ignored) {}
        return 1;
    }

    /**
     * A burst (on arm and on executeNpc) sends 22 sparks, 14 flames, crit, cloud and 12 mobSpell
     * particles. The periodic call sends only 4 sparks and 3 flames, all at 55% of the entity's
     * height.
     */
    private static void spawnReadyParticles(EntityLivingBase living, boolean burst) {
        if (living == null || !(living.field_70170_p instanceof WorldServer))
            return;
        WorldServer ws = (WorldServer) living.field_70170_p;
        double x = living.field_70165_t;
        double y = living.field_70163_u + living.field_70131_O * 0.55D;
        double z = living.field_70161_v;
        int sparks = burst ? 22 : 4;
        int spells = burst ? 12 : 0;
        int flames = burst ? 14 : 3;
        ws.func_147487_a("fireworksSpark", x, y, z, sparks, 0.35D, 0.65D, 0.35D, 0.035D);
        ws.func_147487_a("flame", x, y - 0.05D, z, flames, 0.28D, 0.34D, 0.28D, 0.018D);
        if (burst) {
            ws.func_147487_a("crit", x, y + 0.10D, z, 12, 0.42D, 0.42D, 0.42D, 0.045D);
            ws.func_147487_a("cloud", x, y - 0.25D, z, 8, 0.26D, 0.12D, 0.26D, 0.010D);
        }
        if (spells > 0)
            ws.func_147487_a("mobSpell", x, y + 0.10D, z, spells, 1.0D, 0.58D, 0.08D, 1.0D);
    }

    /**
     * Centres the impact particles on the target at set fractions of its height, and the cloud
     * sits 0.10 above its feet.
     */
    private static void spawnLaunchParticles(EntityLivingBase caster, EntityLivingBase target) {
        if (caster == null || !(caster.field_70170_p instanceof WorldServer))
            return;
        WorldServer ws = (WorldServer) caster.field_70170_p;
        ws.func_147487_a("largeexplode", target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.45D, target.field_70161_v, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        ws.func_147487_a("fireworksSpark", target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.55D, target.field_70161_v, 30, 0.35D, 0.35D, 0.35D, 0.060D);
        ws.func_147487_a("flame", target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.44D, target.field_70161_v, 22, 0.42D, 0.35D, 0.42D, 0.045D);
        ws.func_147487_a("crit", target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.60D, target.field_70161_v, 18, 0.40D, 0.42D, 0.40D, 0.070D);
        ws.func_147487_a("cloud", target.field_70165_t, target.field_70163_u + 0.10D, target.field_70161_v, 10, 0.34D, 0.10D, 0.34D, 0.020D);
    }
}
