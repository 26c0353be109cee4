/*
 * Steers a living entity toward an EntityPlayerMP on the server in two layers: direct writes to
 * the entity's fields and navigator, and reflective calls into the noppes.npcs scripting API
 * whenever its NpcAPI class loads. onSpawn applies a flight profile once. tick and
 * forcePlayerPursuit add small motion increments on each call. applySupportPursuitDefaults sets up
 * a grounded, direct chase and ends with one hard forcePlayerPursuit, and tickSupportMelee swings
 * at the target at a rate limited by a tick stored in entity NBT. All reflection goes through
 * invokeCompatible and the field setters, which swallow failures, so a missing API or member just
 * skips that step.
 */
package com.example.examplemod.survival;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Static-only helper; the private constructor keeps it from being instantiated, and it holds no
 * state of its own besides the NBT cooldown key written onto entities.
 */
public final class SurvivalOpponentMobilityController {

    private SurvivalOpponentMobilityController() {
    }

    /**
     * Nothing happens unless the definition carries a profile with flight enabled and a script
     * wrapper can be obtained. The profile values are passed as they are returned, so each setter
     * only runs if the wrapper has an overload whose parameter types accept those boxed values.
     */
    public static void onSpawn(EntityLivingBase npc, SurvivalOpponentDefinition def) {
        if (npc == null || def == null) {
            return;
        }

        SurvivalOpponentMobilityProfile profile = def.getMobilityProfile();
        if (profile == null || !profile.isFlightEnabled()) {
            return;
        }

        Object wrapper = scriptWrapper(npc);
        if (wrapper == null) {
            return;
        }

        invokeCompatible(wrapper, "setFly", new Object[]{Integer.valueOf(1)});
        invokeCompatible(wrapper, "setFlySpeed", new Object[]{profile.getFlySpeed()});
        invokeCompatible(wrapper, "setFlyGravity", new Object[]{profile.getFlyGravity()});
        invokeCompatible(wrapper, "setFlyHeightLimit", new Object[]{profile.getFlyHeightLimit()});
        invokeCompatible(wrapper, "limitFlyHeight", new Object[]{profile.isFlyHeightLimited()});

        // Runs after every setter so the AI rebuild and the client update both see the new flight
        // settings.
        invokeCompatible(wrapper, "updateAI", new Object[0]);
        invokeCompatible(wrapper, "updateClient", new Object[0]);
    }

