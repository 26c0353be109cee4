/*
 * Checks the evolution catalyst. Using a held sword does nothing without a gem. With an Evolution
 * Gem in the inventory, the use consumes the gem and raises the sword one tier: tier 1 gives +40%
 * in total and tier 2 gives +57%.
 */
package com.example.examplemod;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The evolution catalyst from the console: right click with gear while an Evolution Gem is in the inventory. */
public class EvolutionJobTest {

    @Test
    public void gemsEvolveTheHeldSwordTierByTier() throws Exception {
        Harness h = new Harness();
        String none = h.run("give minecraft:diamond_sword", "tick", "use", "chat", "inv");
        // Without a gem there is no chat line and no evolution data on the sword.
        assertFalse(none, none.contains("> ") || none.contains("HexEvolution"));

        String t1 = h.run("give hexcolortext:evolution_gem_t1", "use", "chat", "inv");
        assertTrue(t1, t1.contains("> §aEvolution catalyst consumed. §fSword Diamond §7→ §eTier 1 §7(§a+40%§7 total)"));
        assertTrue(t1, t1.contains("Evolved Tier 1") && t1.contains("HexEvolution:{Tier:1,"));
        assertFalse(t1, t1.contains("'Evolution Gem T1'"));

        String t2 = h.run("give hexcolortext:evolution_gem_t2", "tick", "use", "chat", "inv");
        assertTrue(t2, t2.contains("§eTier 2 §7(§a+57%§7 total)") && t2.contains("HexEvolution:{Tier:2,"));
    }
}
