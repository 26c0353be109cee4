/*
 * Runs a dragon-wish flow that offers a player randomly chosen registered weapons, each
 * pre-powered with a gift bonus, and grants the one the player picks. begin scans the item
 * registry through collectWeaponPool and isGiftWeapon, picks up to 18 candidates in buildOffers
 * and stamps each with applyGiftPower. It then stores the session under the K_ keys in the
 * player's entity data and sends the offers in a PacketDragonWeaponGiftOpen. grantSelected must
 * follow begin before the stored expiry: it rebuilds the chosen offer from that data, gives it,
 * clears the session and finishes the pending wish in the other handlers. migrateLegacyGift
 * rewrites stacks that carry an older gift version.
 */
package com.example.examplemod.server;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.api.HexDamageAPI;
import com.example.examplemod.item.ItemHakiSwordExpWish;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketDragonWeaponGiftOpen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemBow;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.ChatComponentText;

public final class DragonWeaponGiftWishHandler {

    public static final int OFFERS_PER_PAGE = 6;
    public static final int MAX_PAGES = 3;
    /**
     * Equals 18, the cap on how many offers buildOffers picks and the upper bound on the index
     * that grantSelected accepts.
     */
    public static final int MAX_OFFERS = OFFERS_PER_PAGE * MAX_PAGES;

    /**
     * Percentage bonuses chosen by percentForSource: source 1 gets the Porunga value, source 2 the
     * Ultimate value, and any other source the Shenron value.
     */
    public static final double SHENRON_MAIN_ATTACK_PCT = 25.0D;
    public static final double PORUNGA_MAIN_ATTACK_PCT = 50.0D;
    public static final double ULTIMATE_MAIN_ATTACK_PCT = 100.0D;

    /**
     * Session keys kept in the player's entity data. clearSession removes all of these except
     * K_LAST_SIGNATURE, which outlives a session so the next buildOffers can avoid repeating the
     * same set.
     */
    private static final String K_SOURCE = "HexWeaponGiftSource";
    private static final String K_ULTIMATE = "HexWeaponGiftConsumesUltimate";
    private static final String K_EXPIRE = "HexWeaponGiftExpire";
    private static final String K_OFFERS = "HexWeaponGiftOffers";
    private static final String K_LAST_SIGNATURE = "HexWeaponGiftLastSignature";

    /**
     * Compound inside the item's own tag that holds the gift data; stacks whose Version is below
     * GIFT_VERSION are rewritten by migrateLegacyGift.
     */
    private static final String GIFT_ROOT = "HexDragonWeaponGift";
    private static final int GIFT_VERSION = 2;
    private static final String GIFT_VERSION_KEY = "Version";
    private static final String GIFT_BASE_MELEE = "BaseMeleeAttack";
    private static final String GIFT_MELEE = "MeleeAttack";

    private DragonWeaponGiftWishHandler() {}

    /**
     * Returns false without touching any data when the player is not an EntityPlayerMP or no
     * weapon qualifies; a new session overwrites any earlier one.
     */
    public static boolean begin(EntityPlayer player, int source, boolean consumeUltimateWish) {
        if (!(player instanceof EntityPlayerMP)) return false;

        EntityPlayerMP mp = (EntityPlayerMP) player;
        List<ItemStack> offers = buildOffers(mp, source);
        if (offers.isEmpty()) {
            mp.func_145747_a(new ChatComponentText("§c[Dragon Wish] No eligible registered weapons were found."));
            return false;
        }

        NBTTagCompound data = mp.getEntityData();
        data.func_74768_a(K_SOURCE, normalizeSource(source));
        data.func_74757_a(K_ULTIMATE, consumeUltimateWish);
        // The expiry is stored as 6000 beyond the player's current field_70173_aa value, and
        // grantSelected rejects any choice made after that.
        data.func_74768_a(K_EXPIRE, mp.field_70173_aa + 20 * 60 * 5);

        // The offers are saved as written by the server, so grantSelected grants the stored stack
        // and never relies on item data sent back by the client.
        NBTTagList list = new NBTTagList();
        for (int i = 0; i < offers.size(); i++) {
            NBTTagCompound tag = new NBTTagCompound();
            offers.get(i).func_77955_b(tag);
            list.func_74742_a(tag);
        }
        data.func_74782_a(K_OFFERS, list);
        // Saved so the next buildOffers can compare its fresh draw against this set.
        data.func_74778_a(K_LAST_SIGNATURE, signature(offers));

        HexFracNet.requireChannel().sendTo(new PacketDragonWeaponGiftOpen(source, offers), mp);
        return true;
    }

