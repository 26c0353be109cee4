/*
 * Calls the survival controllers directly as library functions, in a world holding one player at
 * (8.5, 64, 8.5) and a clone template named "Ninja Murasaki". Every test that spawns entities runs
 * start() first; the loadout test needs no world. def() builds an opponent definition in which
 * only the roster, mobility profile and stage vary. Results are observed through the world's
 * entity list, entity-data keys, the player's chatLines and func_110143_aJ values.
 */
package com.example.examplemod.survival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.example.examplemod.entity.EntityHexDragon;

import JinRyuu.JRMCore.entity.EntityEnergyAtt;
import host.EntityHostMob;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.SaveHandler;
import noppes.npcs.constants.EnumCombatPolicy;
import noppes.npcs.controllers.ServerCloneController;
import noppes.npcs.entity.EntityCustomNpc;
import org.junit.Test;

/** The survival helpers as library calls: Murasaki's shadow clones, flight setup, loadouts, ki attacks. */
public class SurvivalHelpersTest {
    private WorldServer world;
    private EntityPlayerMP player;

    /**
     * The server is not kept in a field. The player reads it back through the static
     * MinecraftServer.func_71276_C, so constructing the server must come before building the
     * player.
     */
    private void start() throws Exception {
        world = new WorldServer(new SaveHandler(Files.createTempDirectory("hexsurvival").toFile()), 0);
        new MinecraftServer(world);
        player = new EntityPlayerMP(MinecraftServer.func_71276_C(), world, "Player");
        player.func_70012_b(8.5D, 64.0D, 8.5D, 0F, 0F);
        world.func_72838_d(player);
        // Registers the template under the same name that def() gives the opponent. The NPC passed
        // here is never spawned, so clones() does not see it.
        ServerCloneController.Instance.addClone(new EntityCustomNpc(world), "Ninja Murasaki", 3);
    }

    /**
     * The other arguments stay fixed. "Ninja Murasaki" is the display name that appears in the
     * expected chat lines.
     */
    private static SurvivalOpponentDefinition def(String roster, SurvivalOpponentMobilityProfile mobility, int stage) {
        return new SurvivalOpponentDefinition(3, "Ninja Murasaki", 10.0D, 500L, 2, true, null, null, mobility, null,
                "Ninja Murasaki", roster, stage, false, 1.0D);
    }

    /**
     * Keeps only custom NPCs not flagged by field_70128_L, so clones removed by the controller
     * drop out of the count.
     */
    private List<EntityCustomNpc> clones() {
        List<EntityCustomNpc> out = new ArrayList<EntityCustomNpc>();
        for (Object o : world.field_72996_f) if (o instanceof EntityCustomNpc && !((EntityCustomNpc) o).field_70128_L) out.add((EntityCustomNpc) o);
        return out;
    }

