/*
 * Opens the Main Hub from its key and checks the Earth and Namek entries. Without seven Earth
 * balls the hub refuses. With them, the summon cutscene plays before DBC's wish screen opens with
 * three wishes, and the balls leave the inventory. The Namek entry summons Porunga the same way.
 */
package com.example.examplemod;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** From the console: the Main Hub key, its Earth and Namek entries, the cutscene, the balls spent, the wishes. */
public class MainHubWishJobTest {

    @Test
    public void hubEntriesSummonTheDragonAfterTheCutscene() throws Exception {
        Harness h = new Harness();
        String none = h.run("key Open Main Hub", "screen", "click 200 80", "chat");
        assertTrue(none, none.contains("[screen] com.example.examplemod.client.gui.GuiHexMainHub"));
        assertTrue(none, none.contains("> §c[Hex Hub] You need 7 Earth Dragon Balls."));

        String earth = h.run("give jinryuudragonbc:ItemDragonBlock 7", "tick 32", "key Open Main Hub", "click 200 80", "screen", "tick 80", "chat", "screen", "inv");
        assertTrue(earth, earth.contains("[screen] com.example.examplemod.client.gui.GuiDragonWishSummon"));
        assertTrue(earth, earth.contains("> §6[Hex Hub] Shenron grants §e3 wishes."));
        assertTrue(earth, earth.contains("[screen] JinRyuu.DragonBC.common.Gui.DBCWishGui") && earth.contains("'Wishes remaining: 3'"));
        // No inventory slot lines are printed, so all seven balls were spent.
        assertFalse(earth, earth.contains("slot "));

        String namek = h.run("type ESCAPE", "give jinryuudragonbc:ItemNamekDragonBlock 7", "key Open Main Hub", "click 200 120", "tick 80", "chat", "screen");
        assertTrue(namek, namek.contains("> §6[Hex Hub] Porunga grants §e3 wishes.") && namek.contains("'Porunga'"));
    }
}
