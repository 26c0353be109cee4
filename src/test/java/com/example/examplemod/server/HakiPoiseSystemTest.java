/*
 * Checks the poise pool that technique and weapon hits drain on a host mob, reading it back
 * through HakiPoiseSystem's static getters. JUnit builds a new instance for each test, so each one
 * starts with its own world, player and mob at full poise. Hits go through hit(), which ticks the
 * world first, because the same attacker using the same technique twice in one tick is counted
 * once. Break stagger, the break cooldown and regeneration are all advanced by world ticks.
 */
package com.example.examplemod.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import com.example.examplemod.haki.HakiMasteryData;

import host.EntityHostMob;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.potion.Potion;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.SaveHandler;
import org.junit.Test;

/** The poise rules Haki hits rest on: damage by technique type, break and stagger, the break cooldown, regen. */
public class HakiPoiseSystemTest {

    private final WorldServer world;
    private final EntityPlayerMP player;
    private final EntityHostMob mob;

    public HakiPoiseSystemTest() throws Exception {
        world = new WorldServer(new SaveHandler(Files.createTempDirectory("hexworld").toFile()), 0);
        player = new EntityPlayerMP(new MinecraftServer(world), world, "Tester");
        mob = new EntityHostMob(world);
    }

    /**
     * Ticks before the hit so that consecutive hit() calls never share a tick. Returns the poise
     * left after the hit.
     */
    private float hit(String type) {
        world.tick();
        HakiPoiseSystem.applyTechniqueHit(player, mob, type);
        return HakiPoiseSystem.getCurrentPoise(mob);
    }

    @Test
    public void techniqueTypesDrainTheirOwnAmounts() {
        float max = HakiPoiseSystem.getMaximumPoise(mob);
        // 30 + 4 × √40 ≈ 55.30, the pool all later expected values are measured against.
        assertEquals(30 + 4 * Math.sqrt(40), max, 1e-3);
        // The finisher alone drains 28, leaving about 27.30.
        assertEquals(max - 28, hit("dragon_rising_finisher"), 1e-3);
        HakiPoiseSystem.applyTechniqueHit(player, mob, "dragon_rising");
        assertEquals("same attacker and technique in one tick counts once", max - 28, HakiPoiseSystem.getCurrentPoise(mob), 1e-3);
        // After a tick, dragon_rising drains 9, then hexasura_sword_slash drains 10.8. That puts
        // the pool 47.8 below max.
        assertEquals(max - 28 - 9, hit("dragon_rising"), 1e-3);
        assertEquals(max - 37 - 10.8f, hit("hexasura_sword_slash"), 1e-3);
        world.tick();
        // The weapon hit with 0 returns false yet still drains 4 more, moving the pool from 47.8
        // to 51.8 below max.
        assertFalse(HakiPoiseSystem.applyWeaponHit(player, mob, 0));
        assertEquals(max - 51.8f, HakiPoiseSystem.getCurrentPoise(mob), 1e-3);

        // reset refills the pool. The exp grants that follow raise the player's armament level,
        // which scales technique damage.
        HakiPoiseSystem.reset(mob);
        HakiMasteryData.addArmamentAwakeningExp(player, 1000, "test");
        HakiMasteryData.addMasteryExp(player, "armament", 25 * 12 * 12, "test");
        // 14 × 1.02 = 14.28 drained, so about 41.02 remains.
        assertEquals("2 levels above phoenix_rend's unlock: +2%", max - 14 * 1.02f, hit("phoenix_rend"), 1e-3);
    }

    @Test
    public void breakStaggersThenCoolsDownThenRegenerates() {
        float max = HakiPoiseSystem.getMaximumPoise(mob);
        world.tick();
        // A break returns true and leaves 42% of max, about 23.23. Stagger applies one potion at
        // amplifier 4 for 14 ticks and another at amplifier 1.
        assertTrue(HakiPoiseSystem.applyTechniqueHit(player, mob, "trichiliocosm_4"));
        assertEquals(max * 0.42f, HakiPoiseSystem.getCurrentPoise(mob), 1e-3);
        assertEquals(4, mob.func_70660_b(Potion.field_76421_d).func_76458_c());
        assertEquals(14, mob.func_70660_b(Potion.field_76421_d).func_76459_b());
        assertEquals(1, mob.func_70660_b(Potion.field_76437_t).func_76458_c());
        // The whole particle log is the failure message, so a miss shows what was actually
        // emitted.
        assertTrue(world.particleLog.toString(), world.particleLog.contains("largeexplode x1") && world.particleLog.contains("fireworksSpark x1"));

        // Removing the first potion lets the later assertFalse prove that the second break added
        // no new stagger.
        mob.func_82170_o(Potion.field_76421_d.field_76415_H);
        hit("asura_dead_mans_game");
        assertEquals("a second break within 48 ticks leaves 12% and no stagger", max * 0.12f, HakiPoiseSystem.getCurrentPoise(mob), 1e-3);
        assertFalse(mob.func_70644_a(Potion.field_76421_d));

        // The expected value is 12% plus ten steps of 1.6% of max, 28% in all (about 15.48). The
        // looser 1e-2 tolerance absorbs float accumulation over the ticks.
        for (int i = 0; i < 55; i++) world.tick();
        assertEquals(max * 0.12f + max * 0.016f * 10, HakiPoiseSystem.getCurrentPoise(mob), 1e-2);
        // After 100 more ticks the pool sits exactly at max, so regeneration stops at the cap
        // instead of overshooting.
        for (int i = 0; i < 100; i++) world.tick();
        assertEquals(max, HakiPoiseSystem.getCurrentPoise(mob), 1e-3);
    }
}
