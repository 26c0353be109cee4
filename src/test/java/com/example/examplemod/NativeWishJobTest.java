package com.example.examplemod;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** From the console: a DBC summon (an Earth ball used with seven held) and the upgrade roll that follows. */
public class NativeWishJobTest {

    @Test
    public void summonRollsIntoTheDbcSessionOrTheUltimateMenu() throws Exception {
        // Four mobs first: the dragon gets an entity id that rolls a plain Shenron.
        String plain = new Harness().run("spawn 4", "give jinryuudragonbc:ItemDragonBlock 7", "use", "tick 2", "screen", "data",
                "click 100 45", "tick 12", "chat", "screen", "data");
        assertTrue(plain, plain.contains("[screen] JinRyuu.DragonBC.common.Gui.DBCWishGui") && plain.contains("HexWishSessionMode:1,"));
        assertTrue(plain, plain.contains("> §eShenron: Your wish has been granted! §f5x Diamond") && plain.contains("> §eShenron has left."));
        assertTrue(plain, plain.contains("[screen] none") && !plain.substring(plain.lastIndexOf("[host] data")).contains("HexWishSession"));

        String ultimate = new Harness().run("give jinryuudragonbc:ItemDragonBlock 7", "use", "entities", "tick 2", "chat", "screen");
        assertTrue(ultimate, ultimate.contains("> §4[Ultimate Shenlong] §6The Earth Dragon Balls resonated with a rarer power!"));
        assertTrue(ultimate, ultimate.contains("[screen] com.example.examplemod.client.gui.GuiUltimateShenronWish") && ultimate.contains("EntityDragon 'Ultimate Shenlong'"));
        assertFalse(ultimate, ultimate.contains("DBCWishGui"));
    }
}
