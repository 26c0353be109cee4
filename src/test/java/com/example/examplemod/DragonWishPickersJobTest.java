/*
 * Gives a diamond sword and a stack of wish tokens, whose item meta picks the dragon picker, then
 * uses a token and drives the picker screen. ESCAPE backs out and refunds the wish, and PICK
 * selects the first entry. Chat, screen, player data and inventory are read for the result.
 */
package com.example.examplemod;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** From the console: the pickers a dragon wish token (DBC's wish entries) opens, select and Back. */
public class DragonWishPickersJobTest {
    /**
     * Screen point of the first entry in every picker.
     */
    private static final String PICK = "click 60 100";

    private static Harness withSwordAndToken(String meta, int count) throws Exception {
        Harness h = new Harness();
        // The tokens land in slot 1 behind the sword, so hold 1 makes them the used item.
        h.run("give minecraft:diamond_sword", "give hexcolortext:haki_sword_exp_wish " + count + " " + meta, "hold 1");
        return h;
    }

    @Test
    public void socketPickerBackRefundsTheWishAndSelectOpensASocket() throws Exception {
        Harness h = withSwordAndToken("14", 2);
        String out = h.run("use", "screen", "type ESCAPE", "data", "use", PICK, "chat", "inv");
        assertTrue(out, out.contains("'§lSHENRON - SOCKET UNLOCK'") && out.contains("jrmcWishes:1}"));
        assertTrue(out, out.contains("> §6[Shenron] §aUnlocked §f1 socket§a on §fSword Diamond§a.") && out.contains("HexSockets:{Open:1}"));
    }

    @Test
    public void itemPickerStrengthensThenRaisesOriginAndFortifies() throws Exception {
        Harness h = withSwordAndToken("16", 5);
        // Five strength picks reach the 5/5 cap and Origin I. Meta 18 then opens the origin
        // upgrade, and meta 20 opens the durability fortification.
        String out = h.run("use", PICK, "use", PICK, "use", PICK, "use", PICK, "use", PICK, "chat",
                "give hexcolortext:haki_sword_exp_wish 1 18", "use", "screen", PICK, "give hexcolortext:haki_sword_exp_wish 1 20", "use", PICK, "chat", "inv");
        assertTrue(out, out.contains("melee §f+40%§a (strength 5/5). §6[Origin I]") && out.contains("'§lSHENRON - ORIGIN UPGRADE'"));
        assertTrue(out, out.contains("§aAdvanced §fSword Diamond§a to §6Origin II") && out.contains("OriginTier:2"));
        // 1561 × 1.15 = 1795.15, shown as 1796, so the fortified maximum is rounded up.
        assertTrue(out, out.contains("max durability §f1561 §8→ §f1796§a") && out.contains("HexDurabilityWish:{Uses:1,BonusPct:15.0d"));
    }

    @Test
    public void giftPickerGivesTheChosenWeapon() throws Exception {
        String out = withSwordAndToken("22", 1).run("use", "screen", PICK, "chat", "inv");
        // Pulls the first entry's label from its screen line at 67,94, so the grant message can be
        // matched to that exact weapon. The (?s) flag lets the pattern span lines.
        String first = out.replaceAll("(?s).*\\[screen\\] '([^']*)' at 67,94.*", "$1");
        assertTrue(out, out.contains("'§lSHENRON - I WANT A WEAPON'") && out.contains("> §6[Shenron] §aGranted §f" + first + "§a with §f+25%§a"));
        assertTrue(out, out.contains("HexDragonWeaponGift:{Version:2,Source:0,"));
        // The diamond sword's base is its attack-damage modifier (7, found by its run-time name), powered +25%.
        assertTrue(out, out.contains("'§7Attack Damage: §a8.75'"));
    }
}
