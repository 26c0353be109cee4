package com.example.examplemod.survival;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import noppes.npcs.controllers.Faction;
import noppes.npcs.controllers.FactionController;
import noppes.npcs.controllers.ServerCloneController;
import noppes.npcs.entity.EntityCustomNpc;

/** Spawns survival bodies from CustomNPC clones and keeps them hostile. */
public final class SurvivalCustomNpcSpawner {
    private SurvivalCustomNpcSpawner() {}

    /**
     * Spawns a fresh body of the definition's CustomNPC clone around the player (body index of count, evenly spread on a
     * circle of the given distance), scaled by the definition's stat scale and tagged with the run and round.
     * Returns null when the clone is missing or the world refused the body.
     */
    public static SurvivalSpawnResult spawnFreshSupportBody(EntityPlayerMP player, SurvivalOpponentDefinition def, long runId,
                                                            int roundNumber, int index, int count, double distance) {
        if (player == null || def == null || player.field_70170_p == null) return null;
        NBTTagCompound data = ServerCloneController.Instance.getCloneData(player, def.getCloneName(), def.getCloneTab());
        if (data == null) return null;
        EntityCustomNpc npc = new EntityCustomNpc(player.field_70170_p);
        npc.func_70020_e(data);
        double angle = Math.toRadians(player.field_70177_z) + Math.PI * 2.0D * index / Math.max(1, count);
        npc.func_70012_b(player.field_70165_t - Math.sin(angle) * distance, player.field_70163_u,
                player.field_70161_v + Math.cos(angle) * distance, player.field_70177_z + 180.0F, 0.0F);
        if (def.getDisplayName() != null) npc.func_94058_c(def.getDisplayName());
        double scale = def.getEncounterStatScale();
        IAttributeInstance health = npc.func_110148_a(SharedMonsterAttributes.field_111267_a);
        health.func_111128_a(Math.max(1.0D, health.func_111125_b() * scale));
        IAttributeInstance attack = npc.func_110148_a(SharedMonsterAttributes.field_111264_e);
        attack.func_111128_a(attack.func_111125_b() * scale);
        npc.func_70606_j(npc.func_110138_aP());
        npc.getEntityData().func_74772_a("HexSurvivalRunId", runId);
        npc.getEntityData().func_74768_a("HexSurvivalRound", roundNumber);
        enforceSupportHostileFaction(npc);
        if (!player.field_70170_p.func_72838_d(npc)) return null;
        return new SurvivalSpawnResult(npc);
    }

    public static void remove(EntityLivingBase body) {
        if (body != null) body.func_70106_y();
    }

    /** Puts a CustomNPC body in a faction aggressive to players when its own is not. */
    public static void enforceSupportHostileFaction(EntityLivingBase body) {
        if (!(body instanceof EntityCustomNpc)) return;
        EntityCustomNpc npc = (EntityCustomNpc) body;
        if (npc.faction != null && npc.faction.isAggressiveToPlayers()) return;
        for (Faction faction : FactionController.getInstance().factions.values()) {
            if (faction.isAggressiveToPlayers()) {
                npc.setFaction(faction.id);
                return;
            }
        }
    }
}
