/*
 * Exercises WeaponHakiSlashController and SwordKiClashResolver with the player standing at (0.5,
 * 64, 0.5), yaw 0, and an item in slot 0. Refusals are read from the player's chatLines, spent Ki
 * through JRMCoreH.getKi, and spawned waves by counting the world's entity list. Cooldowns pass
 * only through world.tick(). A multi-phase technique advances only when tickDragonRising is called
 * after each tick. clash() spawns a wave and a ki attack head-on and reports which one survives
 * SwordKiClashResolver.
 */
package com.example.examplemod.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import com.example.examplemod.entity.EntityHakiSlashWave;
import com.example.examplemod.haki.HakiMasteryData;

import JinRyuu.JRMCore.JRMCoreH;
import JinRyuu.JRMCore.entity.EntityEnergyAtt;
import host.EntityHostMob;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.SaveHandler;
import org.junit.Test;

/** The technique rules: weapon, cooldown and Ki refusals, phases of a multi-phase technique, clash outcomes. */
public class HakiTechniqueRulesTest {

    private final WorldServer world;
    private final EntityPlayerMP p;

    public HakiTechniqueRulesTest() throws Exception {
        Items.bootstrap();
        world = new WorldServer(new SaveHandler(Files.createTempDirectory("hexworld").toFile()), 0);
        p = new EntityPlayerMP(new MinecraftServer(world), world, "Tester");
        p.func_70012_b(0.5, 64, 0.5, 0F, 0F);
        // Spawning the player puts it in the entity list that count() scans and that the
        // techniques search for targets.
        world.func_72838_d(p);
        p.field_71071_by.field_70462_a[0] = new ItemStack(Items.field_151048_u);
    }

    /**
     * isInstance also counts subclasses of type found in the world's entity list.
     */
    private int count(Class<?> type) {
        int n = 0;
        for (Object o : world.field_72996_f) if (type.isInstance(o)) n++;
        return n;
    }

    /**
     * Places a mob dz blocks along z from the player. At yaw 0 the player faces +z, so a positive
     * dz is in front and a negative one behind.
     */
    private EntityHostMob mob(double dz) {
        EntityHostMob mob = new EntityHostMob(world);
        mob.func_70012_b(0.5, 64, 0.5 + dz, 0F, 0F);
        world.func_72838_d(mob);
        return mob;
    }

    @Test
    public void refusalsSpendNothingAndStartNoCooldown() {
        HakiMasteryData.addArmamentAwakeningExp(p, 1000, "test");
        p.chatLines.clear();
        // Slot 1 was never filled, so the slash is refused: no wave spawns and Ki stays at 600.
        p.field_71071_by.field_70461_c = 1;
        WeaponHakiSlashController.trySlash(p);
        assertEquals("§7[Haki] §cHold a weapon to use Sword Slash.", p.chatLines.remove(0));
        assertEquals(0, count(EntityHakiSlashWave.class));
        assertEquals(600, JRMCoreH.getKi(p));

        p.field_71071_by.field_70461_c = 0;
        // With the item in slot 0 selected, one wave spawns and 60 Ki is spent (600 → 540).
        WeaponHakiSlashController.trySlash(p);
        assertEquals(1, count(EntityHakiSlashWave.class));
        assertEquals(540, JRMCoreH.getKi(p));
        world.tick();
        // One tick later the cooldown refuses with 1.5s left and spends nothing. The 30 ticks
        // below are then enough to clear it.
        WeaponHakiSlashController.trySlash(p);
        assertEquals("§5[Sword Slash] §7Ready in §f1.5s§7.", p.chatLines.remove(0));
        assertEquals(540, JRMCoreH.getKi(p));

        for (int i = 0; i < 30; i++) world.tick();
        // The cooldown is over but only 10 Ki remains against a cost of 60, so the slash is
        // refused and Ki is left untouched.
        JRMCoreH.setKi(p, 10);
        WeaponHakiSlashController.trySlash(p);
        assertEquals("§c[Sword Slash] Not enough Ki: §f60§c needed, §f10§c left.", p.chatLines.remove(0));
        assertEquals(10, JRMCoreH.getKi(p));
    }

