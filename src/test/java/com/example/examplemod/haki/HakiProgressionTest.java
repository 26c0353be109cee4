/*
 * Feeds Haki EXP into a fresh player and checks the derived levels, track unlocks, technique
 * gating, cooldown scaling and weapon coating mode. Going by the asserts, level L is reached at 25
 * × L² mastery EXP: 225 gives Lv 3, 9,999 gives Lv 19 and 10,000 gives Lv 20. Armament awakens at
 * 1,000 awakening EXP, armament Lv 20 unlocks ryuo, and maxing ryuo leaves conqueror unlocked in
 * the client export.
 */
package com.example.examplemod.haki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.SaveHandler;
import org.junit.Test;

/** Mastery levels from EXP, natural track unlocks, the technique gate and the coating mode the player's Haki allows. */
public class HakiProgressionTest {

    private final EntityPlayerMP p;

    /**
     * JUnit makes a new instance for each test method, so every test starts from an untouched
     * player in its own temporary world.
     */
    public HakiProgressionTest() throws Exception {
        WorldServer world = new WorldServer(new SaveHandler(Files.createTempDirectory("hexworld").toFile()), 0);
        p = new EntityPlayerMP(new MinecraftServer(world), world, "Tester");
    }

    @Test
    public void levelsComeFromExpAndUnlockTheNextTrack() {
        // 999 awakening EXP is one short and 1 more crosses the 1,000 mark, so the unlock and its
        // chat line arrive on the second call.
        HakiMasteryData.addArmamentAwakeningExp(p, 999, "test");
        assertFalse(HakiMasteryData.isTrackUnlocked(p, "armament"));
        HakiMasteryData.addArmamentAwakeningExp(p, 1, "test");
        assertTrue(HakiMasteryData.isTrackUnlocked(p, "armament"));
        assertEquals("§6[Haki] §aYour §fArmament Haki§a awakened!", p.chatLines.get(0));

        // 25 × 20 × 20 − 1 = 9,999 gives Lv 19. The single technique EXP awarded next lands on
        // armament and makes it 10,000, which is Lv 20 and unlocks ryuo.
        HakiMasteryData.addMasteryExp(p, "armament", 25 * 20 * 20 - 1, "test");
        assertEquals(19, HakiMasteryData.getMasteryLevel(p, "armament"));
        assertFalse(HakiMasteryData.isTrackUnlocked(p, "ryuo"));
        HakiProgressionAwarder.awardTechniqueExp(p, "dragon_rising", 1, "test");
        assertEquals(20, HakiMasteryData.getMasteryLevel(p, "armament"));
        assertTrue(HakiMasteryData.isTrackUnlocked(p, "ryuo"));
        assertFalse(HakiMasteryData.isTrackUnlocked(p, "conqueror"));

        HakiMasteryData.addMasteryExp(p, "ryuo", 10000000, "test");
        // Ten million EXP would pass 25 × 100² = 250,000 many times over, yet the level reads 100,
        // so levels stop there.
        assertEquals(100, HakiMasteryData.getMasteryLevel(p, "ryuo"));
        assertEquals(0.6, HakiMasteryBenefits.getKiCostMultiplier(p, HakiMasteryBenefits.trackForMode(2)), 1e-9);
        // The client export reports conqueror as unlocked even though no conqueror EXP was ever
        // added, which follows from ryuo reaching 100.
        assertEquals(20, HakiMasteryData.exportForClient(p).func_74762_e("armamentLevel"));
        assertTrue(HakiMasteryData.exportForClient(p).func_74767_n("conquerorUnlocked"));
    }

    @Test
    public void gateRefusesLockedTechniquesAndMasteryShortensCooldowns() {
        HakiMasteryData.addArmamentAwakeningExp(p, 1000, "test");
        HakiMasteryData.addMasteryExp(p, "armament", 25 * 9, "test");
        // Chat is cleared so the next assert can show that canUse refuses without sending a
        // message.
        p.chatLines.clear();
        assertFalse(HakiSkillGate.canUse(p, "phoenix_rend"));
        assertTrue(p.chatLines.isEmpty());
        assertFalse(HakiSkillGate.require(p, "phoenix_rend", "Phoenix Rend"));
        // require does send a message, naming the level needed and the current one: 1,000
        // awakening plus 225 mastery EXP is Lv 3.
        assertEquals("§7[Haki] §cPhoenix Rend is locked. §7Needs §fArmament Haki Lv 10 §7(now Lv 3)§7.", p.chatLines.get(0));
        assertTrue(HakiSkillGate.require(p, "sword_slash", "Sword Slash"));
        // At Lv 3 the cooldown is cut by 0.6%: 1,000 × (1 − 0.006) = 994.
        assertEquals("Lv 3: 0.6% shorter", 994, HakiSkillGate.applyTechniqueCooldown(p, "sword_slash", 1000));
    }

    @Test
    public void coatingModeIsClampedToThePlayersHaki() {
        ItemStack sword = new ItemStack(new ItemSword(7.0F, 100));
        assertTrue(WeaponHakiHelper.canApply(sword));
        assertFalse(WeaponHakiHelper.canApply(new ItemStack(new Item())));
        // Without Haki, a requested mode 3 clamps to 0, and after awakening it clamps to 1, named
        // Armament.
        assertEquals(0, WeaponHakiHelper.clampModeForPlayer(p, 3));
        HakiMasteryData.addArmamentAwakeningExp(p, 1000, "test");
        assertEquals(1, WeaponHakiHelper.clampModeForPlayer(p, 3));
        assertEquals("Armament", WeaponHakiHelper.getEffectiveModeName(p, 3));
        // 10,000 EXP gives Lv 20 on both armament and ryuo, which allows mode 3 and a Haki level
        // of 3.
        HakiMasteryData.addMasteryExp(p, "armament", 10000, "test");
        HakiMasteryData.addMasteryExp(p, "ryuo", 10000, "test");
        assertEquals(3, WeaponHakiHelper.clampModeForPlayer(p, 3));
        assertEquals(3, WeaponHakiHelper.getPlayerHakiLevel(p));
        // 25 × 50 × 50 = 62,500 conqueror EXP, which is Lv 50, raises the Haki level to 4.
        HakiMasteryData.addMasteryExp(p, "conqueror", 25 * 50 * 50, "test");
        assertEquals(4, WeaponHakiHelper.getPlayerHakiLevel(p));
        assertFalse(WeaponHakiHelper.canScytheSlashWith(sword));
        // Scythe slash is refused for a plain sword and allowed for a sword named haki_scythe
        // through func_77655_b.
        assertTrue(WeaponHakiHelper.canScytheSlashWith(new ItemStack(new ItemSword(9.0F, 100).func_77655_b("haki_scythe"))));
    }
}