    /**
     * Returns without effect when npc or target is null, when field_70170_p is null, when
     * field_70170_p.field_72995_K is true, or when field_70128_L is true, so only the branch where
     * all of these checks pass touches motion.
     */
    public static void tick(EntityLivingBase npc, EntityPlayerMP target, SurvivalOpponentDefinition def) {
        if (npc == null || target == null || npc.field_70170_p == null || npc.field_70170_p.field_72995_K
                || npc.field_70128_L) {
            return;
        }

        double dx = target.field_70165_t - npc.field_70165_t;
        double dz = target.field_70161_v - npc.field_70161_v;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Guards the division below. When the two entities share a column, horizontal becomes 1.0,
        // so nx and nz are just the tiny dx and dz and the horizontal push is almost zero instead
        // of NaN.
        if (horizontal < 0.00001D) {
            horizontal = 1.0D;
        }
        double nx = dx / horizontal;
        double nz = dz / horizontal;

        boolean inWater = false;
        // A failing func_70090_H is treated as false, which sends the entity down the non-water
        // branch.
        try {
            inWater = npc.func_70090_H();
        } catch (Throwable ignored) {
        }

        if (inWater) {
            // Both aim points are raised by a share of field_70131_O with a floor, so dy compares
            // points a little way up each body rather than the raw field_70163_u values.
            double targetY = target.field_70163_u + Math.max(0.55D, target.field_70131_O * 0.45D);
            double npcY = npc.field_70163_u + Math.max(0.45D, npc.field_70131_O * 0.40D);
            double dy = targetY - npcY;

            double accel = 0.052D;
            npc.field_70159_w += nx * accel;
            npc.field_70179_y += nz * accel;

            // A constant lift plus a clamped term based on height. Example: dy = 2 gives 0.044, so
            // 0.064 is added; dy = -5 gives -0.11, clamped to -0.035, so 0.020 - 0.035 = -0.015 is
            // added.
            double vertical = 0.020D + clamp(dy * 0.022D, -0.035D, 0.075D);
            npc.field_70181_x += vertical;

            double maxHorizontal = 0.34D;
            double hs = Math.sqrt(npc.field_70159_w * npc.field_70159_w + npc.field_70179_y * npc.field_70179_y);
            // Rescales the horizontal pair to length 0.34 while keeping its direction. Example:
            // components (0.3, 0.4) have hs = 0.5 and become (0.204, 0.272).
            if (hs > maxHorizontal && hs > 0.000001D) {
                npc.field_70159_w = npc.field_70159_w / hs * maxHorizontal;
                npc.field_70179_y = npc.field_70179_y / hs * maxHorizontal;
            }
            npc.field_70181_x = clamp(npc.field_70181_x, -0.16D, 0.23D);
            npc.field_70143_R = 0.0F;
            npc.field_70133_I = true;
        } else {
            double distanceSq = dx * dx + dz * dz;
            // Dot product of the current horizontal motion with the unit direction to the target;
            // a negative value means the entity is moving away.
            double toward = npc.field_70159_w * nx + npc.field_70179_y * nz;

            // Beyond 5.5 blocks, backward motion is partly cancelled. Example: toward = -0.05
            // gives cancel = 0.045 + 0.025 = 0.07, and the cap of 0.12 is reached once toward is
            // about -0.106 or lower.
            if (distanceSq > 5.5D * 5.5D && toward < -0.015D) {
                double cancel = Math.min(0.12D, (-toward) * 0.9D + 0.025D);
                npc.field_70159_w += nx * cancel;
                npc.field_70179_y += nz * cancel;
                npc.field_70133_I = true;
            }

            // Beyond 18 blocks a fixed extra push is added on top of any cancellation above.
            if (distanceSq > 18.0D * 18.0D) {
                npc.field_70159_w += nx * 0.035D;
                npc.field_70179_y += nz * 0.035D;
                npc.field_70133_I = true;
            }
        }

        // Aim and pathing run after the motion changes whether or not the entity was in water; the
        // path request is made only when farther than 4.25 horizontally or in water, with a lower
        // speed argument in water.
        if (npc instanceof EntityLiving) {
            try {
                EntityLiving living = (EntityLiving) npc;
                living.func_70624_b(target);
                living.func_70604_c(target);
                if (horizontal > 4.25D || inWater) {
                    living.func_70661_as().func_75497_a(target, inWater ? 1.05D : 1.18D);
                }
            } catch (Throwable ignored) {
            }
        }
    }


