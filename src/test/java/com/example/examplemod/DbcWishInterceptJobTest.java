/*
 * Runs one Namek summon through the Main Hub and checks that wishes chosen in DBC's own wish list
 * reach the mod. A skill wish fills a JRMC technique slot. A GUI wish leaves a pending flag and
 * opens the mod's socket wish screen. A token wish stays DBC's: Porunga grants the token, which is
 * then held and used for EXP.
 */
package com.example.examplemod;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Wishes picked in DBC's own wish list go through DragonSkillWishHandler.interceptWish (the coremod's hook). */
public class DbcWishInterceptJobTest {

    @Test
    public void skillAndGuiWishesAreInterceptedAndTokenWishesStayDbcs() throws Exception {
        Harness h = new Harness();
        // tick 80 waits out the summon cutscene before the list is clicked.
        String out = h.run("give minecraft:diamond_sword", "give jinryuudragonbc:ItemNamekDragonBlock 7", "key Open Main Hub", "click 213 120", "tick 80",
                "click 290 95", "tick 20", "click 290 62", "tick 20", "click 130 125", "tick 5", "screen", "chat", "data", "hold 1", "use", "chat");
        assertTrue(out, out.contains("§aUnlocked §fBlack Coffin §8(§b1/3§8)§a.") && out.contains("JRMC slot §f1§7 now holds"));
        assertTrue(out, out.contains("jrmcTech1:\"hexwish:black_coffin;Black Coffin\""));
        assertTrue(out, out.contains("> §ePorunga: Your wish has been granted! §f1x Haki Sword Exp Wish Haki Exp Porunga"));
        assertTrue(out, out.contains("[screen] com.example.examplemod.client.gui.GuiDragonSocketWish"));
        assertTrue(out, out.contains("HexDragonGuiWishPending:1b,HexDragonGuiWishMeta:15"));
        assertTrue(out, out.contains("§aGranted §f500 Armament awakening EXP§a and §f500 Sword EXP§a."));
    }
}
