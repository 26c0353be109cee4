package com.example.examplemod.survival;

import java.util.Random;

import com.example.examplemod.server.DragonFistRushController;

import JinRyuu.JRMCore.entity.EntityEnergyAtt;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.DamageSource;

/**
 * Ki attacks of a survival opponent. Each tick it picks, from the loadout of the opponent's roster, an ultimate or a super
 * move that fits its form stage and its distance to the player once that move's cooldown (kept in the npc's entity data)
 * is over, and fires it: as a JRMCore energy attack, or as a melee hit for the rush and time-skip moves.
 * Damage is the npc's melee damage times the move's melee ratio.
 */
public final class SurvivalOpponentCombatController {
    private static final String TAG_NEXT_SUPER = "HexSurvivalNextSuperTick";
    private static final String TAG_NEXT_ULTIMATE = "HexSurvivalNextUltimateTick";
    private static final int SUPER_MIN_COOLDOWN = 60;
    private static final int SUPER_MAX_COOLDOWN = 110;

    private SurvivalOpponentCombatController() {}

    public static void tick(EntityLivingBase npc, EntityPlayerMP target, SurvivalEncounter encounter) {
        if (npc == null || target == null || encounter == null || encounter.getOpponent() == null || npc.field_70170_p == null
                || npc.field_70170_p.field_72995_K || npc.field_70128_L || target.field_70128_L) return;
        SurvivalCharacterCombatLoadout loadout = SurvivalCharacterCombatLoadout.forRoster(encounter.getOpponent().getRosterId());
        int stage = encounter.getOpponent().getFormStage();
        double distance = npc.func_70032_d(target);
        long now = npc.field_70170_p.func_82737_E();
        Random rng = npc.field_70170_p.field_73012_v;
        NBTTagCompound data = npc.getEntityData();
        // The ultimate charges from the first tick the opponent fights; supers are ready at once.
        if (!data.func_74764_b(TAG_NEXT_ULTIMATE)) {
            data.func_74772_a(TAG_NEXT_ULTIMATE, now + roll(rng, loadout.getUltimateMinCooldown(), loadout.getUltimateMaxCooldown()));
        }
        if (now >= data.func_74763_f(TAG_NEXT_ULTIMATE)) {
            SurvivalCharacterCombatLoadout.KiMove move = loadout.chooseUltimate(rng, stage, distance);
            if (move != null) {
                fire(npc, target, move);
                target.func_145747_a(new ChatComponentText("§5[Hex Survival] §d" + npc.func_70005_c_() + " used §f" + move.name + "§d!"));
                data.func_74772_a(TAG_NEXT_ULTIMATE, now + roll(rng, loadout.getUltimateMinCooldown(), loadout.getUltimateMaxCooldown()));
                return;
            }
        }
        if (now < data.func_74763_f(TAG_NEXT_SUPER)) return;
        SurvivalCharacterCombatLoadout.KiMove move = loadout.chooseSuper(rng, stage, distance);
        if (move == null) return;
        fire(npc, target, move);
        data.func_74772_a(TAG_NEXT_SUPER, now + roll(rng, SUPER_MIN_COOLDOWN, SUPER_MAX_COOLDOWN));
    }

    private static void fire(EntityLivingBase npc, EntityPlayerMP target, SurvivalCharacterCombatLoadout.KiMove move) {
        IAttributeInstance attack = npc.func_110148_a(SharedMonsterAttributes.field_111264_e);
        float damage = (float) ((attack == null ? 1.0D : attack.func_111126_e()) * move.meleeRatio);
        double dx = target.field_70165_t - npc.field_70165_t;
        double dz = target.field_70161_v - npc.field_70161_v;
        npc.func_71038_i();
        if (move.kind == SurvivalCharacterCombatLoadout.MoveKind.NATIVE_KI || move.kind == SurvivalCharacterCombatLoadout.MoveKind.TRI_BEAM) {
            double dy = target.field_70163_u + target.field_70131_O * 0.5D - (npc.field_70163_u + npc.func_70047_e());
            npc.field_70170_p.func_72838_d(new EntityEnergyAtt(npc, dx, dy, dz, move.type, move.speed, move.density, move.charge, move.color, damage));
            return;
        }
        // Rush and time-skip moves carry the npc next to the player and strike (the Dragon Fist rush with its dragon).
        double horizontal = Math.max(0.001D, Math.sqrt(dx * dx + dz * dz));
        npc.func_70107_b(target.field_70165_t - dx / horizontal * 1.2D, target.field_70163_u, target.field_70161_v - dz / horizontal * 1.2D);
        if (move.kind == SurvivalCharacterCombatLoadout.MoveKind.DRAGON_FIST_RUSH) DragonFistRushController.executeNpc(npc, target, damage);
        else target.func_70097_a(DamageSource.func_76358_a(npc), damage);
    }

    private static long roll(Random rng, int min, int max) {
        return min + rng.nextInt(Math.max(1, max - min + 1));
    }
}