    /**
     * The index comes from the client, so it is checked against both the stored list size and
     * MAX_OFFERS before use.
     */
    public static boolean grantSelected(EntityPlayerMP player, int index) {
        if (player == null) return false;

        NBTTagCompound data = player.getEntityData();
        int expire = data.func_74762_e(K_EXPIRE);
        // A missing expiry reads as zero or less, so a player with no session, or one who waited
        // too long, is rejected and any leftover data is cleared.
        if (expire <= 0 || player.field_70173_aa > expire) {
            clearSession(player);
            return false;
        }
        if (!data.func_150297_b(K_OFFERS, 9)) return false;

        NBTTagList list = data.func_150295_c(K_OFFERS, 10);
        if (index < 0 || index >= list.func_74745_c() || index >= MAX_OFFERS) return false;

        ItemStack reward = ItemStack.func_77949_a(list.func_150305_b(index));
        if (reward == null || reward.func_77973_b() == null) return false;
        // Forces a single item, whatever count was stored.
        reward.field_77994_a = 1;

        // Source, flag and bonus values are read before clearSession removes them.
        int source = normalizeSource(data.func_74762_e(K_SOURCE));
        boolean consumeUltimate = data.func_74767_n(K_ULTIMATE);
        String dragon = dragonName(source);
        double pct = getGiftPercent(reward);
        double mainAttack = getGiftMainAttack(reward);

        boolean added = player.field_71071_by.func_70441_a(reward);
        // When func_70441_a reports the stack was not added, it is handed to player.func_71019_a
        // instead so the reward is not lost.
        if (!added) {
            player.func_71019_a(reward, false);
        }
        player.field_71071_by.func_70296_d();
        player.field_71069_bz.func_75142_b();
        // The session is cleared before the follow-up calls, so a repeated request for the same
        // session fails the expiry check and grants nothing more.
        clearSession(player);

        DragonSkillWishHandler.finishPendingGuiWish(player);

        player.func_145747_a(new ChatComponentText(
                "§6[" + dragon + "] §aGranted §f" + reward.func_82833_r()
                        + "§a with §f+" + trim(pct) + "%§a Dragon Gift melee Attack Damage §8(§f"
                        + trim(mainAttack) + "§8)§a."
        ));

        if (consumeUltimate) {
            DragonWeaponWishHandler.consumeUltimateWish(player);
        }
        return true;
    }

    /**
     * Source 1 returns 50, source 2 returns 100, and every other value, including negative ones,
     * returns 25.
     */
    public static double percentForSource(int source) {
        if (source == 1) return PORUNGA_MAIN_ATTACK_PCT;
        if (source == 2) return ULTIMATE_MAIN_ATTACK_PCT;
        return SHENRON_MAIN_ATTACK_PCT;
    }

    /**
     * Melee Attack Damage stored in the gift NBT, falling back to the legacy
     * MainAttack key.
     */
    public static double getGiftMainAttack(ItemStack stack) {
        // Prefers the current MeleeAttack key and falls back to MainAttack. A stack without the
        // gift compound, or any exception, yields 0.
        try {
            NBTTagCompound root = stack == null ? null : stack.func_77978_p();
            if (root == null || !root.func_150297_b(GIFT_ROOT, 10)) return 0.0D;
            NBTTagCompound gift = root.func_74775_l(GIFT_ROOT);
            if (gift.func_150297_b(GIFT_MELEE, 99)) return gift.func_74769_h(GIFT_MELEE);
            if (gift.func_150297_b("MainAttack", 99)) return gift.func_74769_h("MainAttack");
            return 0.0D;
        } catch (Throwable ignored) {
            return 0.0D;
        }
    }

    /**
     * Returns the stored MainAttackPct, or 0 when the stack has no gift compound or reading fails.
     */
    public static double getGiftPercent(ItemStack stack) {
        try {
            NBTTagCompound root = stack == null ? null : stack.func_77978_p();
            if (root == null || !root.func_150297_b(GIFT_ROOT, 10)) return 0.0D;
            return root.func_74775_l(GIFT_ROOT).func_74769_h("MainAttackPct");
        } catch (Throwable ignored) {
            return 0.0D;
        }
    }

