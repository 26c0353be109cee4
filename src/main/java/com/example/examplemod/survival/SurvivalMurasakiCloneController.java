/*
 * Drives a one-time clone wave for one roster opponent in a survival encounter. tick receives the
 * player, the encounter and the real boss. It first keeps each matching clone in the loaded world
 * hostile and chasing the player, then spawns three weakened clones once the boss's health falls
 * to 68% or below. A flag on the boss stops the wave from spawning a second time. Each clone
 * carries data tags naming its owner's UUID, and handleCloneDeath uses them to take a slice of
 * that owner's health the first time each clone dies.
 */
package com.example.examplemod.survival;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;

/**
 * Ninja Murasaki clone logic.
 * Spawns DB ninja clones when Murasaki drops to 68% HP and makes them pursue/attack the player.
 * Each clone defeated deals 4% of Ninja Murasaki's current max HP to the real Murasaki.
 */
public final class SurvivalMurasakiCloneController {
    public static final String ROSTER_ID = "db_ninja_murasaki";

    private static final String CLONE_ROSTER_ID = "db_ninja_murasaki_clone";
    private static final String TAG_WAVE_SPAWNED = "HexMurasakiCloneWaveSpawned";
    private static final String TAG_CLONE = "HexMurasakiClone";
    private static final String TAG_CLONE_COUNTED = "HexMurasakiCloneDefeatCounted";
    private static final String TAG_OWNER_UUID = "HexMurasakiCloneOwner";

    private static final int CLONE_COUNT = 3;
    private static final double TRIGGER_HEALTH_FRACTION = 0.68D;
    private static final double CLONE_STAT_SCALE = 0.22D;
    private static final double OWNER_HP_LOSS_PER_CLONE = 0.04D;

    private SurvivalMurasakiCloneController() {}

    public static void tick(EntityPlayerMP player, SurvivalEncounter encounter, EntityLivingBase realMurasaki) {
        if (player == null || encounter == null || realMurasaki == null || realMurasaki.field_70128_L) return;
        SurvivalOpponentDefinition base = encounter.getOpponent();
        if (!isMurasaki(base)) return;
        NBTTagCompound ownerTag = realMurasaki.getEntityData();
        // Pursuit is maintained on every call, before the spawn-once check, so clones keep chasing
        // after the wave has spawned.
        maintainClonePursuit(player, encounter, realMurasaki);
        if (ownerTag.func_74767_n(TAG_WAVE_SPAWNED)) return;
        float max = realMurasaki.func_110138_aP();
        if (max <= 0.0F) return;
        // Health fraction: 300 of 500 gives 0.6, which is not above 0.68 and triggers the wave.
        double fraction = Math.max(0.0D, (double) realMurasaki.func_110143_aJ() / max);
        if (fraction > TRIGGER_HEALTH_FRACTION) return;
        // The flag is set before spawning so later ticks skip this block; it is cleared again
        // below if the wave fails.
        ownerTag.func_74757_a(TAG_WAVE_SPAWNED, true);
        List<EntityLivingBase> spawned = new ArrayList<EntityLivingBase>();
        SurvivalOpponentDefinition cloneDef = cloneDefinition(base);
        // A boss without a UUID gives an empty owner string, which is stored on each clone.
        String ownerUuid = realMurasaki.func_110124_au() == null ? "" : realMurasaki.func_110124_au().toString();
        for (int i = 0; i < CLONE_COUNT; i++) {
            // The run id defaults to 0 when there is no run. Clones spawn at 70% of the base spawn
            // distance, at least 5 (a base of 12 gives 8.4).
            SurvivalSpawnResult result = SurvivalCustomNpcSpawner.spawnFreshSupportBody(player, cloneDef,
                    HexSurvivalManager.INSTANCE.getRun() == null ? 0L : HexSurvivalManager.INSTANCE.getRun().getRunId(),
                    encounter.getRoundNumber(), i, CLONE_COUNT, Math.max(5.0D, base.getSpawnDistance() * 0.7D));
            EntityLivingBase clone = result == null ? null : result.getEntity();
            // One failed spawn aborts the whole wave: the clones already spawned are removed and
            // the flag is cleared, so a later tick retries with all three.
            if (clone == null) {
                for (int j = 0; j < spawned.size(); j++) SurvivalCustomNpcSpawner.remove(spawned.get(j));
                ownerTag.func_74757_a(TAG_WAVE_SPAWNED, false);
                return;
            }
            NBTTagCompound cloneTag = clone.getEntityData();
            cloneTag.func_74757_a(TAG_CLONE, true);
            // The counted flag starts false so that handleCloneDeath damages the owner only once
            // per clone.
            cloneTag.func_74757_a(TAG_CLONE_COUNTED, false);
            cloneTag.func_74778_a(TAG_OWNER_UUID, ownerUuid);
            SurvivalOpponentMobilityController.applySupportPursuitDefaults(clone, player);
            spawned.add(clone);
        }
        player.func_145747_a(new ChatComponentText("§5[Hex Survival] §dNinja Murasaki used §fShadow Clones§d! §7Defeating a clone hurts the real one."));
    }