    @Test
    public void murasakiAt68PercentSpawnsThreeClonesThatChaseAndHitAndWhoseDeathChipsTheOwner() throws Exception {
        start();
        // The encounter is round 4, which reappears below as the clone's "HexSurvivalRound". The
        // owner stands 10 blocks from the player along z.
        SurvivalEncounter encounter = new SurvivalEncounter(def(SurvivalMurasakiCloneController.ROSTER_ID, null, Integer.MIN_VALUE), 4);
        EntityHostMob owner = new EntityHostMob(world);
        owner.func_70012_b(8.5D, 64.0D, 18.5D, 0F, 0F);
        world.func_72838_d(owner);
        owner.func_70606_j(28.0F);                       // 70 %: no clones yet
        SurvivalMurasakiCloneController.tick(player, encounter, owner);
        assertEquals(0, clones().size());
        // Dropping just below the 68% threshold lets the same tick call spawn the whole wave of
        // three.
        owner.func_70606_j(27.0F);                       // 67.5 %
        SurvivalMurasakiCloneController.tick(player, encounter, owner);
        List<EntityCustomNpc> clones = clones();
        assertEquals(3, clones.size());
        assertTrue(player.chatLines.toString(), player.chatLines.contains("§5[Hex Survival] §dNinja Murasaki used §fShadow Clones§d! §7Defeating a clone hurts the real one."));
        EntityCustomNpc clone = clones.get(0);
        assertEquals("Ninja Murasaki Clone", clone.func_70005_c_());
        assertEquals(HexSurvivalManager.INSTANCE.getRun().getRunId(), clone.getEntityData().func_74763_f("HexSurvivalRunId"));
        assertEquals(4, clone.getEntityData().func_74762_e("HexSurvivalRound"));
        // Each clone is built with 22% of 20, which is 4.4.
        assertEquals(0.22F * 20.0F, clone.func_110138_aP(), 0.001F);
        assertEquals(0, clone.ais.movementType);
        assertSame(EnumCombatPolicy.Brute, clone.ais.combatPolicy);
        assertTrue(clone.faction.isAggressiveToPlayers());
        assertSame(player, clone.func_70638_az());
        double before = clone.func_70032_d(player);
        // Ticking the world and the controller together for 40 ticks lets the clones close in. The
        // first clone goes from more than 6 blocks to under 3, lands a melee, and sets
        // "HexSupportNextMeleeTick".
        for (int i = 0; i < 40; i++) {
            world.tick();
            SurvivalMurasakiCloneController.tick(player, encounter, owner);
        }
        assertEquals(3, clones().size());                // one wave only
        assertTrue(before + " -> " + clone.func_70032_d(player), clone.func_70032_d(player) < 3.0D && before > 6.0D);
        assertTrue(clone.getEntityData().func_74763_f("HexSupportNextMeleeTick") > 0L);
        assertTrue(player.func_110143_aJ() < 20.0F);

        // Each clone death takes 1.6 from the owner. Reporting the same clone again still returns
        // true but does not chip a second time.
        assertTrue(SurvivalMurasakiCloneController.handleCloneDeath(clone, encounter));
        assertEquals(27.0F - 1.6F, owner.func_110143_aJ(), 0.001F);
        assertTrue(SurvivalMurasakiCloneController.handleCloneDeath(clone, encounter));   // counted once
        assertEquals(27.0F - 1.6F, owner.func_110143_aJ(), 0.001F);
        // At 1.5, a 1.6 chip would go below zero, so the result is held at 1.0. Passing the owner
        // itself is not a clone and returns false.
        owner.func_70606_j(1.5F);
        assertTrue(SurvivalMurasakiCloneController.handleCloneDeath(clones.get(1), encounter));
        assertEquals(1.0F, owner.func_110143_aJ(), 0.001F);                                // never kills
        assertFalse(SurvivalMurasakiCloneController.handleCloneDeath(owner, encounter));
    }

    @Test
    public void flightSettingsReachTheNpcWrapper() throws Exception {
        start();
        EntityCustomNpc npc = new EntityCustomNpc(world);
        // The flying profile sets movementType 1 and copies its speed, gravity, height limit and
        // limit flag into ais. aiUpdates and clientUpdates are each raised once.
        SurvivalOpponentMobilityController.onSpawn(npc, def("frieza_forms", new SurvivalOpponentMobilityProfile(true, 1.6D, 0.25D, 40, true), 0));
        assertEquals(1, npc.ais.movementType);
        assertEquals(1.6D, npc.ais.flySpeed, 0.0D);
        assertEquals(0.25D, npc.ais.flyGravity, 0.0D);
        assertEquals(40, npc.ais.flyHeightLimit);
        assertTrue(npc.ais.hasFlyLimit);
        assertEquals(1, npc.aiUpdates);
        assertEquals(1, npc.clientUpdates);
        EntityCustomNpc grounded = new EntityCustomNpc(world);
        // With the flying flag off, aiUpdates stays at 0, so the grounded NPC's AI is not touched.
        SurvivalOpponentMobilityController.onSpawn(grounded, def("frieza_forms", new SurvivalOpponentMobilityProfile(false, 1.6D, 0.25D, 40, true), 0));
        assertEquals(0, grounded.aiUpdates);
    }