    /**
     * Draws up to six shuffles of the pool and keeps the first draw whose signature differs from
     * the previous session's. Any draw is accepted when there was no previous session or when the
     * pool has no more items than count, since every shuffle then selects the same set. After six
     * matching draws the last one is returned anyway.
     */
    private static List<ItemStack> buildOffers(EntityPlayerMP player, int source) {
        List<ItemStack> pool = collectWeaponPool();
        if (pool.isEmpty()) return pool;
        int count = Math.min(MAX_OFFERS, pool.size());
        String oldSig = player.getEntityData().func_74779_i(K_LAST_SIGNATURE);

        List<ItemStack> chosen = new ArrayList<ItemStack>();
        for (int attempt = 0; attempt < 6; attempt++) {
            Collections.shuffle(pool, player.field_70170_p.field_73012_v);
            chosen.clear();
            for (int i = 0; i < count; i++) {
                // Each offer is a copy, so applying gift power never changes the pool stack.
                ItemStack preview = pool.get(i).func_77946_l();
                preview.field_77994_a = 1;
                applyGiftPower(preview, source);
                chosen.add(preview);
            }
            if (oldSig.length() == 0 || !oldSig.equals(signature(chosen)) || pool.size() <= count) break;
        }
        return new ArrayList<ItemStack>(chosen);
    }

    /**
     * Scans the whole item registry for weapon candidates.
     */
    private static List<ItemStack> collectWeaponPool() {
        // Keys are deduplicated by their string form. Each key is looked up first as the original
        // object and then as its string, so either kind of registry key resolves.
        List<ItemStack> out = new ArrayList<ItemStack>();
        Set<String> seen = new HashSet<String>();
        int scanned = 0;

        try {
            Set<?> keys = Item.field_150901_e.func_148742_b();
            if (keys == null) return out;
            for (Object keyObj : keys) {
                if (keyObj == null) continue;
                String key = String.valueOf(keyObj);
                if (!seen.add(key)) continue;

                Object raw = Item.field_150901_e.func_82594_a(keyObj);
                if (!(raw instanceof Item)) raw = Item.field_150901_e.func_82594_a(key);
                if (!(raw instanceof Item)) continue;
                scanned++;

                Item item = (Item) raw;
                if (!isGiftWeapon(item, key)) continue;

                ItemStack stack = new ItemStack(item, 1, 0);
                if (stack.func_77973_b() == null) continue;
                out.add(stack);
            }
        } catch (Throwable t) {
            System.err.println("[DragonWeaponGiftWish] Weapon registry scan failed: " + t);
        }

        if (out.isEmpty()) {
            System.err.println("[DragonWeaponGiftWish] Scanned " + scanned
                    + " registered items but found 0 weapon candidates.");
        }
        return out;
    }

