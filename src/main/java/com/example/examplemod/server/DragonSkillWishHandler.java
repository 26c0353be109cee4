/*
 * Intercepts JRMC dragon wishes: the chosen wish list entry is mapped to an item meta, then either
 * the next tier of a skill family is granted or a GUI-based wish flow is started. Wish counts are
 * read and written through JRMCore's static getInt/setInt, found by reflection once and cached.
 * For a skill family the order is: check wishes, find the next missing tier, check for a free
 * custom tech slot, deduct one wish, apply the unlock (refunding if it fails), then give or
 * upgrade the tech and announce it. A GUI wish reserves one wish and marks it pending in the
 * player's entity data until it is finished or refunded. grantFallbackToken serves tokens whose
 * wish was spent before the call and adds one back on failure.
 */
package com.example.examplemod.server;

import com.example.examplemod.api.HexBlackCoffinAPI;
import com.example.examplemod.api.HexSkillNBT;
import com.example.examplemod.compat.jrmc.HexJrmcTechBridge;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

/**
 * Intercepts Black Coffin / Grapple / Dragon Fist wishes and the GUI-based
 * dragon wishes, charging and refunding JRMC wishes as needed.
 */
public final class DragonSkillWishHandler {

    /**
     * Family codes returned by familyForMeta and passed to nextUnlock. FAMILY_NONE marks every
     * meta that is not a skill family, including the GUI wish metas 14 to 23.
     */
    public static final int FAMILY_NONE = 0;
    public static final int FAMILY_BLACK_COFFIN = 1;
    public static final int FAMILY_GRAPPLE = 2;
    public static final int FAMILY_DRAGON_FIST = 3;

    /**
     * JRMC per-player integer keys: the remaining wish count, and the active dragon, which
     * resolveSelection reads as 0 for Shenron and 1 for Porunga.
     */
    private static final String JRM_WISHES_KEY = "jrmcWishes";
    private static final String JRM_DRAGON_KEY = "jrmcDrgn";
    /**
     * Entity data keys for a GUI wish whose wish was deducted but whose flow has not finished, and
     * the meta it belongs to.
     */
    private static final String GUI_PENDING = "HexDragonGuiWishPending";
    private static final String GUI_META = "HexDragonGuiWishMeta";

    /**
     * Filled by ensureJrmReflection. The scanned flag makes the lookup run once, so a failed
     * lookup stays failed and every read or write then falls back.
     */
    private static Method jrmGetInt;
    private static Method jrmSetInt;
    private static boolean jrmReflectionScanned;

    private DragonSkillWishHandler() {}

    /**
     * Returns true when this handler took the wish, including every refusal, so the caller skips
     * its own handling. It returns false to leave the wish alone, and only calledFrom 0 is
     * handled. Example: 3 wishes, plan found, slot found, count set to 2, unlock applied, tech
     * given. If the unlock fails, the count is written back to 3.
     */
    public static boolean interceptWish(int calledFrom, String wish, EntityPlayer ply) {
        if (calledFrom != 0 || ply == null) return false;

        WishSelection selection = resolveSelection(wish, ply);
        if (selection == null) return false;
        // GUI wish metas map to FAMILY_NONE, so they must be routed here before the FAMILY_NONE
        // rejection below.
        if (selection.family == FAMILY_NONE && isGuiWishMeta(selection.meta)) {
            return interceptGuiWish(ply, selection);
        }
        if (selection.family == FAMILY_NONE) return false;

        // The default of 0 makes a failed reflective read look like no wishes, so nothing is
        // charged.
        int wishes = getJrmInt(ply, JRM_WISHES_KEY, 0);
        if (wishes <= 0) {
            send(ply, dragonTag(selection.dragonName) + " §cYou have no wishes remaining. §7No skill unlock was applied.");
            return true;
        }

        // A null plan means every tier is already owned. It is checked before any wish is
        // deducted.
        UnlockPlan plan = nextUnlock(ply, selection.family);
        if (plan == null) {
            sendAlreadyMastered(ply, selection.dragonName, selection.family);
            return true;
        }

        // Never consume a wish when no JRMC custom slot is free for the tech.
        int availableTechSlot = HexJrmcTechBridge.findAvailableFamilyTechSlot(ply, plan.techId);
        if (availableTechSlot < 0) {
            sendNoCustomSlot(ply, selection.dragonName, selection.family);
            return true;
        }

        // The wish is deducted before the unlock, so a failed write stops here with nothing
        // granted.
        if (!setJrmInt(ply, JRM_WISHES_KEY, wishes - 1)) {
            send(ply, dragonTag(selection.dragonName) + " §cThe wish could not be processed. §7No wish was consumed.");
            return true;
        }

        if (!applyUnlock(ply, plan)) {
            // Restore the wish to avoid charging for a failed skill grant.
            setJrmInt(ply, JRM_WISHES_KEY, wishes);
            send(ply, dragonTag(selection.dragonName) + " §cThe skill unlock failed. §7Your wish was restored.");
            return true;
        }

        // The slot was checked free above. techSlotMessage reports the returned slot, or a sync
        // failure when it is not positive.
        int techSlot = HexJrmcTechBridge.giveOrUpgradeFamilyTech(ply, plan.techId, availableTechSlot);
        playGrantSound(ply);
        send(ply, dragonTag(selection.dragonName) + " §aUnlocked §f" + plan.displayName
                + " §8(§b" + plan.progress + "§8)§a. §7Wishes remaining: §f"
                + Math.max(0, wishes - 1) + "§7." + techSlotMessage(plan, techSlot));
        return true;
    }