    @Test
    public void loadoutGivesTheRosterMovesOrNullWhenNoneFits() {
        // A fixed seed makes the random picks repeatable. The padded, mixed-case roster id still
        // finds the kid Goku loadout.
        Random rng = new Random(1);
        SurvivalCharacterCombatLoadout kid = SurvivalCharacterCombatLoadout.forRoster(" DB_Kid_Goku ");
        assertEquals("Full-Power Kamehameha", kid.chooseUltimate(rng, 0, 20.0D).name);
        assertTrue(kid.chooseSuper(rng, 0, 20.0D).name.matches("Kamehameha|Orange Ki Shot"));
        assertNull(kid.chooseSuper(rng, 0, 1.0D));                                          // too close
        // The same roster gives no ultimate with 2 as second argument but the Great Ape blast with
        // 1 and a third argument of 50.
        assertNull(SurvivalCharacterCombatLoadout.forRoster("vegeta_forms").chooseUltimate(rng, 2, 20.0D));
        assertEquals("Great Ape Super Mouth Blast", SurvivalCharacterCombatLoadout.forRoster("vegeta_forms").chooseUltimate(rng, 1, 50.0D).name);
        // An id with no loadout of its own gets the generic one, whose least ultimate cooldown is
        // 255.
        assertEquals(255, SurvivalCharacterCombatLoadout.forRoster("db_ninja_murasaki").getUltimateMinCooldown());   // generic
    }

    @Test
    public void combatControllerFiresAnEnergyAttackThatHitsThePlayer() throws Exception {
        start();
        EntityCustomNpc npc = new EntityCustomNpc(world);
        // The NPC stands 12 blocks from the player along z.
        npc.func_70012_b(8.5D, 64.0D, 20.5D, 0F, 0F);
        world.func_72838_d(npc);
        SurvivalEncounter encounter = new SurvivalEncounter(def("db_kid_goku", null, 0), 1);
        SurvivalOpponentCombatController.tick(npc, player, encounter);
        EntityEnergyAtt attack = null;
        for (Object o : world.field_72996_f) if (o instanceof EntityEnergyAtt) attack = (EntityEnergyAtt) o;
        // The loop keeps the last energy attack found. With exactly one present, it is the one
        // just fired, thrown by the NPC and carrying damage and power.
        assertSame(npc, attack.getThrower());
        assertTrue(attack.getDamage() > 0F && attack.getPower(attack) >= 1L);
        SurvivalOpponentCombatController.tick(npc, player, encounter);                       // cooling down: nothing more
        int attacks = 0;
        for (Object o : world.field_72996_f) if (o instanceof EntityEnergyAtt) attacks++;
        assertEquals(1, attacks);
        // Ticks until the attack is flagged field_70128_L or 60 ticks pass, then expects the
        // player's func_110143_aJ below 20.
        for (int i = 0; i < 60 && !attack.field_70128_L; i++) world.tick();
        assertTrue(player.func_110143_aJ() < 20.0F);                                        // the attack reached the player

        // Setting "HexSurvivalNextUltimateTick" to 0 makes the ultimate due on the next controller
        // tick.
        npc.getEntityData().func_74772_a("HexSurvivalNextUltimateTick", 0L);              // ultimate charged
        SurvivalOpponentCombatController.tick(npc, player, encounter);
        assertTrue(player.chatLines.contains("§5[Hex Survival] §dCustomNpc used §fFull-Power Kamehameha§d!"));
        EntityCustomNpc hit = new EntityCustomNpc(world);                                   // Hit's time skips land as melee
        hit.func_70012_b(8.5D, 64.0D, 30.5D, 0F, 0F);
        world.func_72838_d(hit);
        hit.getEntityData().func_74772_a("HexSurvivalNextUltimateTick", 0L);
        float hp = player.func_110143_aJ();
        // For the "hit" roster, the ultimate moves the NPC to within 1.5 blocks of the player and
        // lowers the player's func_110143_aJ in that same call.
        SurvivalOpponentCombatController.tick(hit, player, new SurvivalEncounter(def("hit", null, 0), 1));
        assertTrue(hit.func_70032_d(player) < 1.5D && player.func_110143_aJ() < hp);
        EntityCustomNpc goku = new EntityCustomNpc(world);                                  // Goku's Dragon Fist rush brings its dragon
        goku.func_70012_b(8.5D, 64.0D, 11.5D, 0F, 0F);
        world.func_72838_d(goku);
        goku.getEntityData().func_74772_a("HexSurvivalNextUltimateTick", 0L);
        // For "goku_ssj4", the ultimate's rush spawns an EntityHexDragon, which the scan of the
        // entity list below looks for.
        SurvivalOpponentCombatController.tick(goku, player, new SurvivalEncounter(def("goku_ssj4", null, 0), 1));
        boolean dragon = false;
        for (Object o : world.field_72996_f) dragon |= o instanceof EntityHexDragon;
        assertTrue(dragon);
    }
}