    /**
     * The order of checks matters. The explicit exclusions and the tool-word filter run before the
     * ItemSword and ItemBow test, so a sword whose class, id or name contains "handle" or
     * "material" is still rejected. Likewise "pickaxe" is rejected before the later "axe" match
     * could accept it.
     */
    private static boolean isGiftWeapon(Item item, String registryName) {
        if (item == null) return false;
        if (item instanceof ItemHakiSwordExpWish) return false;
        if (item == ExampleMod.GEM_ICONS) return false;
        if (item instanceof ItemArmor || item instanceof ItemBlock || item instanceof ItemFood) return false;

        try {
            // Items that stack above one are treated as non-weapons; if reading the stack limit
            // throws, the check is skipped.
            if (item.func_77639_j() > 1) return false;
        } catch (Throwable ignored) {}

        String cls = item.getClass().getName().toLowerCase(Locale.ROOT);
        String id = registryName == null ? "" : registryName.toLowerCase(Locale.ROOT);
        String unloc = "";
        try { unloc = String.valueOf(item.func_77658_a()).toLowerCase(Locale.ROOT); }
        catch (Throwable ignored) {}

        ItemStack probe = new ItemStack(item, 1, 0);
        String visible = "";
        try { visible = String.valueOf(probe.func_82833_r()).toLowerCase(Locale.ROOT); }
        catch (Throwable ignored) {}
        // Class name, registry id, unlocalized name and display name are joined in lower case, so
        // every word test below matches a substring in any of them.
        String text = cls + " " + id + " " + unloc + " " + visible;

        // Noppes utility items (wands, cloner, scripter, teleporter, tools) are not weapons.
        if (cls.startsWith("noppes.npcs.items.") && (text.contains("wand") || text.contains("cloner")
                || text.contains("scripter") || text.contains("teleporter") || text.contains("tool"))) return false;

        // Tools and crafting helpers are excluded even if they expose attack values.
        if (text.contains("pickaxe") || text.contains("pick_axe") || text.contains("shovel")
                || text.contains("hoe") || text.contains("fishingrod") || text.contains("fishing_rod")
                || text.contains("shears") || text.contains("wrench") || text.contains("handle")
                || text.contains("swordblade") || text.contains("material")) return false;

        if (item instanceof ItemSword || item instanceof ItemBow) return true;

        // Otherwise the item needs positive generic Attack Damage, a detected
        // "weapon" type, or a weapon-like name.
        if (readGenericAttackDamage(probe) > 0.0D) return true;
        String type = HexEquipmentEnhancement.getDetectedType(probe);
        if ("weapon".equals(type)) return true;

        return containsAny(text, new String[]{
                "sword", "blade", "katana", "nodachi", "scythe", "dagger", "spear", "lance",
                "bow", "axe", "hammer", "mace", "club", "trident", "rapier", "saber", "sabre",
                "polearm", "claw", "staff", "gun", "rifle", "pistol", "weapon"
        });
    }

