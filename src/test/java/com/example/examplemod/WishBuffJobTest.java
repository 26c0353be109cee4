package com.example.examplemod;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** From the console: the wish stat buff raises the stats, shows on the HUD's status shelf, reverts when it ends and on death. */
public class WishBuffJobTest {

    @Test
    public void buffShowsOnTheShelfAndRevertsOnExpiryAndDeath() throws Exception {
        Harness h = new Harness();
        String on = h.run("give hexcolortext:haki_sword_exp_wish 2 2", "use", "data", "tick 40", "screen");
        assertTrue(on, on.contains("jrmcStrI:20,jrmcDexI:20,jrmcCnsI:20,jrmcWilI:20,jrmcCncI:20"));
        assertTrue(on, on.contains("[screen] 'ShenronPower+10(") && on.contains(")' at 26,46"));

        String end = h.run("tick 8400", "chat", "data", "screen");
        assertTrue(end, end.contains("> §c[Shenron] Your temporary all-stat wish has ended.") && end.contains("jrmcStrI:10,"));
        assertFalse(end, end.contains("ShenronPower"));

        String dead = h.run("use", "tick 40", "kill", "tick", "data", "screen");
        assertTrue(dead, dead.contains("jrmcStrI:10,") && !dead.contains("ShenronPower"));
    }
}
