/*
 * Drives the Ultimate Shenron menu with console input: open the hub, click the summon, wait 80
 * ticks, then move with DOWN and confirm with RETURN. The first test summons twice from fourteen
 * balls. It spends both wishes of the first summon on reward rows, spends one wish of the second
 * on the buff, and then walks the picker rows of the menu that is still open. The second test
 * confirms a picker only after a long wait and expects a refusal that restores the wish, followed
 * by a pick that succeeds.
 */
package com.example.examplemod;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The Ultimate Shenron menu from the console: its rewards (EXP, TP, stat buff) and its pickers (choices 5-9). */
public class UltimateMenuJobTest {
    /**
     * Each DOWN moves the menu cursor one row, so the runs below choose rows by how many of these
     * come before a RETURN.
     */
    private static final String DOWN = "type DOWN";

    @Test
    public void rewardsAreGrantedAndPickersOpen() throws Exception {
        Harness h = new Harness();
        String first = h.run("give minecraft:diamond_sword", "give jinryuudragonbc:ItemDragonBlock 14", "key Open Main Hub", "click 200 80", "tick 80",
                "type RETURN", DOWN, "type RETURN", "chat", "screen", "data");
        assertTrue(first, first.contains("> §4[Hex Hub] Ultimate Shenron grants §62 wishes."));
        assertTrue(first, first.contains("[Ultimate Shenron]</grad></shadow> §aGranted §f1,000 Armament awakening EXP§a and §f1,000 Sword EXP"));
        assertTrue(first, first.contains("§aGranted §f10,000 Training Points") && first.contains("> §4[Ultimate Shenron] §6The dragon's power fades."));
        // jrmcTpint:10000 in the data dump checks that the Training Points reached the stored
        // player data and not only the chat line.
        assertTrue(first, first.contains("[screen] none") && first.contains("jrmcTpint:10000"));

        // This second summon uses the remaining seven balls, and two DOWNs reach the buff row.
        // jrmcStrI:30 is the base 10 plus the +20 buff.
        String buff = h.run("key Open Main Hub", "click 200 80", "tick 80", DOWN, DOWN, "type RETURN", "chat", "data");
        assertTrue(buff, buff.contains("§aGranted §f+20 to STR/DEX/CON/WIL/SPI") && buff.contains("jrmcStrI:30"));

        // No summon here: the second summon's menu is still open with one wish. Each picker screen
        // is backed out with ESCAPE, and the Origin row is refused in chat, so none of these
        // spends the wish.
        String pickers = h.run(DOWN, DOWN, DOWN, "type RETURN", "screen", "type ESCAPE", DOWN, "type RETURN", "screen", "type ESCAPE",
                DOWN, "type RETURN", "chat", DOWN, "type RETURN", "screen", "type ESCAPE", DOWN, "type RETURN", "screen", "type ESCAPE", "screen");
        assertTrue(pickers, pickers.contains("'§lULTIMATE SHENRON - SOCKET UNLOCK'") && pickers.contains("'§lULTIMATE SHENRON - MAKE MY ITEM STRONGER'"));
        assertTrue(pickers, pickers.contains("> §c[Ultimate Shenron] You need a fully strengthened Origin I-IV item."));
        assertTrue(pickers, pickers.contains("'§lULTIMATE SHENRON - FORTIFY ITEM DURABILITY'") && pickers.contains("'§lULTIMATE SHENRON - I WANT A WEAPON'"));
        // Slicing from the last screen dump checks the state after every picker was closed: the
        // wish menu is back and still shows one wish.
        String last = pickers.substring(pickers.lastIndexOf("[screen] com."));
        assertTrue(last, last.contains("GuiUltimateShenronWish") && last.contains("'§6Wishes Remaining: §f1'"));
    }

    @Test
    public void aFailedPickGivesTheMenuBackWithItsWishes() throws Exception {
        // Five DOWNs reach the picker row, and the pick is confirmed only after tick 6100. The
        // test expects the first confirmation to be refused with the reserved wish restored, and
        // the second click to unlock the sockets.
        String out = new Harness().run("give minecraft:diamond_sword", "give jinryuudragonbc:ItemDragonBlock 7", "key Open Main Hub", "click 200 80",
                "tick 80", DOWN, DOWN, DOWN, DOWN, DOWN, "type RETURN", "tick 6100", "click 60 100", "type RETURN", "click 60 100", "chat", "screen");
        assertTrue(out, out.contains("> §c[Dragon Wish] That item is no longer eligible. Your reserved wish was restored."));
        assertTrue(out, out.contains("> §6[Ultimate Shenron] §aUnlocked §f3 sockets§a on §fSword Diamond§a.") && out.contains("'§6Wishes Remaining: §f1'"));
    }
}