    /**
     * Grants the next tier of the token's skill family. When nothing can be
     * granted, the already consumed wish is restored if possible.
     */
    public static boolean grantFallbackToken(EntityPlayer ply, int tokenMeta) {
        if (ply == null) return false;
        int family = familyForMeta(tokenMeta);
        if (family == FAMILY_NONE) return false;
        // Odd metas 9, 11 and 13 are the Porunga variants. The even metas 8, 10 and 12 fall to
        // Shenron.
        String dragonName = isPorungaMeta(tokenMeta) ? "Porunga" : "Shenron";

        UnlockPlan plan = nextUnlock(ply, family);
        if (plan == null) {
            boolean restored = restoreFallbackWish(ply);
            send(ply, dragonTag(dragonName) + " §eEvery " + familyDisplayName(family)
                    + " version is already unlocked. §a"
                    + (restored ? "The consumed wish was restored." : "No additional tier was granted.") + "§r");
            return true;
        }

        int availableTechSlot = HexJrmcTechBridge.findAvailableFamilyTechSlot(ply, plan.techId);
        if (availableTechSlot < 0) {
            boolean restored = restoreFallbackWish(ply);
            send(ply, dragonTag(dragonName) + " §eJRMC custom slots 1-4 are occupied."
                    + " §7Free one custom slot and try again. §a"
                    + (restored ? "The consumed wish was restored." : "No skill tier was granted.") + "§r");
            return true;
        }

        if (!applyUnlock(ply, plan)) {
            boolean restored = restoreFallbackWish(ply);
            send(ply, dragonTag(dragonName) + " §cThe skill reward token could not apply its unlock. §7"
                    + (restored ? "The consumed wish was restored." : "Wish restoration was unavailable."));
            return true;
        }

        int techSlot = HexJrmcTechBridge.giveOrUpgradeFamilyTech(ply, plan.techId, availableTechSlot);
        playGrantSound(ply);
        send(ply, dragonTag(dragonName) + " §aUnlocked §f" + plan.displayName
                + " §8(§b" + plan.progress + "§8)§a."
                + techSlotMessage(plan, techSlot));
        return true;
    }

    /**
     * Adds one wish back. The -1 default means a failed read skips the write, and the MAX_VALUE
     * check stops wishes + 1 from wrapping to a negative count.
     */
    private static boolean restoreFallbackWish(EntityPlayer ply) {
        int wishes = getJrmInt(ply, JRM_WISHES_KEY, -1);
        return wishes >= 0 && wishes != Integer.MAX_VALUE && setJrmInt(ply, JRM_WISHES_KEY, wishes + 1);
    }

    /**
     * Metas come in pairs, even for Shenron and odd for Porunga, so 10 and 11 both give Grapple.
     * Anything else gives FAMILY_NONE.
     */
    public static int familyForMeta(int meta) {
        switch (meta) {
            case 8:
            case 9:
                return FAMILY_BLACK_COFFIN;
            case 10:
            case 11:
                return FAMILY_GRAPPLE;
            case 12:
            case 13:
                return FAMILY_DRAGON_FIST;
            default:
                return FAMILY_NONE;
        }
    }

