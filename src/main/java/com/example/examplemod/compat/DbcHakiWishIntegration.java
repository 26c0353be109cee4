/*
 * Adds twelve wish strings to each of two static lists read by reflection from the DBC class
 * JinRyuu.DragonBC.common.DBCH. Shenron (wishS) gets the even metadata values 0 to 22, and Porunga
 * (wishP) gets the odd values 1 to 23. ensureRegistered resolves the class and runs appendWishes
 * on both lists. It reports success only when both appends return true, and it turns any exception
 * into false, so it can be called again later. A static flag makes the log line print once.
 */
package com.example.examplemod.compat;

import com.example.examplemod.ExampleMod;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Appends the Haki wish entries to DBC's Shenron (wishS) and Porunga (wishP) wish lists.
 */
public final class DbcHakiWishIntegration {
    public static final String WISH_ITEM_ID = "hexcolortext:haki_sword_exp_wish";

    /**
     * These run at class initialisation; WISH_ITEM_ID is a compile-time String constant, so
     * entry() already sees its value here.
     */
    private static final String[] SHENRON_ENTRIES = new String[] {
        entry(0), entry(2), entry(4), entry(6), entry(8), entry(10), entry(12), entry(14), entry(16), entry(18), entry(20), entry(22)
    };
    private static final String[] PORUNGA_ENTRIES = new String[] {
        entry(1), entry(3), entry(5), entry(7), entry(9), entry(11), entry(13), entry(15), entry(17), entry(19), entry(21), entry(23)
    };

    /**
     * Set on the first fully successful call, so later successful calls skip the log message.
     */
    private static boolean logged;

    private DbcHakiWishIntegration() {}

    public static boolean ensureRegistered() {
        // Nothing is added while ExampleMod.HAKI_SWORD_EXP_WISH is still null.
        if (ExampleMod.HAKI_SWORD_EXP_WISH == null) return false;
        try {
            Class<?> dbch = Class.forName("JinRyuu.DragonBC.common.DBCH");
            boolean shenron = appendWishes(dbch, "wishS", SHENRON_ENTRIES);
            boolean porunga = appendWishes(dbch, "wishP", PORUNGA_ENTRIES);
            // Both lists are always attempted, so Shenron may already be appended when Porunga
            // fails; the duplicate check keeps a retry from adding entries twice.
            boolean ok = shenron && porunga;
            if (ok && !logged) {
                logged = true;
                System.out.println("[HexColorText] Added Haki EXP, stat, TP, gem, Black Coffin, Grapple, Dragon Fist, Socket Unlock, Weapon Stronger, Origin Upgrade, Durability, and Weapon Gift wishes to Shenron and Porunga (Super excluded).");
            }
            return ok;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean appendWishes(Class<?> dbch, String fieldName, String[] entries) throws Exception {
        Field field = dbch.getField(fieldName);
        Object raw = field.get(null);
        // A non-list value or an empty list is left untouched and counted as a failure.
        if (!(raw instanceof List)) return false;
        List list = (List) raw;
        if (list.isEmpty()) return false;
        for (int e = 0; e < entries.length; e++) {
            String entry = entries[e];
            boolean present = false;
            for (int i = 0; i < list.size(); i++) {
                Object value = list.get(i);
                // Matching uses each element's string form, so a non-String element with the same
                // text also counts as present.
                if (value != null && entry.equals(String.valueOf(value))) {
                    present = true;
                    break;
                }
            }
            if (!present) list.add(entry);
        }
        return true;
    }

    private static String entry(int meta) {
        // For example, entry(4) yields "hexcolortext:haki_sword_exp_wish;+;1;+;4".
        return WISH_ITEM_ID + ";+;1;+;" + meta;
    }
}
