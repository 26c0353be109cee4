/*
 * Drives Haki combat through key and mouse commands on the console host. A held sword click throws
 * a slash wave, G with clicks fires Conqueror's Haki, and LSHIFT, G and LMENU with clicks fire
 * Trichiliocosm. G pressed alone toggles weapon coating, and Dragon Fist runs from a JRMC slot.
 * swordAndTokens builds the commands that unlock these with wish tokens. inHost calls this class's
 * static probes again inside the host's loader with the host's player, so they can read the mod's
 * live state.
 */
package com.example.examplemod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import org.junit.Test;

/** From the console: Haki techniques by key combo, Conqueror's Haki, coating drain, Dragon Fist. */
public class HakiCombatJobTest {

    /** A sword, then n Haki EXP wish tokens used: 2 awaken Armament Haki (1000 awakening EXP), 42 also Ryuo and Conqueror. */
    private static String[] swordAndTokens(int n) {
        // n uses plus four fixed commands: give the sword, give the tokens, hold the token slot,
        // and finally hold slot 0 again. For example, n=2 gives 6 commands.
        String[] c = new String[n + 4];
        c[0] = "give minecraft:diamond_sword";
        c[1] = "give hexcolortext:haki_sword_exp_wish " + n + " 0";
        c[2] = "hold 1";
        for (int i = 0; i < n; i++) c[3 + i] = "use";
        c[n + 3] = "hold 0";
        return c;
    }

    private static Object inHost(Harness h, String probe, Object arg) throws Exception {
        Object host = h.host;
        Object player = host.getClass().getField("player").get(host);
        // Loads this class again through the host's loader. A probe must be public, static and
        // take (Object, Object).
        return host.getClass().getClassLoader().loadClass(HakiCombatJobTest.class.getName())
                .getMethod(probe, Object.class, Object.class).invoke(null, player, arg);
    }

    @Test
    public void heldUseThrowsASlashWaveThatCutsAKiAttackAndHitsTheMobBehind() throws Exception {
        Harness h = new Harness();
        // Before any token is used, holding MOUSE1 for eight ticks is refused with the locked
        // line.
        String locked = h.run("give minecraft:diamond_sword", "down MOUSE1", "tick 8", "up MOUSE1", "chat");
        h.run("give hexcolortext:haki_sword_exp_wish 2 0", "hold 1", "use", "use", "hold 0");
        assertTrue(locked, locked.contains("> §7[Haki] §cSword Slash is locked. §7Needs §fawakened Armament Haki§7."));
        // The ki attack is summoned nearer (offset 6) than the mob (offset 9), so the wave meets
        // it first.
        String out = h.run("summon JinRyuu.JRMCore.entity.EntityEnergyAtt 0 6", "spawn 1 0 9", "down MOUSE1", "tick 8", "up MOUSE1", "tick 5");
        // One live clash right after the slash: the wave cut the ki attack.
        assertEquals(out, 1, ((List<?>) inHost(h, "clashes", null)).size());
        out = h.run("tick 10", "entities", "chat");
        assertFalse(out, out.contains("EntityEnergyAtt"));
        assertTrue(out, out.contains("EntityHostMob 'HostMob' at 8.50 64.00 17.50 health 33.00"));
    }