    /**
     * Plain substring search: "bow" matches any text containing those three letters. Null entries
     * are skipped.
     */
    private static boolean containsAny(String text, String[] values) {
        if (text == null || values == null) return false;
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && text.indexOf(values[i]) >= 0) return true;
        }
        return false;
    }

    /**
     * Worked example: base 7 with the Shenron 25 percent gives max(8, 8.75) = 8.75. A base of 2
     * gives max(3, 2.5) = 3, so the bonus is never less than one point. An item reporting no
     * damage is treated as base 1, which gives 2.
     */
    private static void applyGiftPower(ItemStack stack, int source) {
        if (stack == null) return;
        double pct = percentForSource(source);
        double base = readGenericAttackDamage(stack);
        if (base <= 0.0D) base = 1.0D;
        double powered = round(Math.max(base + 1.0D, base * (1.0D + pct / 100.0D)));
        setEffectiveMeleeAttack(stack, powered);

        // ensureTag is called after setEffectiveMeleeAttack and returns whatever tag the stack
        // holds at that point. The whole gift compound is then replaced, not merged.
        NBTTagCompound root = ensureTag(stack);
        NBTTagCompound gift = new NBTTagCompound();
        gift.func_74768_a(GIFT_VERSION_KEY, GIFT_VERSION);
        gift.func_74768_a("Source", normalizeSource(source));
        gift.func_74780_a(GIFT_BASE_MELEE, base);
        gift.func_74780_a("MainAttackPct", pct);
        gift.func_74780_a(GIFT_MELEE, powered);
        // Legacy keys kept in sync with the current values.
        gift.func_74780_a("BaseMainAttack", base);
        gift.func_74780_a("MainAttack", powered);
        root.func_74782_a(GIFT_ROOT, gift);
        stack.func_77982_d(root);
    }

    /**
     * Upgrades a gift weapon written by an older gift version: recomputes the
     * powered melee attack from the real base, rewrites the attack modifier and
     * removes the legacy RPGCore main_attack value and gift lore lines.
     */
    public static boolean migrateLegacyGift(ItemStack stack) {
        // Returns true only when the stack was rewritten. Current-version gifts, non-gift stacks
        // and stacks whose base cannot be found are left unchanged.
        if (stack == null || !stack.func_77942_o()) return false;
        NBTTagCompound root = stack.func_77978_p();
        if (root == null || !root.func_150297_b(GIFT_ROOT, 10)) return false;
        NBTTagCompound gift = root.func_74775_l(GIFT_ROOT);
        if (gift.func_74762_e(GIFT_VERSION_KEY) >= GIFT_VERSION) return false;

        double pct = gift.func_150297_b("MainAttackPct", 99) ? gift.func_74769_h("MainAttackPct")
                : percentForSource(gift.func_74762_e("Source"));
        // A stored percentage of zero or less falls back to the source's default.
        if (pct <= 0.0D) pct = percentForSource(gift.func_74762_e("Source"));

        // The live attack value is preferred over the stored BaseMainAttack, so the powered value
        // is recomputed from what the item reports now.
        double realBase = readGenericAttackDamage(stack);
        if (realBase <= 0.0D) {
            realBase = gift.func_150297_b("BaseMainAttack", 99) ? gift.func_74769_h("BaseMainAttack") : 0.0D;
        }
        if (realBase <= 0.0D) return false;

        // The old powered value is read before it is overwritten; it identifies which RPGCore
        // value the gift had written.
        double oldGiftMain = gift.func_150297_b("MainAttack", 99) ? gift.func_74769_h("MainAttack") : 0.0D;
        double powered = round(Math.max(realBase + 1.0D, realBase * (1.0D + pct / 100.0D)));
        setEffectiveMeleeAttack(stack, powered);

        // The legacy RPGCore main_attack value and lore lines are dropped; the
        // attribute modifier now carries the damage.
        removeLegacyGiftOwnedMainAttack(root, oldGiftMain);
        removeLegacyGiftLore(root);

        gift.func_74768_a(GIFT_VERSION_KEY, GIFT_VERSION);
        gift.func_74780_a(GIFT_BASE_MELEE, realBase);
        gift.func_74780_a(GIFT_MELEE, powered);
        gift.func_74780_a("BaseMainAttack", realBase);
        gift.func_74780_a("MainAttack", powered);
        root.func_74782_a(GIFT_ROOT, gift);
        stack.func_77982_d(root);
        return true;
    }

    /**
     * Counts every stack migrated across both inventory arrays. The inventory is marked changed
     * and the container synced only when at least one stack was rewritten.
     */
    public static int migrateInventory(EntityPlayer player) {
        if (player == null || player.field_71071_by == null) return 0;
        int changed = 0;
        for (int i = 0; i < player.field_71071_by.field_70462_a.length; i++) {
            if (migrateLegacyGift(player.field_71071_by.field_70462_a[i])) changed++;
        }
        for (int i = 0; i < player.field_71071_by.field_70460_b.length; i++) {
            if (migrateLegacyGift(player.field_71071_by.field_70460_b[i])) changed++;
        }
        if (changed > 0) {
            player.field_71071_by.func_70296_d();
            if (player instanceof EntityPlayerMP) {
                ((EntityPlayerMP) player).field_71069_bz.func_75142_b();
            }
        }
        return changed;
    }

    /**
     * Drops only the stack's generic.attackDamage entries from AttributeModifiers and keeps all
     * others, then passes the target value to HexDamageAPI.
     */
    private static void setEffectiveMeleeAttack(ItemStack stack, double target) {
        if (stack == null) return;
        NBTTagCompound tag = ensureTag(stack);
        if (tag.func_150297_b("AttributeModifiers", 9)) {
            NBTTagList old = tag.func_150295_c("AttributeModifiers", 10);
            NBTTagList keep = new NBTTagList();
            for (int i = 0; i < old.func_74745_c(); i++) {
                NBTTagCompound m = old.func_150305_b(i);
                if (!"generic.attackDamage".equals(m.func_74779_i("AttributeName"))) keep.func_74742_a(m);
            }
            tag.func_74782_a("AttributeModifiers", keep);
        }
        HexDamageAPI.setAttackDamage(stack, target, 0);
    }

    private static void removeLegacyGiftOwnedMainAttack(NBTTagCompound root, double oldGiftMain) {
        // Does nothing when the old gift value is effectively zero.
        if (root == null || Math.abs(oldGiftMain) < 1.0E-7D || !root.func_150297_b("RPGCore", 10)) return;
        try {
            NBTTagCompound rpg = root.func_74775_l("RPGCore");
            if (!rpg.func_150297_b("Attributes", 10)) return;
            NBTTagCompound attrs = rpg.func_74775_l("Attributes");
            if (!attrs.func_150297_b("main_attack", 99)) return;
            double now = attrs.func_74769_h("main_attack");
            // The value is removed only when it still matches the old gift value within max(0.01,
            // 0.001 percent of that value); for 8.75 the tolerance is 0.01. A value changed by
            // something else is kept.
            if (Math.abs(now - oldGiftMain) <= Math.max(0.01D, Math.abs(oldGiftMain) * 1.0E-5D)) {
                attrs.func_82580_o("main_attack");
                rpg.func_74782_a("Attributes", attrs);
                root.func_74782_a("RPGCore", rpg);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Each line starting "dragon gift" is dropped, together with an immediately following line
     * starting "main attack:". Any other line resets that state and is kept as written. For
     * example, the sequence "Dragon Gift", "Main Attack: 9", "Sharp" keeps only "Sharp".
     */
    private static void removeLegacyGiftLore(NBTTagCompound root) {
        if (root == null || !root.func_150297_b("display", 10)) return;
        try {
            NBTTagCompound display = root.func_74775_l("display");
            if (!display.func_150297_b("Lore", 9)) return;
            NBTTagList old = display.func_150295_c("Lore", 8);
            NBTTagList keep = new NBTTagList();
            boolean removeNextMain = false;
            for (int i = 0; i < old.func_74745_c(); i++) {
                String line = old.func_150307_f(i);
                String plain = stripFormatting(line).toLowerCase(Locale.ROOT).trim();
                if (plain.startsWith("dragon gift")) {
                    removeNextMain = true;
                    continue;
                }
                if (removeNextMain && plain.startsWith("main attack:")) {
                    removeNextMain = false;
                    continue;
                }
                removeNextMain = false;
                keep.func_74742_a(new NBTTagString(line));
            }
            display.func_74782_a("Lore", keep);
            root.func_74782_a("display", display);
        } catch (Throwable ignored) {}
    }

    private static String stripFormatting(String s) {
        if (s == null) return "";
        // Removes a section sign followed by 0-9, a-f, k-o or r in either case, then any
        // angle-bracketed tag.
        return s.replaceAll("(?i)§[0-9A-FK-OR]", "").replaceAll("<[^>]*>", "");
    }

    /**
     * Tries four reflective sources for an attribute multimap and uses the first that is not null.
     * If that resolves to zero, it tries the item's public damage methods in order. As a last
     * resort an ItemSword yields 1 plus its func_150931_i value. Anything else gives 0.
     */
    private static double readGenericAttackDamage(ItemStack stack) {
        if (stack == null || stack.func_77973_b() == null) return 0.0D;

        Object multimap = null;
        try {
            java.lang.reflect.Method m = stack.getClass().getMethod("getAttributeModifiers");
            multimap = m.invoke(stack);
        } catch (Throwable ignored) {}
        if (multimap == null) try { multimap = stack.getClass().getMethod("func_111283_C").invoke(stack); } catch (Throwable ignored) {}
        if (multimap == null) try { multimap = stack.func_77973_b().getClass().getMethod("func_111205_h").invoke(stack.func_77973_b()); } catch (Throwable ignored) {}
        if (multimap == null) {
            try {
                java.lang.reflect.Method m = stack.func_77973_b().getClass().getMethod("getItemAttributeModifiers");
                multimap = m.invoke(stack.func_77973_b());
            } catch (Throwable ignored) {}
        }
        double out = resolveAttackMultimap(multimap);
        if (out > 0.0D) return out;

        // Fallback for custom weapons that expose their damage through public
        // methods instead of the attribute multimap.
        double authored = reflectNumber(stack.func_77973_b(), "getDisplayedDamage", 0.0D);
        if (authored <= 0.0D) authored = reflectNumber(stack.func_77973_b(), "getWeaponDamage", 0.0D);
        if (authored <= 0.0D) authored = reflectNumber(stack.func_77973_b(), "getDamage", 0.0D);
        if (authored > 0.0D) return authored;

        try {
            if (stack.func_77973_b() instanceof ItemSword) return 1.0D + ((ItemSword) stack.func_77973_b()).func_150931_i();
        } catch (Throwable ignored) {}
        return 0.0D;
    }

    /**
     * Only generic.attackDamage entries count: operation 0 amounts are summed, operation 1 amounts
     * are summed as a fraction, and operation 2 amounts multiply. Example: add 4 and 3, op1 0.5
     * and op2 0.2 give 7 × 1.5 × 1.2 = 12.6. The result is 0 unless the flat sum is positive.
     */
    private static double resolveAttackMultimap(Object multimap) {
        if (multimap == null) return 0.0D;
        double add = 0.0D, addPct = 0.0D, total = 1.0D;
        try {
            Object entriesObj = multimap.getClass().getMethod("entries").invoke(multimap);
            if (!(entriesObj instanceof Collection)) return 0.0D;
            for (Object obj : (Collection<?>) entriesObj) {
                if (!(obj instanceof Map.Entry)) continue;
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) obj;
                if (!"generic.attackDamage".equals(String.valueOf(entry.getKey()))) continue;
                Object mod = entry.getValue();
                double amount = reflectNumber(mod, "getAmount", reflectNumber(mod, "func_111164_d", 0.0D));
                int op = (int) reflectNumber(mod, "getOperation", reflectNumber(mod, "func_111169_c", 0.0D));
                if (op == 0) add += amount;
                else if (op == 1) addPct += amount;
                else if (op == 2) total *= (1.0D + amount);
            }
        } catch (Throwable ignored) {}
        double out = add;
        if (out > 0.0D && addPct != 0.0D) out += out * addPct;
        if (out > 0.0D && total != 1.0D) out *= total;
        return out;
    }

    /**
     * Returns the fallback when the target is null, the method is missing or throws, or the result
     * is not a Number.
     */
    private static double reflectNumber(Object target, String method, double fallback) {
        if (target == null) return fallback;
        try {
            Object value = target.getClass().getMethod(method).invoke(target);
            if (value instanceof Number) return ((Number) value).doubleValue();
        } catch (Throwable ignored) {}
        return fallback;
    }

    /**
     * Registry name plus damage value of each offer, sorted and joined with '|'. Two draws holding
     * the same items in a different order therefore match.
     */
    private static String signature(List<ItemStack> offers) {
        List<String> names = new ArrayList<String>();
        if (offers == null) return "";
        for (int i = 0; i < offers.size(); i++) {
            ItemStack stack = offers.get(i);
            if (stack == null || stack.func_77973_b() == null) continue;
            names.add(String.valueOf(Item.field_150901_e.func_148750_c(stack.func_77973_b())) + ":" + stack.func_77960_j());
        }
        Collections.sort(names);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) sb.append('|');
            sb.append(names.get(i));
        }
        return sb.toString();
    }

    private static String dragonName(int source) {
        if (source == 1) return "Porunga";
        if (source == 2) return "Ultimate Shenron";
        return "Shenron";
    }

    /**
     * Maps every value other than 1 and 2 to 0, which matches the defaults in percentForSource and
     * dragonName.
     */
    private static int normalizeSource(int source) {
        if (source == 1) return 1;
        if (source == 2) return 2;
        return 0;
    }

    /**
     * Attaches a new empty tag when the stack has none, so callers can always write into the
     * returned compound.
     */
    private static NBTTagCompound ensureTag(ItemStack stack) {
        NBTTagCompound tag = stack.func_77978_p();
        if (tag == null) {
            tag = new NBTTagCompound();
            stack.func_77982_d(tag);
        }
        return tag;
    }

    /**
     * Rounds to two decimals, for example 8.756 becomes 8.76. NaN and infinity become 0.
     */
    private static double round(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return 0.0D;
        return Math.round(value * 100.0D) / 100.0D;
    }

    /**
     * Whole values print without decimals, so 8.0 prints as "8" and 8.75 as "8.75".
     */
    private static String trim(double value) {
        long whole = (long) value;
        return Math.abs(value - whole) < 0.00001D ? String.valueOf(whole)
                : String.format(Locale.ROOT, "%.2f", Double.valueOf(value));
    }

    public static void cancel(EntityPlayer player) {
        clearSession(player);
    }

    private static void clearSession(EntityPlayer player) {
        if (player == null) return;
        NBTTagCompound data = player.getEntityData();
        data.func_82580_o(K_SOURCE);
        data.func_82580_o(K_ULTIMATE);
        data.func_82580_o(K_EXPIRE);
        data.func_82580_o(K_OFFERS);
    }
}