    /**
     * Chain: wish string to index, index to the active dragon's wish list, entry text to meta,
     * meta to family. The list is a public static List field (wishS for dragon 0, wishP for dragon
     * 1) read reflectively from the DragonBC class. Any failure, such as a missing class or a
     * non-list field, yields null, so interceptWish declines.
     */
    private static WishSelection resolveSelection(String wish, EntityPlayer ply) {
        int index = parseWishIndex(wish);
        if (index < 0) return null;

        int dragonId = getJrmInt(ply, JRM_DRAGON_KEY, -1);
        // Any other id, including the -1 failed-read default, ends the lookup.
        if (dragonId != 0 && dragonId != 1) return null;

        String fieldName = dragonId == 0 ? "wishS" : "wishP";
        String dragonName = dragonId == 0 ? "Shenron" : "Porunga";
        try {
            Class<?> dbch = Class.forName("JinRyuu.DragonBC.common.DBCH");
            Field field = dbch.getField(fieldName);
            Object value = field.get(null);
            if (!(value instanceof List)) return null;
            List<?> wishes = (List<?>) value;
            // Keeps the index within the list's size.
            if (index < 0 || index >= wishes.size()) return null;
            Object raw = wishes.get(index);
            if (raw == null) return null;
            int meta = parseWishItemMeta(String.valueOf(raw));
            if (meta < 0) return null;
            int family = familyForMeta(meta);
            return new WishSelection(meta, family, dragonName);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Takes the text before the first ';' and trims it, so " 3 ;x" gives 3. Null or non-numeric
     * text gives -1.
     */
    private static int parseWishIndex(String wish) {
        if (wish == null) return -1;
        String clean = wish;
        int semi = clean.indexOf(';');
        if (semi >= 0) clean = clean.substring(0, semi);
        try {
            return Integer.parseInt(clean.trim());
        } catch (Throwable t) {
            return -1;
        }
    }

    /**
     * Only entries that begin with this exact prefix count, and the trimmed rest must be an
     * integer. The prefix followed by "12" gives 12 (Dragon Fist); any other entry gives -1.
     */
    private static int parseWishItemMeta(String raw) {
        if (raw == null) return -1;
        String prefix = "hexcolortext:haki_sword_exp_wish;+;1;+;";
        if (!raw.startsWith(prefix)) return -1;
        try {
            return Integer.parseInt(raw.substring(prefix.length()).trim());
        } catch (Throwable t) {
            return -1;
        }
    }

    /**
     * Metas 14 through 23 are the GUI wishes, and each consecutive pair shares one handler in
     * interceptGuiWish.
     */
    private static boolean isGuiWishMeta(int meta) {
        return meta == 14
                || meta == 15
                || meta == 16
                || meta == 17
                || meta == 18
                || meta == 19
                || meta == 20
                || meta == 21
                || meta == 22
                || meta == 23;
    }

    /**
     * Always returns true so the caller's handling is skipped, even for a player that is not an
     * EntityPlayerMP, where nothing is charged. A wish left pending by an earlier flow is refunded
     * first, so a player holds at most one pending reservation.
     */
    private static boolean interceptGuiWish(EntityPlayer ply, WishSelection selection) {
        if (!(ply instanceof EntityPlayerMP) || selection == null) return true;
        restorePendingGuiWish(ply);

        // A failed read defaults to 0, so nothing is deducted.
        int wishes = getJrmInt(ply, JRM_WISHES_KEY, 0);
        if (wishes <= 0) {
            send(ply, dragonTag(selection.dragonName) + " §cYou have no wishes remaining.");
            return true;
        }
        if (!setJrmInt(ply, JRM_WISHES_KEY, wishes - 1)) {
            send(ply, dragonTag(selection.dragonName) + " §cThe wish could not be reserved. §7No wish was consumed.");
            return true;
        }

        // Recovers the dragon id from the name resolveSelection set.
        int dragonId = selection.dragonName.equals("Porunga") ? 1 : 0;
        boolean opened;
        try {
            switch (selection.meta) {
                case 14:
                case 15:
                    // The socket wish receives 2 as its third argument for Porunga and 1 for
                    // Shenron. The other handlers receive only the dragon id and false.
                    opened = DragonSocketWishHandler.beginSocketWish(ply, dragonId, dragonId == 1 ? 2 : 1, false);
                    break;
                case 16:
                case 17:
                    opened = DragonWeaponWishHandler.begin(ply, dragonId, false);
                    break;
                case 18:
                case 19:
                    opened = DragonWeaponWishHandler.beginOrigin(ply, dragonId, false);
                    break;
                case 20:
                case 21:
                    opened = DragonWeaponWishHandler.beginDurability(ply, dragonId, false);
                    break;
                case 22:
                case 23:
                    opened = DragonWeaponGiftWishHandler.begin(ply, dragonId, false);
                    break;
                default:
                    opened = false;
                    break;
            }
        } catch (Throwable t) {
            System.err.println("[HexColorText] Dragon GUI wish pipeline failed for meta "
                    + selection.meta + ": " + t);
            opened = false;
        }

        // No flow opened, so the original count is written back and any pending marker is dropped,
        // leaving the player uncharged.
        if (!opened) {
            setJrmInt(ply, JRM_WISHES_KEY, wishes); // Refund the reserved wish.
            clearPendingGuiWish(ply);
            return true;
        }

        // The marker stays until finishPendingGuiWish keeps the charge or restorePendingGuiWish
        // refunds it.
        ply.getEntityData().func_74757_a(GUI_PENDING, true);
        ply.getEntityData().func_74768_a(GUI_META, selection.meta);
        return true;
    }

    /**
     * Marks a GUI wish pending without deducting anything here. A later restorePendingGuiWish then
     * adds one wish to the count.
     */
    public static void markConsumedFallbackGuiWish(EntityPlayer ply, int meta) {
        if (ply == null) return;
        ply.getEntityData().func_74757_a(GUI_PENDING, true);
        ply.getEntityData().func_74768_a(GUI_META, meta);
    }

    public static void finishPendingGuiWish(EntityPlayer ply) {
        clearPendingGuiWish(ply);
    }

    /**
     * Refunds one wish only while the pending flag is set. The marker is cleared even if the
     * refund fails, so each marker triggers at most one refund attempt. Returns whether a wish was
     * added back.
     */
    public static boolean restorePendingGuiWish(EntityPlayer ply) {
        if (ply == null || !ply.getEntityData().func_74767_n(GUI_PENDING)) return false;
        boolean restored = false;
        int wishes = getJrmInt(ply, JRM_WISHES_KEY, -1);
        if (wishes >= 0 && wishes != Integer.MAX_VALUE) {
            restored = setJrmInt(ply, JRM_WISHES_KEY, wishes + 1);
        }
        clearPendingGuiWish(ply);
        return restored;
    }

    public static boolean hasPendingGuiWish(EntityPlayer ply) {
        return ply != null && ply.getEntityData().func_74767_n(GUI_PENDING);
    }

    /**
     * Gives -1 for a null player. Otherwise it returns whatever int is stored under GUI_META,
     * without checking the pending flag.
     */
    public static int getPendingGuiWishMeta(EntityPlayer ply) {
        return ply == null ? -1 : ply.getEntityData().func_74762_e(GUI_META);
    }

    private static void clearPendingGuiWish(EntityPlayer ply) {
        if (ply == null) return;
        ply.getEntityData().func_82580_o(GUI_PENDING);
        ply.getEntityData().func_82580_o(GUI_META);
    }

    /**
     * Picks the lowest tier not yet owned, in a fixed order, so each wish grants one tier. Black
     * Coffin uses a numeric level: level 1 yields the level 2 plan "2/3". Grapple and Dragon Fist
     * treat a skill key at level 0 or below as missing. Returns null when every tier is owned or
     * the family is unknown.
     */
    private static UnlockPlan nextUnlock(EntityPlayer ply, int family) {
        if (family == FAMILY_BLACK_COFFIN) {
            int level = HexBlackCoffinAPI.getBlackCoffinLevel(ply);
            if (level < 1) return UnlockPlan.blackCoffin(1, "black_coffin", "Black Coffin", "1/3");
            if (level < 2) return UnlockPlan.blackCoffin(2, "black_coffin_chant", "Black Coffin: Full Incantation", "2/3");
            if (level < 3) return UnlockPlan.blackCoffin(3, "black_coffin_third_form", "Black Coffin: Third Form", "3/3");
            return null;
        }

        if (family == FAMILY_GRAPPLE) {
            if (HexSkillNBT.getSkillLevel(ply, "GrappleHold") <= 0)
                return UnlockPlan.skill("GrappleHold", "grapple", "Grapple Hold", "1/3");
            if (HexSkillNBT.getSkillLevel(ply, "GrappleThrow") <= 0)
                return UnlockPlan.skill("GrappleThrow", "grapple", "Grapple Throw", "2/3");
            if (HexSkillNBT.getSkillLevel(ply, "GrappleSlam") <= 0)
                return UnlockPlan.skill("GrappleSlam", "grapple", "Grapple Slam", "3/3");
            return null;
        }

        if (family == FAMILY_DRAGON_FIST) {
            if (HexSkillNBT.getSkillLevel(ply, "DragonFistNormal") <= 0)
                return UnlockPlan.skill("DragonFistNormal", "dragon_fist", "Dragon Fist: Normal", "1/4");
            if (HexSkillNBT.getSkillLevel(ply, "DragonFistRush") <= 0)
                return UnlockPlan.skill("DragonFistRush", "dragon_fist_rush", "Dragon Fist: Rush", "2/4");
            if (HexSkillNBT.getSkillLevel(ply, "DragonFistLoop") <= 0)
                return UnlockPlan.skill("DragonFistLoop", "dragon_fist_loop", "Dragon Fist: Loop", "3/4");
            if (HexSkillNBT.getSkillLevel(ply, "DragonFistBlast") <= 0)
                return UnlockPlan.skill("DragonFistBlast", "dragon_fist_blast", "Dragon Fist: Blast", "4/4");
            return null;
        }

        return null;
    }

    /**
     * A Black Coffin plan succeeds when the level returned by setBlackCoffinLevel reaches the
     * target. A skill plan sets its key to level 1 and succeeds when the returned value is
     * positive.
     */
    private static boolean applyUnlock(EntityPlayer ply, UnlockPlan plan) {
        if (ply == null || plan == null) return false;
        if (plan.blackCoffinLevel > 0) {
            int result = HexBlackCoffinAPI.setBlackCoffinLevel(ply, plan.blackCoffinLevel);
            return result >= plan.blackCoffinLevel;
        }
        return plan.skillKey != null && HexSkillNBT.setSkillLevel(ply, plan.skillKey, 1) > 0;
    }

    /**
     * A plan without a tech id adds nothing. A positive slot names the slot and the tech, and zero
     * or a negative slot gives the failure text.
     */
    private static String techSlotMessage(UnlockPlan plan, int techSlot) {
        if (plan == null || plan.techId == null) return "";
        String logicalType = HexJrmcTechBridge.logicalTypeFor(plan.techId);
        if (techSlot > 0) {
            return " §7JRMC slot §f" + techSlot + "§7 now holds §d"
                    + logicalType + "§7: §f" + HexJrmcTechBridge.displayNameFor(plan.techId) + "§7.";
        }
        return " §cJRMC custom-slot synchronization failed. §7The wish handler should reject the unlock before this point.";
    }

    private static void sendAlreadyMastered(EntityPlayer ply, String dragonName, int family) {
        send(ply, dragonTag(dragonName) + " §eYou already unlocked every "
                + familyDisplayName(family) + " version. §aNo wish was consumed.§r");
    }

    private static void sendNoCustomSlot(EntityPlayer ply, String dragonName, int family) {
        send(ply, dragonTag(dragonName) + " §eJRMC custom slots 1-4 are occupied."
                + " §7Free one custom slot before wishing for " + familyDisplayName(family)
                + ". §aNo wish was consumed.§r");
    }

    private static String familyDisplayName(int family) {
        if (family == FAMILY_BLACK_COFFIN) return "Black Coffin";
        if (family == FAMILY_GRAPPLE) return "Grapple";
        if (family == FAMILY_DRAGON_FIST) return "Dragon Fist";
        return "skill";
    }

    /**
     * Returns markup-formatted name tags; any name other than "Porunga" gets the Shenron tag.
     */
    private static String dragonTag(String dragonName) {
        if ("Porunga".equals(dragonName)) {
            return "<shadow #03140B><grad #7CFF6B #4FD8FF #FFE66D scroll=0.28>[Porunga]</grad></shadow>";
        }
        return "<shadow #071020><grad #4FD8FF #FFE66D #FF8A3D scroll=0.28>[Shenron]</grad></shadow>";
    }

    /**
     * Appends a reset code so colours do not carry past the message. Send errors are swallowed, so
     * a failed chat line cannot undo a grant that has already been applied.
     */
    private static void send(EntityPlayer ply, String msg) {
        if (ply == null || msg == null) return;
        try {
            ply.func_145747_a(new ChatComponentText(msg + "§r"));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Plays the dragon grant sound through the player's world. It is skipped when that world field
     * is null, and any error is ignored.
     */
    private static void playGrantSound(EntityPlayer ply) {
        if (ply == null || ply.field_70170_p == null) return;
        try {
            ply.field_70170_p.func_72956_a(ply, "jinryuudragonbc:dragon.grant", 1.0F, 1.0F);
        } catch (Throwable ignored) {
        }
    }

    private static boolean isPorungaMeta(int meta) {
        return meta == 9 || meta == 11 || meta == 13;
    }

    /**
     * Result of resolveSelection. dragonName later picks the chat tag and, for GUI wishes, the
     * dragon id.
     */
    private static final class WishSelection {
        final int meta;
        final int family;
        final String dragonName;

        WishSelection(int meta, int family, String dragonName) {
            this.meta = meta;
            this.family = family;
            this.dragonName = dragonName;
        }
    }

    /**
     * The factories set exactly one of a positive blackCoffinLevel or a non-null skillKey, and
     * applyUnlock branches on blackCoffinLevel. techId goes to the tech bridge; displayName and
     * progress go into the chat line.
     */
    private static final class UnlockPlan {
        final int blackCoffinLevel;
        final String skillKey;
        final String techId;
        final String displayName;
        final String progress;

        private UnlockPlan(int blackCoffinLevel, String skillKey, String techId,
                           String displayName, String progress) {
            this.blackCoffinLevel = blackCoffinLevel;
            this.skillKey = skillKey;
            this.techId = techId;
            this.displayName = displayName;
            this.progress = progress;
        }

        static UnlockPlan blackCoffin(int level, String techId, String displayName, String progress) {
            return new UnlockPlan(level, null, techId, displayName, progress);
        }

        static UnlockPlan skill(String skillKey, String techId, String displayName, String progress) {
            return new UnlockPlan(0, skillKey, techId, displayName, progress);
        }
    }

    /**
     * Scans JRMCore's public methods for a static getInt(player, String) and setInt(int, player,
     * String), where "player" is any EntityPlayer-compatible type. If several match, the last in
     * the array wins. Returns true only when both are found.
     */
    private static boolean ensureJrmReflection() {
        if (jrmReflectionScanned) return jrmGetInt != null && jrmSetInt != null;
        jrmReflectionScanned = true;
        try {
            Class<?> helper = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            Method[] methods = helper.getMethods();
            for (int i = 0; i < methods.length; i++) {
                Method method = methods[i];
                if (!Modifier.isStatic(method.getModifiers())) continue;
                Class<?>[] params = method.getParameterTypes();
                if ("getInt".equals(method.getName()) && params.length == 2
                        && EntityPlayer.class.isAssignableFrom(params[0])
                        && params[1] == String.class) {
                    jrmGetInt = method;
                }
                if ("setInt".equals(method.getName()) && params.length == 3
                        && params[0] == int.class
                        && EntityPlayer.class.isAssignableFrom(params[1])
                        && params[2] == String.class) {
                    jrmSetInt = method;
                }
            }
        } catch (Throwable ignored) {
            jrmGetInt = null;
            jrmSetInt = null;
        }
        return jrmGetInt != null && jrmSetInt != null;
    }

    /**
     * Any failure, or a result that is not a Number, returns def. Callers pass -1 to detect a
     * failed read or 0 to treat it as no wishes.
     */
    private static int getJrmInt(EntityPlayer ply, String key, int def) {
        if (ply == null || key == null || !ensureJrmReflection()) return def;
        try {
            Object value = jrmGetInt.invoke(null, ply, key);
            if (!(value instanceof Number)) return def;
            return ((Number) value).intValue();
        } catch (Throwable t) {
            return def;
        }
    }

    /**
     * True only when the reflective call finishes without throwing; the method's own return value
     * is ignored.
     */
    private static boolean setJrmInt(EntityPlayer ply, String key, int value) {
        if (ply == null || key == null || !ensureJrmReflection()) return false;
        try {
            jrmSetInt.invoke(null, value, ply, key);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