    public static Object clashes(Object player, Object arg) throws Exception {
        // Class.forName resolves through the host's loader here, because inHost runs this method
        // on the host-loaded class. ACTIVE holds the live clashes.
        Field f = Class.forName("com.example.examplemod.client.fxrender.SwordKiClashFX").getDeclaredField("ACTIVE");
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void conquerorBurstHurtsAndStunsNearbyMobsOnly() throws Exception {
        Harness h = new Harness();
        h.run(swordAndTokens(42));
        // Two mobs 3 blocks off and one 20 off. Only the near two drop from 40 to 37.74 and get
        // stunned.
        String out = h.run("spawn 2 3 0", "spawn 1 0 20", "down G", "down MOUSE1", "up MOUSE1", "down MOUSE1", "up MOUSE1", "up G", "entities");
        assertEquals(out, 2, out.split("health 37.74").length - 1);
        assertTrue(out, out.contains("at 8.50 64.00 28.50 health 40.00"));
        assertEquals(2, inHost(h, "stunned", null));
        out = h.run("tick 10", "down G", "down MOUSE1", "up MOUSE1", "down MOUSE1", "up MOUSE1", "up G", "chat");
        // A second burst ten ticks later is refused with the time left.
        assertTrue(out, out.contains("> §5[Conqueror's Haki] §7Ready in §f10.4s§7."));
    }

    @Test
    public void pressedTrichiliocosmComboFiresItInsteadOfConquerorsHaki() throws Exception {
        Harness h = new Harness();
        // 122 tokens, well past the 42 that also unlock Conqueror's Haki.
        h.run(swordAndTokens(122));
        // Holding LSHIFT and LMENU with G makes the two clicks fire Trichiliocosm instead of the
        // G-and-clicks Conqueror burst.
        String out = h.run("spawn 1 0 3", "down LSHIFT", "down G", "down LMENU", "down MOUSE1", "up MOUSE1", "down MOUSE1", "up MOUSE1",
                "up LMENU", "up G", "up LSHIFT", "tick 30", "entities", "chat");
        assertTrue(out, out.contains("EntityHostMob 'HostMob' at 8.50 64.00 11.50 health 0.00"));
        assertTrue(out, out.contains("> §5[Trichiliocosm] §7Ready in §f27.6s§7."));
    }

    public static Object stunned(Object p, Object arg) {
        EntityPlayer player = (EntityPlayer) p;
        int n = 0;
        // Scans every loaded entity in the player's world. A missing stun key reads as 0, so
        // unmarked entities are never counted.
        for (Object o : player.field_70170_p.field_72996_f) {
            if (((Entity) o).getEntityData().func_74763_f("HexConquerorHakiStunUntil") > player.field_70170_p.func_82737_E()) n++;
        }
        return n;
    }

    @Test
    public void coatingDrainsKiUntilItFades() throws Exception {
        Harness h = new Harness();
        h.run(swordAndTokens(2));
        // Pressing G twice turns Armament coating on. After that, Ki drains with ticks until it
        // hits 0 and the mode falls back to 0.
        String out = h.run("down G", "up G", "down G", "up G", "chat", "inv", "tick 20", "data");
        assertTrue(out, out.contains("> §7[Haki] §fWeapon coating: §aArmament"));
        assertTrue(out, out.contains("{HexHakiCoatingMode:1}") && out.contains("jrmcEnrgy:550"));
        out = h.run("tick 250", "chat", "inv", "data");
        assertTrue(out, out.contains("> §7[Haki] §cYour weapon coating faded because you ran out of Ki."));
        assertTrue(out, out.contains("{HexHakiCoatingMode:0}") && out.contains("jrmcEnrgy:0"));
    }

    @Test
    public void dragonFistFromItsJrmcSlotOpensItsWindowAndTheHitLaunchesItsDragon() throws Exception {
        Harness h = new Harness();
        h.run("give hexcolortext:haki_sword_exp_wish 1 12", "use", "tick");               // Dragon Fist: Normal in JRMC slot 1
        String out = h.run("down R", "up R", "tick 70", "data");                         // Ki Blast selected: no Dragon Fist
        assertTrue(out, out.contains("jrmcEnrgy:560") && !out.contains("HexDragonFistRushActiveUntil"));
        // Scrolling while R is held switches to Dragon Fist. Firing it costs 400 Ki (560 → 160)
        // and opens the rush window.
        out = h.run("spawn 1 0 3", "down R", "wheel 120", "up R", "data", "key JRMCore Menu", "screen", "type ESCAPE");
        assertTrue(out, out.contains("jrmcEnrgy:160") && out.contains("HexDragonFistRushActiveUntil:132L"));
        assertTrue(out, out.contains("'Damage: 260'") && out.contains("'Ki cost: 400'"));        // its own numbers on JRMCore's page
        // Extracts the mob's entity id from its listing line, so attack can target it.
        String mob = h.run("entities").replaceAll("(?s).*\\[host\\] (\\d+) EntityHostMob.*", "$1");
        out = h.run("attack " + mob, "entities");
        // The hit itself leaves the mob at full health; the dragon it launches kills the mob
        // within 5 ticks.
        assertTrue(out, out.contains("EntityHostMob 'HostMob' at 8.50 64.00 11.50 health 40.00"));
        assertTrue(out, out.contains("EntityHexDragon"));
        assertTrue(out, h.run("tick 5", "entities").contains("health 0.00"));
        out = h.run("down R", "up R", "data");                                            // cooling down: refused
        // While the cooldown key is set, Ki stays at 160 and no new rush window opens.
        assertTrue(out, out.contains("jrmcEnrgy:160") && out.contains("HexDragonFistCooldownEnd_rush") && !out.contains("HexDragonFistRushActiveUntil"));
    }
}