    /**
     * With a null target only the configuration steps take effect: the wrapper target and
     * navigation helpers return early on null, and forcePlayerPursuit returns at once.
     */
    public static void applySupportPursuitDefaults(EntityLivingBase npc, EntityPlayerMP target) {
        if (npc == null) {
            return;
        }

        // Resets the raw fields directly first, so the entity is grounded even when no script
        // wrapper is available.
        forceCustomNpcGroundedState(npc);
        try {
            npc.field_70145_X = false;
        } catch (Throwable ignored) {
        }

        Object wrapper = scriptWrapper(npc);
        if (wrapper != null) {
            invokeCompatible(wrapper, "setFly", new Object[]{Integer.valueOf(0)});
            invokeCompatible(wrapper, "setCollisionType", new Object[]{Integer.valueOf(0)});

            invokeCompatible(wrapper, "setMovingType", new Object[]{Integer.valueOf(0)});
            invokeCompatible(wrapper, "setReturnToHome", new Object[]{Boolean.FALSE});
            invokeCompatible(wrapper, "setMovingPause", new Object[]{Boolean.FALSE});
            invokeCompatible(wrapper, "setStopAndInteract", new Object[]{Boolean.FALSE});
            invokeCompatible(wrapper, "setNpcInteracting", new Object[]{Boolean.FALSE});
            invokeCompatible(wrapper, "setDirectLOS", new Object[]{Boolean.FALSE});

            // Turn off tactics and abilities so the NPC pursues the player directly.
            invokeCompatible(wrapper, "setOnFoundEnemy", new Object[]{Integer.valueOf(0)});
            invokeCompatible(wrapper, "setTacticalVariant", new Object[]{Integer.valueOf(0)});
            invokeCompatible(wrapper, "setCombatPolicy", new Object[]{Integer.valueOf(1)});
            invokeCompatible(wrapper, "setTacticalChance", new Object[]{Integer.valueOf(0)});
            invokeCompatible(wrapper, "setCanSprint", new Object[]{Boolean.TRUE});
            invokeCompatible(wrapper, "setAggroRange", new Object[]{Integer.valueOf(96)});
            invokeCompatible(wrapper, "setRangedRange", new Object[]{Integer.valueOf(32)});

            // Abilities are interrupted before being disabled, so a running one is stopped as well
            // as future ones being blocked.
            Object abilities = invokeCompatible(wrapper, "getAbilityData", new Object[0]);
            if (abilities != null) {
                invokeCompatible(abilities, "interruptCurrentAbility", new Object[0]);
                invokeCompatible(abilities, "setEnabled", new Object[]{Boolean.FALSE});
            }

            // The old path is cleared and the AI rebuilt before the new target and route are set,
            // and updateClient comes last so the client sees the final state.
            invokeCompatible(wrapper, "clearNavigation", new Object[0]);
            invokeCompatible(wrapper, "updateAI", new Object[0]);
            setWrappedAttackTarget(wrapper, target);
            navigateWrappedToTarget(wrapper, target, 1.28D);
            invokeCompatible(wrapper, "updateClient", new Object[0]);
        }

        forcePlayerPursuit(npc, target, true);
    }