    @Test
    public void dragonRisingStrikesItsPhasesThenItsFinisher() {
        HakiMasteryData.addArmamentAwakeningExp(p, 1000, "test");
        HakiMasteryData.addMasteryExp(p, "armament", 25 * 15 * 15, "test");
        // Both mobs are 3 blocks from the player along z, one in front and one behind.
        EntityHostMob front = mob(3), behind = mob(-3);
        float poise = HakiPoiseSystem.getMaximumPoise(front);
        // The first phase lands at once, taking 8.4 from the front mob's func_110143_aJ, which
        // starts at 40.
        WeaponHakiSlashController.tryDragonRising(p);
        assertEquals(40 - 8.4F, front.func_110143_aJ(), 1e-4);
        // Ten tick-and-advance steps cover the two later phases, 5 ticks apart, plus the finisher.
        for (int i = 0; i < 10; i++) {
            world.tick();
            WeaponHakiSlashController.tickDragonRising(p);
        }
        assertEquals("three phases, 5 ticks apart", 40 - 3 * 8.4F, front.func_110143_aJ(), 1e-4);
        assertEquals("9 + 9 + finisher 28", poise - 46, HakiPoiseSystem.getCurrentPoise(front), 1e-3);
        // The mob behind is never hit, and the "HexHakiTechAction" key is gone once the technique
        // ends.
        assertEquals(40F, behind.func_110143_aJ(), 0);
        assertFalse(p.getEntityData().func_74764_b("HexHakiTechAction"));
    }

    /** A wave and a ki attack of the given powers meet; returns "wave beam" alive flags. */
    private String clash(float wavePower, float beamPower, EntityLivingBase thrower) {
        // The wave flies along +z and the ki attack along -z, so they meet. Both are spawned
        // before resolveNearby runs from the wave's side.
        EntityHakiSlashWave wave = new EntityHakiSlashWave(world, p, 0, 0, 1, wavePower, 1.2F, 16, 0, 0, false, "sword_slash");
        EntityEnergyAtt beam = new EntityEnergyAtt(thrower, 0, 0, -1, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, beamPower);
        world.func_72838_d(wave);
        world.func_72838_d(beam);
        SwordKiClashResolver.resolveNearby(wave);
        // Each flag is the negation of field_70128_L, so "true" means that entity was not marked
        // by the clash.
        String out = !wave.field_70128_L + " " + !beam.field_70128_L;
        // func_70106_y is called on both before returning, so the next clash() call does not meet
        // this pair again.
        wave.func_70106_y();
        beam.func_70106_y();
        return out;
    }

    @Test
    public void clashOutcomeFollowsThePowerRatio() {
        EntityHostMob enemy = mob(1.5);
        // Ratio is wavePower / beamPower. At 1.5 and at 3 the beam breaks either way; only at 3 is
        // the last logged sound the anvil one.
        assertEquals("ratio 0.5: the slash breaks", "false true", clash(10, 20, enemy));
        assertEquals("ratio 1: both break", "false false", clash(20, 20, enemy));
        assertEquals("ratio 1.5: the beam breaks", "true false", clash(30, 20, enemy));
        assertFalse(world.soundLog.get(world.soundLog.size() - 1).startsWith("random.anvil_land"));
        assertEquals("ratio 3: the beam is cut", "true false", clash(60, 20, enemy));
        assertTrue(world.soundLog.get(world.soundLog.size() - 1).startsWith("random.anvil_land"));
        // The ki attack thrown by the wave's own owner is skipped, so both stay alive.
        assertEquals("own ki attack: no clash", "true true", clash(10, 20, p));
    }
}
