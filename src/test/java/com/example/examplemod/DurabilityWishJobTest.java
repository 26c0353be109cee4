/*
 * Fortifies a diamond sword with Porunga's durability wish through the Main Hub, then hits a
 * spawned mob four times. It checks that the sword keeps a fractional damage carry and that its
 * tooltip shows the raised maximum marked Fortified.
 */
package com.example.examplemod;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A sword fortified by Porunga's durability wish wears more slowly and its tooltip shows the fortified line. */
public class DurabilityWishJobTest {

    @Test
    public void fortifiedItemWearsSlowerAndShowsItsDurability() throws Exception {
        Harness h = new Harness();
        String out = h.run("give minecraft:diamond_sword", "give jinryuudragonbc:ItemNamekDragonBlock 7", "key Open Main Hub", "click 213 120", "tick 80",
                "click 290 140", "tick 5", "click 80 95", "tick 5", "spawn 1 0 2", "attack 3", "attack 3", "attack 3", "attack 3", "inv");
        assertTrue(out, out.contains("slot 0: 1x minecraft:diamond_sword meta 3 'Sword Diamond' {HexDurabilityWish:{Uses:1,BonusPct:25.0d,LastSource:1,DamageCarry:0.2"));
        assertTrue(out, out.contains("[host]   §7Durability: §f1948 / 1952 §8(Fortified)"));
    }
}