    /**
     * hard selects the stronger settings throughout: shorter pathing and push distances, an
     * ability shutdown, script re-pathing, extra acceleration and added downward motion while
     * airborne.
     */
    public static void forcePlayerPursuit(EntityLivingBase npc, EntityPlayerMP target, boolean hard) {
        if (npc == null || target == null || npc.field_70170_p == null || npc.field_70170_p.field_72995_K
                || npc.field_70128_L) {
            return;
        }

        try {
            npc.field_70145_X = false;
        } catch (Throwable ignored) {
        }

        // The returned flag is true only if a reflected ais or stats field actually changed value.
        // It later decides whether the wrapper's AI is rebuilt and the client updated.
        boolean rawStateChanged = forceCustomNpcGroundedState(npc);

        double dx = target.field_70165_t - npc.field_70165_t;
        double dz = target.field_70161_v - npc.field_70161_v;
        double horizontalSq = dx * dx + dz * dz;
        // Flooring the squared distance at 1e-8 makes horizontal at least 1e-4, so nx and nz stay
        // finite when the positions coincide.
        if (horizontalSq < 1.0E-8D) {
            horizontalSq = 1.0E-8D;
        }
        double horizontal = Math.sqrt(horizontalSq);
        double nx = dx / horizontal;
        double nz = dz / horizontal;
        double toward = npc.field_70159_w * nx + npc.field_70179_y * nz;

        faceTarget(npc, target);

        Object wrapper = scriptWrapper(npc);
        if (wrapper != null) {
            // updateAI and updateClient are only called when something changed: a raw field, the
            // fly state, or, for the client only, the collision type. Steady-state calls therefore
            // skip both.
            boolean rebuild = rawStateChanged;
            boolean syncClient = rawStateChanged;

            Object fly = invokeCompatible(wrapper, "canFly", new Object[0]);
            if (Boolean.TRUE.equals(fly)) {
                invokeCompatible(wrapper, "setFly", new Object[]{Integer.valueOf(0)});
                rebuild = true;
                syncClient = true;
            }

            Object collision = invokeCompatible(wrapper, "getCollisionType", new Object[0]);
            if (collision instanceof Number && ((Number) collision).intValue() != 0) {
                invokeCompatible(wrapper, "setCollisionType", new Object[]{Integer.valueOf(0)});
                syncClient = true;
            }

            if (hard) {
                // Each state is read before acting, so the interrupt and disable calls are only
                // made when the ability data reports them as needed.
                Object abilities = invokeCompatible(wrapper, "getAbilityData", new Object[0]);
                if (abilities != null) {
                    Object enabled = invokeCompatible(abilities, "isEnabled", new Object[0]);
                    Object executing = invokeCompatible(abilities, "isExecutingAbility", new Object[0]);
                    if (Boolean.TRUE.equals(executing)) {
                        invokeCompatible(abilities, "interruptCurrentAbility", new Object[0]);
                    }
                    if (Boolean.TRUE.equals(enabled)) {
                        invokeCompatible(abilities, "setEnabled", new Object[]{Boolean.FALSE});
                    }
                }
            }

            if (rebuild) {
                invokeCompatible(wrapper, "updateAI", new Object[0]);
            }
            if (syncClient) {
                invokeCompatible(wrapper, "updateClient", new Object[0]);
            }
            setWrappedAttackTarget(wrapper, target);

            // Example: with now = 100 and entity id 7, the sum 107 has low bits 3, so no re-path;
            // at now = 101 the sum 108 passes. Different ids spread the re-paths over different
            // ticks.
            long now = npc.field_70170_p.func_82737_E();
            // Re-path through the script wrapper only on every fourth tick (offset by entity id).
            if (hard && horizontal > 2.75D && ((now + npc.func_145782_y()) & 3L) == 0L) {
                invokeCompatible(wrapper, "clearNavigation", new Object[0]);
                navigateWrappedToTarget(wrapper, target, 1.30D);
            }
        }

        if (npc instanceof EntityLiving) {
            try {
                EntityLiving living = (EntityLiving) npc;
                living.func_70624_b(target);
                living.func_70604_c(target);
                try {
                    living.func_70671_ap().func_75651_a(target, 180.0F, 180.0F);
                } catch (Throwable ignored) {
                }

                // The same horizontal value drives both this pathing threshold and the push below;
                // a path request also goes out in water at any distance.
                double repathDistance = hard ? 2.75D : 4.25D;
                if (horizontal > repathDistance || npc.func_70090_H()) {
                    // In hard mode, when moving away from the target, the current path is cleared
                    // before a new one is requested.
                    if (hard && toward < -0.005D) {
                        living.func_70661_as().func_75499_g();
                    }
                    living.func_70661_as().func_75497_a(target, hard ? 1.30D : 1.18D);
                }
            } catch (Throwable ignored) {
            }
        }

        /*
         * Push the NPC toward the target once it is beyond the allowance,
         * cancelling backward motion and capping horizontal speed.
         */
        if (horizontal > (hard ? 2.35D : 5.50D)) {
            // Example (hard): toward = -0.1 gives correction = min(0.30, 0.1 + 0.09) = 0.19 along
            // the unit direction; soft mode uses a 0.025 margin and a 0.12 cap.
            if (toward < -0.005D) {
                double correction = Math.min(hard ? 0.30D : 0.12D, (-toward) + (hard ? 0.09D : 0.025D));
                npc.field_70159_w += nx * correction;
                npc.field_70179_y += nz * correction;
            }

            if (hard) {
                // Acceleration is tiered by distance: 12 blocks gives 0.080, 7 gives 0.055, 3
                // gives 0.032.
                double accel = horizontal > 10.0D ? 0.080D : (horizontal > 5.0D ? 0.055D : 0.032D);
                npc.field_70159_w += nx * accel;
                npc.field_70179_y += nz * accel;
            }

            // The cap is applied after both additions, so correction plus acceleration can never
            // leave a horizontal length above 0.32 (hard) or 0.34 (soft).
            double maxHorizontal = hard ? 0.32D : 0.34D;
            double hs = Math.sqrt(npc.field_70159_w * npc.field_70159_w + npc.field_70179_y * npc.field_70179_y);
            if (hs > maxHorizontal && hs > 0.000001D) {
                npc.field_70159_w = npc.field_70159_w / hs * maxHorizontal;
                npc.field_70179_y = npc.field_70179_y / hs * maxHorizontal;
            }
            npc.field_70133_I = true;
        }

        try {
            // Only in hard mode, when field_70122_E is false, the entity is not in water and
            // field_70154_o is null: field_70181_x drops by 0.08 each call but not below -0.42.
            // Example: 0 becomes -0.08; -0.40 becomes -0.42.
            if (hard && !npc.field_70122_E && !npc.func_70090_H() && npc.field_70154_o == null) {
                npc.field_70181_x = Math.max(-0.42D, npc.field_70181_x - 0.08D);
                npc.field_70133_I = true;
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Gates run in order: reach, vertical gap, line of sight, then cooldown. Only when all of them
     * pass is an attack attempted and the cooldown rewritten.
     */
    public static void tickSupportMelee(EntityLivingBase npc, EntityPlayerMP target, int cooldownTicks) {
        if (!(npc instanceof EntityLiving) || target == null || npc.field_70170_p == null
                || npc.field_70170_p.field_72995_K || npc.field_70128_L || target.field_70128_L) {
            return;
        }

        // Reach grows with both field_70130_N values but never drops below 2.25. Example: 0.6 and
        // 0.6 give 1.35 + 1.2 = 2.55. It is compared against func_70068_e(target) as a squared
        // value.
        double reach = Math.max(2.25D, 1.35D + npc.field_70130_N + target.field_70130_N);
        if (npc.func_70068_e(target) > reach * reach) {
            return;
        }

        double npcY = npc.field_70163_u + npc.field_70131_O * 0.5D;
        double targetY = target.field_70163_u + target.field_70131_O * 0.5D;
        if (Math.abs(npcY - targetY) > 2.75D) {
            return;
        }

        try {
            // If the line-of-sight check throws, the exception is swallowed and the swing still
            // goes ahead.
            if (!npc.func_70685_l(target)) {
                return;
            }
        } catch (Throwable ignored) {
        }

        long now = npc.field_70170_p.func_82737_E();
        // The next allowed tick is stored on the entity's own NBT data, so the cooldown is per
        // entity, and no state is kept in this class.
        NBTTagCompound data = npc.getEntityData();
        long next = data.func_74763_f("HexSupportNextMeleeTick");
        if (next > now) {
            return;
        }

        EntityLiving living = (EntityLiving) npc;
        living.func_70624_b(target);
        faceTarget(npc, target);
        try {
            if (living.func_70652_k(target)) {
                npc.func_71038_i();
            }
        } catch (Throwable ignored) {
        }
        // Written even when the attack returns false or throws, so a miss also waits. Cooldowns
        // under 8 are raised to 8; for example, 0 gives now + 8.
        data.func_74772_a("HexSupportNextMeleeTick", now + Math.max(8, cooldownTicks));
    }

    /**
     * The setNpcFlyingState call and the field_70145_X write do not affect the return value; only
     * the reflected ais and stats writes do, and each reports true only when the old value
     * differed.
     */
    private static boolean forceCustomNpcGroundedState(EntityLivingBase npc) {
        if (npc == null) {
            return false;
        }

        boolean changed = false;
        try {
            npc.field_70145_X = false;
        } catch (Throwable ignored) {
        }
        try {
            invokeCompatible(npc, "setNpcFlyingState", new Object[]{Boolean.FALSE});
        } catch (Throwable ignored) {
        }

        try {
            // Looks up fields named ais and stats anywhere up the class chain. An entity without
            // them leaves changed false, and any exception skips just that block.
            Field aisField = findField(npc.getClass(), "ais");
            Object ais = aisField == null ? null : aisField.get(npc);
            if (ais != null) {
                changed |= setIntField(ais, "movementType", 0);
                changed |= setBooleanField(ais, "returnToStart", false);
                changed |= setBooleanField(ais, "movingPause", false);
                changed |= setBooleanField(ais, "npcInteracting", false);
                changed |= setBooleanField(ais, "stopAndInteract", false);
                changed |= setBooleanField(ais, "directLOS", false);
                changed |= setIntField(ais, "onAttack", 0);
                changed |= setIntField(ais, "tacticalChance", 0);
                changed |= setIntField(ais, "distanceToMelee", 2);
                changed |= setBooleanField(ais, "canSprint", true);
                // Enum constants are resolved by class and constant name at call time; if the enum
                // class or constant is absent, that one setter returns false and the rest still
                // run.
                changed |= setEnumField(ais, "movingType", "noppes.npcs.constants.EnumMovingType", "Standing");
                changed |= setEnumField(ais, "tacticalVariant", "noppes.npcs.constants.EnumNavType", "Default");
                changed |= setEnumField(ais, "combatPolicy", "noppes.npcs.constants.EnumCombatPolicy", "Brute");
            }
        } catch (Throwable ignored) {
        }

        try {
            Field statsField = findField(npc.getClass(), "stats");
            Object stats = statsField == null ? null : statsField.get(npc);
            if (stats != null) {
                changed |= setIntField(stats, "collidesWith", 0);
            }
        } catch (Throwable ignored) {
        }
        return changed;
    }

    /**
     * The heading is computed directly from the position offsets and written at once. Six fields
     * get the yaw and two get the pitch, so the current and previous values all match.
     */
    private static void faceTarget(EntityLivingBase npc, EntityPlayerMP target) {
        if (npc == null || target == null) {
            return;
        }
        double dx = target.field_70165_t - npc.field_70165_t;
        double dz = target.field_70161_v - npc.field_70161_v;
        double dy = (target.field_70163_u + target.func_70047_e() * 0.72D)
                - (npc.field_70163_u + npc.func_70047_e() * 0.72D);
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal < 0.000001D) {
            horizontal = 0.000001D;
        }
        // Example: dx = 0, dz = 1 gives atan2 = 90 degrees and a yaw of 0; dx = 1, dz = 0 gives a
        // yaw of -90. The pitch is negative when the target's aim point is higher.
        float yaw = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
        float pitch = (float) -(Math.atan2(dy, horizontal) * 180.0D / Math.PI);
        npc.field_70126_B = yaw;
        npc.field_70177_z = yaw;
        npc.field_70127_C = pitch;
        npc.field_70125_A = pitch;
        npc.field_70758_at = yaw;
        npc.field_70759_as = yaw;
        npc.field_70761_aq = yaw;
        npc.field_70760_ar = yaw;
        try {
            if (npc instanceof EntityLiving) {
                ((EntityLiving) npc).func_70671_ap().func_75651_a(target, 180.0F, 180.0F);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Walks from the given class up through its superclasses and returns the first declared field
     * with that name, made accessible. If a lookup or setAccessible fails, it moves on to the
     * superclass, and it returns null after Object.
     */
    private static Field findField(Class<?> type, String name) {
        while (type != null) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Throwable ignored) {
                type = type.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Reads before writing, so the result means "value actually changed"; a missing field, a type
     * mismatch or an access failure all return false.
     */
    private static boolean setIntField(Object target, String name, int value) {
        try {
            Field f = findField(target.getClass(), name);
            if (f == null) {
                return false;
            }
            int old = f.getInt(target);
            if (old == value) {
                return false;
            }
            f.setInt(target, value);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean setBooleanField(Object target, String name, boolean value) {
        try {
            Field f = findField(target.getClass(), name);
            if (f == null) {
                return false;
            }
            boolean old = f.getBoolean(target);
            if (old == value) {
                return false;
            }
            f.setBoolean(target, value);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean setEnumField(Object target, String fieldName, String enumClassName, String constant) {
        try {
            Field f = findField(target.getClass(), fieldName);
            if (f == null) {
                return false;
            }
            Class<?> enumClass = Class.forName(enumClassName);
            Object wanted = Enum.valueOf(enumClass.asSubclass(Enum.class), constant);
            Object old = f.get(target);
            // Identity comparison works because enum constants are singletons; a null old value
            // counts as different and gets replaced.
            if (old == wanted) {
                return false;
            }
            f.set(target, wanted);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * The player must also be wrapped, because setAttackTarget is matched by parameter type
     * against the wrapper object and not the raw entity.
     */
    private static void setWrappedAttackTarget(Object wrapper, EntityPlayerMP target) {
        if (wrapper == null || target == null) {
            return;
        }
        Object targetWrapper = scriptWrapper(target);
        if (targetWrapper == null) {
            return;
        }
        invokeCompatible(wrapper, "setAttackTarget", new Object[]{targetWrapper});
    }

    private static void navigateWrappedToTarget(Object wrapper, EntityPlayerMP target, double speed) {
        if (wrapper == null || target == null) {
            return;
        }
        invokeCompatible(wrapper, "navigateTo", new Object[]{
                Double.valueOf(target.field_70165_t),
                Double.valueOf(target.field_70163_u),
                Double.valueOf(target.field_70161_v),
                Double.valueOf(speed)
        });
    }

    private static double clamp(double value, double min, double max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * Loaded by name on every call, so the absence of noppes.npcs simply yields null. It also
     * returns null when getIEntity has no matching overload or itself returns null.
     */
    private static Object scriptWrapper(EntityLivingBase npc) {
        try {
            Class<?> apiClass = Class.forName("noppes.npcs.scripted.NpcAPI");
            Object api = apiClass.getMethod("Instance").invoke(null);
            return invokeCompatible(api, "getIEntity", new Object[]{npc});
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Scans public methods, including inherited ones, for a matching name and argument count whose
     * parameters accept the boxed arguments, and invokes the first that does not throw. null means
     * no match, failure on every candidate, or a void or null result; callers cannot tell these
     * apart. Example: {Integer 1} fits setFly(int) or setFly(Integer) but not setFly(long).
     */
    private static Object invokeCompatible(Object target, String name, Object[] args) {
        if (target == null || name == null) {
            return null;
        }
        if (args == null) {
            args = new Object[0];
        }
        Method[] methods = target.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if (!name.equals(method.getName()) || method.getParameterTypes().length != args.length) {
                continue;
            }
            if (!compatible(method.getParameterTypes(), args)) {
                continue;
            }
            try {
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (Throwable ignored) {
                // Try the next compatible overload.
            }
        }
        return null;
    }

    /**
     * A null argument fits only a reference parameter. Non-null arguments are checked with
     * isInstance against the boxed parameter type, so there is no widening: an Integer never fits
     * a double parameter.
     */
    private static boolean compatible(Class<?>[] params, Object[] args) {
        if (params == null || args == null || params.length != args.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                if (params[i].isPrimitive()) {
                    return false;
                }
                continue;
            }
            Class<?> expected = wrap(params[i]);
            if (!expected.isInstance(arg)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps each primitive to its wrapper class so isInstance can test boxed arguments; reference
     * types, including void's absence here, come back unchanged.
     */
    private static Class<?> wrap(Class<?> type) {
        if (type == null || !type.isPrimitive()) {
            return type;
        }
        if (type == Boolean.TYPE) return Boolean.class;
        if (type == Byte.TYPE) return Byte.class;
        if (type == Short.TYPE) return Short.class;
        if (type == Integer.TYPE) return Integer.class;
        if (type == Long.TYPE) return Long.class;
        if (type == Float.TYPE) return Float.class;
        if (type == Double.TYPE) return Double.class;
        if (type == Character.TYPE) return Character.class;
        return type;
    }
}