    private static void maintainClonePursuit(EntityPlayerMP player, SurvivalEncounter encounter, EntityLivingBase realMurasaki) {
        if (player == null || player.field_70170_p == null || encounter == null || realMurasaki == null) return;
        SurvivalRun run = HexSurvivalManager.INSTANCE.getRun();
        if (run == null) return;
        String ownerUuid = realMurasaki.func_110124_au() == null ? "" : realMurasaki.func_110124_au().toString();
        // Iterates over a copy of the loaded entity list, so the controllers called per clone
        // cannot disturb the loop.
        List<Object> copy = new ArrayList<Object>(player.field_70170_p.field_72996_f);
        for (int i = 0; i < copy.size(); i++) {
            Object obj = copy.get(i);
            if (!(obj instanceof EntityLivingBase)) continue;
            EntityLivingBase clone = (EntityLivingBase) obj;
            if (clone.field_70128_L || clone == realMurasaki) continue;
            try {
                NBTTagCompound tag = clone.getEntityData();
                if (tag == null || !tag.func_74767_n(TAG_CLONE)) continue;
                // Clones from another run or round are left alone.
                if (tag.func_74763_f("HexSurvivalRunId") != run.getRunId()) continue;
                if (tag.func_74762_e("HexSurvivalRound") != encounter.getRoundNumber()) continue;
                String owner = tag.func_74779_i(TAG_OWNER_UUID);
                // When the boss has no UUID, the owner check is skipped and every clone of this
                // run and round is driven.
                if (ownerUuid.length() > 0 && !ownerUuid.equals(owner)) continue;
                SurvivalCustomNpcSpawner.enforceSupportHostileFaction(clone);
                SurvivalOpponentCombatController.tick(clone, player, encounter);
                SurvivalOpponentMobilityController.forcePlayerPursuit(clone, player, true);
                SurvivalOpponentMobilityController.tickSupportMelee(clone, player, 14);
            } catch (Throwable ignored) {}
        }
    }

    /** Returns true when the defeated entity is a Murasaki clone. */
    public static boolean handleCloneDeath(EntityLivingBase defeated, SurvivalEncounter encounter) {
        // Returns false for a missing entity, for other opponents, and for entities without the
        // clone tag.
        if (defeated == null || encounter == null || !isMurasaki(encounter.getOpponent())) return false;
        NBTTagCompound tag = defeated.getEntityData();
        if (!tag.func_74767_n(TAG_CLONE)) return false;
        // An already-counted clone still returns true but deals no more damage, so a death handled
        // twice chips the owner only once.
        if (tag.func_74767_n(TAG_CLONE_COUNTED)) return true;
        tag.func_74757_a(TAG_CLONE_COUNTED, true);
        EntityLivingBase owner = findOwner(defeated, tag.func_74779_i(TAG_OWNER_UUID));
        if (owner != null && !owner.field_70128_L && owner.func_110143_aJ() > 0.0F) {
            // The chip is 4% of max health, at least 1, and never takes the owner below 1 health:
            // max 500 and health 120 gives a chip of 20 and health 100; health 15 drops only to 1.
            float max = Math.max(1.0F, owner.func_110138_aP());
            float chip = (float) Math.max(1.0D, max * OWNER_HP_LOSS_PER_CLONE);
            owner.func_70606_j(Math.max(1.0F, owner.func_110143_aJ() - chip));
        }
        return true;
    }

    private static boolean isMurasaki(SurvivalOpponentDefinition def) {
        return def != null && ROSTER_ID.equals(def.getRosterId());
    }

    private static SurvivalOpponentDefinition cloneDefinition(SurvivalOpponentDefinition base) {
        // Copies the base's tier and profiles, takes the base's clone tab and clone name, and
        // gives the clone its own display name and roster id. The stat scale is 22% of the base,
        // floored at 0.01, so 1.5 becomes 0.33.
        return new SurvivalOpponentDefinition(base.getCloneTab(), base.getCloneName(), base.getSpawnDistance(), 0L,
                base.getTier(), false, base.getScalingProfile(), base.getVisualProfile(), base.getMobilityProfile(),
                base.getCombatProfile(), "Ninja Murasaki Clone", CLONE_ROSTER_ID, Integer.MIN_VALUE,
                base.isDoubleOrNothing(), Math.max(0.01D, base.getEncounterStatScale() * CLONE_STAT_SCALE));
    }

    private static EntityLivingBase findOwner(EntityLivingBase context, String uuidText) {
        // Empty or missing UUID text returns null without a scan.
        if (context == null || context.field_70170_p == null || uuidText == null || uuidText.length() == 0) return null;
        UUID wanted;
        // Unparseable UUID text also yields null.
        try { wanted = UUID.fromString(uuidText); } catch (Throwable ignored) { return null; }
        // Linear scan of the loaded entities; the first living entity with the matching UUID is
        // returned.
        List<?> loaded = context.field_70170_p.field_72996_f;
        for (int i = 0; i < loaded.size(); i++) {
            Object entry = loaded.get(i);
            if (!(entry instanceof EntityLivingBase)) continue;
            EntityLivingBase living = (EntityLivingBase) entry;
            if (living.func_110124_au() != null && wanted.equals(living.func_110124_au())) return living;
        }
        return null;
    }
}
