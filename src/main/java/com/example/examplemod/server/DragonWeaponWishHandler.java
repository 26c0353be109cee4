/*
 * Runs dragon wishes that improve a player's items, in three modes: strengthen, Origin-tier
 * upgrade and durability fortify. A begin call checks that the player has an eligible item and
 * stores a pending session in the player's entity data with an expiry. It then sends the client a
 * packet holding bitmasks of the eligible main-inventory and armor slots. grantSelected later
 * reads that session, checks the chosen slot again, applies the change, clears the session and
 * reports the result in chat. Strengthen and Origin upgrades keep a progress compound on the item,
 * rebuild rolled attributes from remembered base rolls through a delta layer, and set raw attack
 * damage from a remembered base damage.
 */
package com.example.examplemod.server;

import com.example.examplemod.api.HexDamageAPI;
import com.example.examplemod.api.HexSocketAPI;
import com.example.examplemod.beams.RarityDetect;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketDragonWeaponWishOpen;
import com.example.examplemod.network.PacketMainHubDragonWish;
import com.example.examplemod.network.PacketNativeShenronUpgradeResult;
import com.example.examplemod.network.PacketUltimateShenronWishState;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.ChatComponentText;

/**
 * Weapon strengthening backend for dragon wishes.
 *
 * Wish attribute boosts are owned by the wish itself: each successful strengthening
 * wish stores a delta layer and the base rolls on the item, so the boost can be
 * recomputed without overwriting unrelated attribute values.
 */
public final class DragonWeaponWishHandler {
    /**
     * Dragon ids. normalizeSource maps any other integer to SOURCE_SHENRON, so a stored source is
     * always one of these three.
     */
    public static final int SOURCE_SHENRON = 0;
    public static final int SOURCE_PORUNGA = 1;
    public static final int SOURCE_ULTIMATE = 2;

    /**
     * Mode ids kept in the pending session. Both beginInternal and grantSelected treat any unknown
     * value as MODE_STRENGTHEN.
     */
    public static final int MODE_STRENGTHEN = 0;
    public static final int MODE_ORIGIN = 1;
    public static final int MODE_DURABILITY = 2;

    /**
     * Keys for the pending session in the player's entity data. clear removes all four together,
     * so a session is either whole or absent.
     */
    private static final String K_SOURCE = "HexWeaponWishSource";
    private static final String K_ULTIMATE = "HexWeaponWishConsumesUltimate";
    private static final String K_EXPIRE = "HexWeaponWishExpire";
    private static final String K_MODE = "HexWeaponWishMode";

    /**
     * ROOT is a compound in the item's tag that holds every key below it. The key strings must
     * stay the same or existing items lose their progress.
     */
    private static final String ROOT = "HexWeaponWish";
    private static final String K_SCHEMA = "Schema";
    /**
     * Data whose stored schema is below this value gets its attribute percent backfilled in
     * migrateLegacyWishData and may be reset in repairStoredWishLayer. Both of those then stamp it
     * with this value.
     */
    private static final int SCHEMA_VERSION = 3;
    private static final String K_COUNT = "Count";
    private static final String K_ATTR_PCT = "AttrPct";
    private static final String K_DAMAGE_PCT = "DamagePct";
    private static final String K_EVOLVED = "Evolved";
    private static final String K_ORIGIN_TIER = "OriginTier";
    private static final String K_EVOLUTION_TIER = "EvolutionTier";
    private static final String K_LAYER = "AttrLayer";
    private static final String K_BASE_ATTRS = "BaseAttributes";
    private static final String K_BASE_DAMAGE = "BaseDamage";

    /**
     * At full strength (count 5) and Origin V, the attribute bonus is 5×5 + 4×10 = 65 and the
     * damage bonus is 5×8 + 4×20 = 120. These sums equal ATTR_PCT_CAP and DAMAGE_PCT_CAP, so the
     * caps are reached exactly at the top tier.
     */
    public static final double ATTR_PCT_PER_WISH = 5.0D;
    public static final double DAMAGE_PCT_PER_WISH = 8.0D;
    public static final double ORIGIN_ATTR_PCT_PER_TIER = 10.0D;
    public static final double ORIGIN_DAMAGE_PCT_PER_TIER = 20.0D;
    public static final double ATTR_PCT_CAP = 65.0D;
    public static final double DAMAGE_PCT_CAP = 120.0D;
    public static final int MAX_STRENGTHEN_WISHES = 5;
    /**
     * Used only as the denominator in the durability chat message. The strengthen count is bounded
     * by MAX_STRENGTHEN_WISHES instead.
     */
    public static final int MAX_WISHES = 5;
    public static final int MAX_ORIGIN_TIER = 5;
    public static final int MAX_EVOLUTION_TIER = MAX_ORIGIN_TIER;

    /**
     * Identifies a flat attack-damage modifier in AttributeModifiers. isWishDamage needs the
     * attribute name, this modifier name and both UUID halves to all match before
     * removeLegacyWishDamage strips it.
     */
    private static final UUID WISH_DAMAGE_UUID = UUID.fromString("34f0b5af-b9f1-4bf6-a62b-c7a98961b8d1");
    private static final String WISH_DAMAGE_NAME = "HexDragonWishDamage";

    /**
     * Numeric entries under RPGCore.Attributes that the wish layer scales. isPercentRolledKey
     * picks out which of them are rounded to six decimals instead of four.
     */
    private static final String[] ROLLED = new String[] {
        "critical_chance", "critical_damage",
        "dbc.Constitution", "dbc.Constitution.Multi",
        "dbc.Dexterity", "dbc.Dexterity.Multi",
        "dbc.Spirit", "dbc.Spirit.Multi",
        "dbc.Strength", "dbc.Strength.Multi",
        "dbc.WillPower", "dbc.WillPower.Multi",
        "knockback_res",
        "main_attack", "main_attack_boost",
        "movement_speed",
        "hex.Headhunter", "hex.SpiritHunter"
    };

    private DragonWeaponWishHandler() {}

    /**
     * begin, beginOrigin and beginDurability differ only in the mode they pass. Each returns true
     * only after the slot packet has been sent.
     */
    public static boolean begin(EntityPlayer player, int source, boolean consumeUltimateWish) {
        return beginInternal(player, source, consumeUltimateWish, MODE_STRENGTHEN);
    }

    public static boolean beginOrigin(EntityPlayer player, int source, boolean consumeUltimateWish) {
        return beginInternal(player, source, consumeUltimateWish, MODE_ORIGIN);
    }

    public static boolean beginDurability(EntityPlayer player, int source, boolean consumeUltimateWish) {
        return beginInternal(player, source, consumeUltimateWish, MODE_DURABILITY);
    }

    private static boolean beginInternal(EntityPlayer player, int source, boolean consumeUltimateWish, int mode) {
        // The session and the packet both need a server-side player, so any other player object is
        // refused at once.
        if (!(player instanceof EntityPlayerMP)) return false;
        EntityPlayerMP mp = (EntityPlayerMP) player;
        int normalizedMode = mode == MODE_ORIGIN ? MODE_ORIGIN : (mode == MODE_DURABILITY ? MODE_DURABILITY : MODE_STRENGTHEN);
        // Stored wish layers are repaired before the eligibility scan, so counts and tiers are
        // read after migration. Durability mode skips the repair because its checks use a
        // different handler.
        if (normalizedMode != MODE_DURABILITY) {
            if (repairOwnedWishItems(mp)) {
                mp.field_71071_by.func_70296_d();
                mp.field_71069_bz.func_75142_b();
            }
        }
        boolean eligible = normalizedMode == MODE_ORIGIN ? hasOriginUpgradeableItem(mp)
            : (normalizedMode == MODE_DURABILITY ? hasDurabilityEligibleItem(mp) : hasEligibleWeapon(mp));
        if (!eligible) {
            String message = normalizedMode == MODE_ORIGIN
                ? "§c[Dragon Wish] You need a fully strengthened Origin I-IV item to upgrade."
                : (normalizedMode == MODE_DURABILITY
                ? "§c[Dragon Wish] You need a damageable item/gear piece below Durability 5/5."
                : "§c[Dragon Wish] You do not have eligible combat gear that can be strengthened further.");
            mp.func_145747_a(new ChatComponentText(message));
            return false;
        }

        // Writing the session replaces any session still pending for this player, with the new
        // source, flag and mode.
        NBTTagCompound data = mp.getEntityData();
        data.func_74768_a(K_SOURCE, normalizeSource(source));
        data.func_74757_a(K_ULTIMATE, consumeUltimateWish);
        data.func_74768_a(K_MODE, normalizedMode);
        // The expiry is the player's current counter value plus 6000 (20 × 300). grantSelected
        // refuses and clears the session once the counter passes it.
        data.func_74768_a(K_EXPIRE, mp.field_70173_aa + 20 * 300);

        // Bit i stands for slot i. The main inventory is capped at 63 slots so the shifts stay
        // below the long's top bit, and armor at 31 for the int. For example, eligible main slots
        // 0 and 5 give mainMask 0x21.
        long mainMask = 0L;
        int armorMask = 0;
        for (int i = 0; i < mp.field_71071_by.field_70462_a.length && i < 63; i++) {
            ItemStack stack = mp.field_71071_by.field_70462_a[i];
            boolean ok = normalizedMode == MODE_ORIGIN ? canUpgradeOrigin(stack)
                : (normalizedMode == MODE_DURABILITY ? DragonDurabilityWishHandler.canFortify(stack) : canStrengthen(stack));
            if (ok) mainMask |= (1L << i);
        }
        for (int i = 0; i < mp.field_71071_by.field_70460_b.length && i < 31; i++) {
            ItemStack stack = mp.field_71071_by.field_70460_b[i];
            boolean ok = normalizedMode == MODE_ORIGIN ? canUpgradeOrigin(stack)
                : (normalizedMode == MODE_DURABILITY ? DragonDurabilityWishHandler.canFortify(stack) : canStrengthen(stack));
            if (ok) armorMask |= (1 << i);
        }

        HexFracNet.requireChannel().sendTo(
            new PacketDragonWeaponWishOpen(source, normalizedMode, mainMask, armorMask),
            mp
        );
        return true;
    }

    public static boolean grantSelected(EntityPlayerMP player, int slot) {
        return grantSelected(player, 0, slot);
    }

    /**
     * A kind of 1 selects an armor slot; any other value selects the main inventory. A false
     * result leaves the session in place unless it has expired, so the player can choose again.
     */
    public static boolean grantSelected(EntityPlayerMP player, int kind, int slot) {
        if (player == null) return false;
        NBTTagCompound data = player.getEntityData();
        // A missing expiry reads as 0, so a player with no session is treated as expired and
        // cleared.
        int expire = data.func_74762_e(K_EXPIRE);
        if (expire <= 0 || player.field_70173_aa > expire) {
            clear(player);
            return false;
        }
        int rawMode = data.func_74762_e(K_MODE);
        int mode = rawMode == MODE_ORIGIN ? MODE_ORIGIN
            : (rawMode == MODE_DURABILITY ? MODE_DURABILITY : MODE_STRENGTHEN);
        // resolveInventoryStack returns null for an out-of-range slot. That null is then passed to
        // the eligibility checks below.
        ItemStack target = resolveInventoryStack(player, kind, slot);
        int source = normalizeSource(data.func_74762_e(K_SOURCE));
        boolean consumeUltimate = data.func_74767_n(K_ULTIMATE);

        if (mode == MODE_DURABILITY) {
            if (!DragonDurabilityWishHandler.canFortify(target)) return false;
            DragonDurabilityWishHandler.Result durability = DragonDurabilityWishHandler.fortify(target, source);
            // Nothing is cleared or consumed when fortifying changes nothing. The session stays
            // open.
            if (!durability.changed) return false;
            player.field_71071_by.func_70296_d();
            player.field_71069_bz.func_75142_b();
            clear(player);
            DragonSkillWishHandler.finishPendingGuiWish(player);
            String dragon = source == SOURCE_PORUNGA ? "Porunga" : (source == SOURCE_ULTIMATE ? "Ultimate Shenron" : "Shenron");
            player.func_145747_a(new ChatComponentText("§6[" + dragon + "] §aFortified §f" + target.func_82833_r()
                + "§a — max durability §f" + durability.oldMax + " §8→ §f" + durability.newMax
                + "§a, total bonus §f+" + trim(durability.newPct) + "%§a ("
                + durability.uses + "/" + MAX_WISHES + ")."));
            if (consumeUltimate) consumeUltimateWish(player);
            return true;
        }

        // The chosen item is checked again here because the session stores only mode, source and
        // flag, not which slots were eligible at begin.
        if (mode == MODE_ORIGIN) {
            if (!canUpgradeOrigin(target)) return false;
        } else if (!canStrengthen(target)) {
            return false;
        }
        Result result = mode == MODE_ORIGIN ? upgradeOrigin(target) : strengthen(target);
        if (!result.changed) return false;
        // Strengthen and upgrade change attribute values, so the external attribute tracker is
        // recalculated before the inventory is synced.
        refreshNpcDbcGearBonuses(player);

        player.field_71071_by.func_70296_d();
        player.field_71069_bz.func_75142_b();
        clear(player);
        DragonSkillWishHandler.finishPendingGuiWish(player);

        String dragon = source == SOURCE_PORUNGA ? "Porunga" : (source == SOURCE_ULTIMATE ? "Ultimate Shenron" : "Shenron");
        // The melee part appears only when applyRawDamageLayer found a positive base damage.
        String dmg = result.damageApplied ? ", melee §f+" + trim(result.damagePct) + "%§a" : "";
        if (mode == MODE_ORIGIN) {
            player.func_145747_a(new ChatComponentText("§6[" + dragon + "] §aAdvanced §f" + target.func_82833_r()
                + "§a to §6Origin " + roman(result.originTier) + "§a — wish-owned rolled bonus §f+" + trim(result.attrPct) + "%§a" + dmg + "."));
        } else {
            String origin = result.originTier > 0 ? " §6[Origin " + roman(result.originTier) + "]" : "";
            // attrPct stays at zero for an item that never had a rolled layer applied. The message
            // then marks the strengthening as melee-only.
            String rolled = result.attrPct > 0.000001D
                ? " — wish-owned rolled bonus §f+" + trim(result.attrPct) + "%§a"
                : " — §7unrolled item: melee-only strengthening§a";
            player.func_145747_a(new ChatComponentText("§6[" + dragon + "] §aStrengthened §f" + target.func_82833_r() + "§a"
                + rolled + dmg + " (strength " + result.count + "/" + MAX_STRENGTHEN_WISHES + ")." + origin));
        }
        // The ultimate wish is spent only on this success path and on the durability success path.
        if (consumeUltimate) consumeUltimateWish(player);
        return true;
    }

    public static void cancel(EntityPlayer player) { clear(player); }

    /**
     * Unlike the slot masks built in beginInternal, these scans have no slot limit and stop at the
     * first match.
     */
    public static boolean hasEligibleWeapon(EntityPlayer player) {
        if (player == null || player.field_71071_by == null) return false;
        for (int i = 0; i < player.field_71071_by.field_70462_a.length; i++) {
            if (canStrengthen(player.field_71071_by.field_70462_a[i])) return true;
        }
        for (int i = 0; i < player.field_71071_by.field_70460_b.length; i++) {
            if (canStrengthen(player.field_71071_by.field_70460_b[i])) return true;
        }
        return false;
    }

    public static boolean hasOriginUpgradeableItem(EntityPlayer player) {
        if (player == null || player.field_71071_by == null) return false;
        for (int i = 0; i < player.field_71071_by.field_70462_a.length; i++) {
            if (canUpgradeOrigin(player.field_71071_by.field_70462_a[i])) return true;
        }
        for (int i = 0; i < player.field_71071_by.field_70460_b.length; i++) {
            if (canUpgradeOrigin(player.field_71071_by.field_70460_b[i])) return true;
        }
        return false;
    }

    public static boolean hasDurabilityEligibleItem(EntityPlayer player) {
        if (player == null || player.field_71071_by == null) return false;
        for (int i = 0; i < player.field_71071_by.field_70462_a.length; i++) {
            if (DragonDurabilityWishHandler.canFortify(player.field_71071_by.field_70462_a[i])) return true;
        }
        for (int i = 0; i < player.field_71071_by.field_70460_b.length; i++) {
            if (DragonDurabilityWishHandler.canFortify(player.field_71071_by.field_70460_b[i])) return true;
        }
        return false;
    }

    public static boolean canStrengthen(ItemStack stack) {
        if (!HexSocketAPI.isWishStrengthenEligible(stack)) return false;
        if (getStrengthenCount(stack) >= MAX_STRENGTHEN_WISHES) return false;
        // Items without rolled attributes still qualify through their melee damage;
        // the rolled-attribute layer is only created when rarity + attributes exist.
        return hasRarityAndRolledAttributes(stack) || hasRealMeleeAttack(stack);
    }

    public static boolean canUpgradeOrigin(ItemStack stack) {
        // Rolled attributes are not required: full strength and an Origin tier below the cap suffice.
        if (!HexSocketAPI.isWishStrengthenEligible(stack)) return false;
        // Tiers 1 to 4 qualify and tier 5 is the cap. For example, count 5 at tier 4 returns true,
        // count 5 at tier 5 returns false, and count 4 at any tier returns false.
        int count = getStrengthenCount(stack);
        int tier = getOriginTier(stack);
        return count >= MAX_STRENGTHEN_WISHES && tier >= 1 && tier < MAX_ORIGIN_TIER;
    }

    private static ItemStack resolveInventoryStack(EntityPlayerMP player, int kind, int slot) {
        if (player == null || player.field_71071_by == null) return null;
        if (kind == 1) return slot >= 0 && slot < player.field_71071_by.field_70460_b.length ? player.field_71071_by.field_70460_b[slot] : null;
        return slot >= 0 && slot < player.field_71071_by.field_70462_a.length ? player.field_71071_by.field_70462_a[slot] : null;
    }

    /**
     * Returns Result.NONE for a null stack or an item already at full strength; otherwise it adds
     * one wish. Example: a rolled item at count 4 with 20% becomes count 5, Origin I, 25%
     * attributes and targetDamagePercent(5, 1) = 40% damage.
     */
    private static Result strengthen(ItemStack stack) {
        if (stack == null) return Result.NONE;
        NBTTagCompound root = ensureTag(stack);
        // A new wish compound is attached to the tag at root.func_74782_a below, after all the
        // values are set.
        NBTTagCompound wish = root.func_150297_b(ROOT, 10) ? root.func_74775_l(ROOT) : new NBTTagCompound();
        // Migration runs first so the count, tier and percent read below are already normalized
        // and backfilled.
        migrateLegacyWishData(wish);

        int oldCount = clampInt(wish.func_74762_e(K_COUNT), 0, MAX_STRENGTHEN_WISHES);
        if (oldCount >= MAX_STRENGTHEN_WISHES) return Result.NONE; // max
        int count = oldCount + 1;
        int oldTier = readOriginTier(wish, oldCount);
        int originTier = oldTier;
        // Reaching full strength grants Origin I.
        if (count >= MAX_STRENGTHEN_WISHES && originTier <= 0) {
            originTier = 1;
        }
        // The attribute percent grows by 5 only when the item has rarity and rolled keys. A
        // melee-only item keeps its stored percent.
        double attrPct = clamp(wish.func_74769_h(K_ATTR_PCT), 0.0D, ATTR_PCT_CAP);
        boolean rolledReady = hasRarityAndRolledAttributes(stack);
        if (rolledReady) attrPct = clamp(attrPct + ATTR_PCT_PER_WISH, 0.0D, ATTR_PCT_CAP);
        // The damage percent is recomputed from the count and tier rather than added to, so
        // repeated wishes can't compound it.
        double damagePct = targetDamagePercent(count, originTier);
        // applyRolledLayer runs before storeProgress because it reads the previous percent from
        // the wish compound as the old layer's percent.
        if (rolledReady) applyRolledLayer(stack, wish, attrPct);
        boolean damageApplied = applyRawDamageLayer(stack, wish, damagePct);
        storeProgress(wish, count, attrPct, damagePct, originTier);
        root.func_74782_a(ROOT, wish);
        stack.func_77982_d(root);
        // Lore is rewritten only when the tier actually changed, which here means reaching Origin
        // I.
        if (originTier != oldTier) updateEvolutionLore(stack, originTier);
        return new Result(true, count, attrPct, damagePct, originTier, originTier > oldTier, damageApplied);
    }

    /**
     * Uses the same guard as canUpgradeOrigin. The new percents are targets for the new tier, not
     * increments: going from tier 1 to 2 gives 25 + 10 = 35% attributes and 40 + 20 = 60% damage.
     */
    private static Result upgradeOrigin(ItemStack stack) {
        if (stack == null) return Result.NONE;
        NBTTagCompound root = ensureTag(stack);
        NBTTagCompound wish = root.func_150297_b(ROOT, 10) ? root.func_74775_l(ROOT) : new NBTTagCompound();
        migrateLegacyWishData(wish);
        int count = clampInt(wish.func_74762_e(K_COUNT), 0, MAX_STRENGTHEN_WISHES);
        int oldTier = readOriginTier(wish, count);
        if (count < MAX_STRENGTHEN_WISHES || oldTier < 1 || oldTier >= MAX_ORIGIN_TIER) return Result.NONE;

        int originTier = oldTier + 1;
        double attrPct = targetAttributePercent(count, originTier);
        double damagePct = targetDamagePercent(count, originTier);
        // There is no rolled-attribute check here. getAttributes returns null for an item without
        // RPGCore.Attributes, and applyRolledLayer then does nothing.
        applyRolledLayer(stack, wish, attrPct);
        boolean damageApplied = applyRawDamageLayer(stack, wish, damagePct);
        storeProgress(wish, count, attrPct, damagePct, originTier);
        root.func_74782_a(ROOT, wish);
        stack.func_77982_d(root);
        updateEvolutionLore(stack, originTier);
        return new Result(true, count, attrPct, damagePct, originTier, true, damageApplied);
    }

    /**
     * Every value is clamped into its range before it is stored. The tier is written under both
     * tier keys, with Evolved set exactly when the tier is above zero.
     */
    private static void storeProgress(NBTTagCompound wish, int count, double attrPct, double damagePct, int originTier) {
        if (wish == null) return;
        wish.func_74768_a(K_SCHEMA, SCHEMA_VERSION);
        wish.func_74768_a(K_COUNT, clampInt(count, 0, MAX_STRENGTHEN_WISHES));
        wish.func_74780_a(K_ATTR_PCT, clamp(attrPct, 0.0D, ATTR_PCT_CAP));
        wish.func_74780_a(K_DAMAGE_PCT, clamp(damagePct, 0.0D, DAMAGE_PCT_CAP));
        int tier = clampInt(originTier, 0, MAX_ORIGIN_TIER);
        wish.func_74757_a(K_EVOLVED, tier > 0);
        wish.func_74768_a(K_ORIGIN_TIER, tier);
        wish.func_74768_a(K_EVOLUTION_TIER, tier);
    }

    private static double targetAttributePercent(int strengthenCount, int originTier) {
        int count = clampInt(strengthenCount, 0, MAX_STRENGTHEN_WISHES);
        int tier = clampInt(originTier, 0, MAX_ORIGIN_TIER);
        double out = count * ATTR_PCT_PER_WISH;
        if (tier > 1) out += (tier - 1) * ORIGIN_ATTR_PCT_PER_TIER;
        return clamp(out, 0.0D, ATTR_PCT_CAP);
    }

    private static double targetDamagePercent(int strengthenCount, int originTier) {
        int count = clampInt(strengthenCount, 0, MAX_STRENGTHEN_WISHES);
        int tier = clampInt(originTier, 0, MAX_ORIGIN_TIER);
        double out = count * DAMAGE_PCT_PER_WISH;
        if (tier > 1) out += (tier - 1) * ORIGIN_DAMAGE_PCT_PER_TIER;
        return clamp(out, 0.0D, DAMAGE_PCT_CAP);
    }

    /**
     * Each rolled key is rebuilt as (current − old delta) + |base| × new percent, and the delta
     * actually applied is stored as the new layer. Example: base 40, old 25% so current 50 and old
     * delta 10; at 35% the target is 40 + 14 = 54 with delta 14. If something else had raised
     * current to 60, the result is 64, so that unrelated change is kept.
     */
    private static void applyRolledLayer(ItemStack stack, NBTTagCompound wish, double pct) {
        NBTTagCompound attrs = getAttributes(stack, false);
        if (attrs == null || wish == null) return;
        NBTTagCompound oldLayer = wish.func_150297_b(K_LAYER, 10) ? wish.func_74775_l(K_LAYER) : new NBTTagCompound();
        NBTTagCompound bases = wish.func_150297_b(K_BASE_ATTRS, 10) ? wish.func_74775_l(K_BASE_ATTRS) : new NBTTagCompound();
        NBTTagCompound newLayer = new NBTTagCompound();
        // In strengthen and upgradeOrigin this is still the previous percent, because
        // storeProgress runs afterwards. During repair, migration has already stored the same
        // percent, so old and new are equal and only the layer is recomputed.
        double oldPct = clamp(wish.func_74769_h(K_ATTR_PCT), 0.0D, ATTR_PCT_CAP) / 100.0D;
        double newPct = clamp(pct, 0.0D, ATTR_PCT_CAP) / 100.0D;
        for (int i = 0; i < ROLLED.length; i++) {
            String key = ROLLED[i];
            boolean hasCurrent = hasNumeric(attrs, key);
            boolean hasOldLayer = hasNumeric(oldLayer, key);
            boolean hasBase = hasNumeric(bases, key);
            // A key is handled if it appears in the attributes, the old layer or the stored bases,
            // so a key with only a remembered base still gets a layer entry.
            if (!hasCurrent && !hasOldLayer && !hasBase) continue;
            double current = hasCurrent ? readNumber(attrs, key) : 0.0D;
            double oldDelta = hasOldLayer ? sane(readNumber(oldLayer, key)) : 0.0D;

            // Use the stored base roll, or derive and remember it. If the current value
            // looks corrupt, the pre-wish value is rebuilt from the base.
            double base;
            if (hasBase) base = sane(readNumber(bases, key));
            else {
                // The derived base is stored, so later wishes scale from the same base instead of
                // from a value that already includes a boost.
                base = deriveBaseRoll(current, oldDelta, oldPct);
                bases.func_74780_a(key, base);
            }
            double withoutWish = current - oldDelta;
            // When the current value fails the corruption tests, the value without the wish is
            // taken from the base instead of from current − old delta.
            if (isObviouslyCorrupt(current, base, oldDelta, oldPct)) withoutWish = base;
            double desiredDelta = wishDelta(base, newPct);
            double target = sane(withoutWish + desiredDelta);
            target = roundRolledValue(key, target);
            // Only entries that already exist on the item are written back. A key that has gone
            // from the attributes is not recreated.
            if (hasCurrent) writeNumberLike(attrs, key, target);
            double actualDelta = target - withoutWish;
            // Deltas below 1e-9 are left out, so a key the wish no longer changes drops out of the
            // layer.
            if (Math.abs(actualDelta) > 0.000000001D) newLayer.func_74780_a(key, actualDelta);
        }
        // Empty compounds are removed instead of stored, so an item without rolled keys carries
        // neither the layer nor the bases.
        if (bases.func_82582_d()) wish.func_82580_o(K_BASE_ATTRS); else wish.func_74782_a(K_BASE_ATTRS, bases);
        if (newLayer.func_82582_d()) wish.func_82580_o(K_LAYER); else wish.func_74782_a(K_LAYER, newLayer);
    }

    /**
     * Tries three ways in order. If current is near zero but an old delta exists, the base is
     * |oldDelta ÷ oldPct| with the sign of current. Otherwise it uses current − oldDelta when that
     * is nonzero, then the same ratio again, and finally current itself. Example: current 0 with
     * delta 10 at 0.25 gives 40.
     */
    private static double deriveBaseRoll(double current, double oldDelta, double oldPct) {
        current = sane(current);
        oldDelta = sane(oldDelta);
        if (oldPct > 0.0000001D && Math.abs(oldDelta) > 0.0000001D) {
            if (Math.abs(current) < Math.abs(oldDelta) * 0.000001D) {
                double inferred = Math.abs(oldDelta / oldPct);
                if (current < 0.0D) inferred = -inferred;
                if (isFinite(inferred)) return inferred;
            }
        }
        double withoutWish = current - oldDelta;
        if (Math.abs(withoutWish) > 0.0000001D) return withoutWish;
        if (oldPct > 0.0000001D && Math.abs(oldDelta) > 0.0000001D) {
            double inferred = Math.abs(oldDelta / oldPct);
            if (current < 0.0D) inferred = -inferred;
            if (isFinite(inferred)) return inferred;
        }
        return current;
    }

    /**
     * Returns |base| × pct, so the wish always raises the value, including for negative rolls. For
     * example, base −0.2 at 0.1 gives +0.02. A non-finite input or a percent of zero or less gives
     * 0.
     */
    private static double wishDelta(double base, double pct) {
        if (!isFinite(base) || !isFinite(pct) || pct <= 0.0D) return 0.0D;
        return base >= 0.0D ? base * pct : (-base * pct);
    }

    /**
     * A base near zero is never treated as corrupt. Otherwise current counts as corrupt when it is
     * non-finite, below a millionth of |base|, above a million times |base|, or below a millionth
     * of the expected base plus delta. For example, base 40 with current 0.00001 is corrupt
     * because 0.00001 < 0.00004.
     */
    private static boolean isObviouslyCorrupt(double current, double base, double oldDelta, double oldPct) {
        if (!isFinite(current)) return true;
        double mag = Math.abs(base);
        if (mag < 0.000001D) return false;
        if (Math.abs(current) < Math.max(0.000000001D, mag * 0.000001D)) return true;
        if (Math.abs(current) > mag * 1000000.0D) return true;
        if (oldPct > 0.0D) {
            double expected = base + wishDelta(base, oldPct);
            if (Math.abs(expected) > 0.000001D && Math.abs(current / expected) < 0.000001D) return true;
        }
        return false;
    }

    private static boolean applyRawDamageLayer(ItemStack stack, NBTTagCompound wish, double pct) {
        if (stack == null || wish == null) return false;
        // Drop the old flat melee modifier before setting the raw damage.
        removeLegacyWishDamage(stack);
        // Type 99 matches any numeric tag. A stored base that is missing, non-finite or not
        // positive is looked up again below.
        double base = wish.func_150297_b(K_BASE_DAMAGE, 99) ? wish.func_74769_h(K_BASE_DAMAGE) : 0.0D;
        if (!isFinite(base) || base <= 0.0D) {
            // Sources are tried in a fixed order. The legacy modifier has already been stripped,
            // so it can't inflate the explicit-modifier total.
            base = HexDamageAPI.getAttackDamage(stack);
            if (base <= 0.0D) base = intrinsicWeaponDamage(stack);
            if (base <= 0.0D) base = explicitAttackDamage(stack);
            // Returns false without storing a base when no source gives positive damage. The item
            // then gets no damage layer.
            if (base <= 0.0D) return false;
            wish.func_74780_a(K_BASE_DAMAGE, base);
        }
        double clamped = clamp(pct, 0.0D, DAMAGE_PCT_CAP);
        // The percent is always applied to the remembered base, never to the current damage, with
        // a floor of 0.01. For example, base 7 at 40% gives 9.8.
        double target = Math.max(0.01D, base * (1.0D + clamped / 100.0D));
        HexDamageAPI.setAttackDamage(stack, target, 0);
        return true;
    }

    /**
     * Adds up the Amount of every generic.attackDamage modifier with Operation 0 in the
     * AttributeModifiers list (list type 9, compound entries 10). A total of zero or less, or any
     * exception, gives 0.
     */
    private static double explicitAttackDamage(ItemStack stack) {
        if (stack == null || !stack.func_77942_o()) return 0.0D;
        try {
            NBTTagCompound tag = stack.func_77978_p();
            if (!tag.func_150297_b("AttributeModifiers", 9)) return 0.0D;
            NBTTagList mods = tag.func_150295_c("AttributeModifiers", 10);
            double total = 0.0D;
            for (int i = 0; i < mods.func_74745_c(); i++) {
                NBTTagCompound mod = mods.func_150305_b(i);
                if ("generic.attackDamage".equals(mod.func_74779_i("AttributeName")) && mod.func_74762_e("Operation") == 0) {
                    total += mod.func_74769_h("Amount");
                }
            }
            return total > 0.0D ? total : 0.0D;
        } catch (Throwable ignored) {
            return 0.0D;
        }
    }

    /**
     * Looks up a public no-argument method on the item's own class by reflection. Any failure, or
     * a result that isn't a positive Number, gives 0.
     */
    private static double intrinsicWeaponDamage(ItemStack stack) {
        if (stack == null || stack.func_77973_b() == null) return 0.0D;
        try {
            Method method = stack.func_77973_b().getClass().getMethod("func_150931_i"); // item's own melee damage, if exposed
            Object value = method.invoke(stack.func_77973_b());
            if (value instanceof Number && ((Number) value).doubleValue() > 0.0D) return ((Number) value).doubleValue();
        } catch (Throwable ignored) {}
        return 0.0D;
    }

    /**
     * Rebuilds the list without the matching modifiers. The tag is replaced only when at least one
     * entry was dropped.
     */
    private static void removeLegacyWishDamage(ItemStack stack) {
        if (stack == null || !stack.func_77942_o()) return;
        NBTTagCompound tag = stack.func_77978_p();
        if (!tag.func_150297_b("AttributeModifiers", 9)) return;
        NBTTagList mods = tag.func_150295_c("AttributeModifiers", 10);
        NBTTagList out = new NBTTagList();
        boolean changed = false;
        for (int i = 0; i < mods.func_74745_c(); i++) {
            NBTTagCompound mod = mods.func_150305_b(i);
            if (isWishDamage(mod)) {
                changed = true;
                continue;
            }
            out.func_74742_a(mod);
        }
        if (changed) tag.func_74782_a("AttributeModifiers", out);
    }

    private static boolean isWishDamage(NBTTagCompound mod) {
        return mod != null && "generic.attackDamage".equals(mod.func_74779_i("AttributeName"))
            && WISH_DAMAGE_NAME.equals(mod.func_74779_i("Name"))
            && mod.func_74763_f("UUIDMost") == WISH_DAMAGE_UUID.getMostSignificantBits()
            && mod.func_74763_f("UUIDLeast") == WISH_DAMAGE_UUID.getLeastSignificantBits();
    }

    /**
     * Keeps every lore line except those containing either marker, then appends one rank line, so
     * repeated calls never stack rank lines. A tier of zero or less leaves the lore alone.
     */
    private static void updateEvolutionLore(ItemStack stack, int tier) {
        if (stack == null || tier <= 0) return;
        NBTTagCompound root = ensureTag(stack);
        NBTTagCompound display = root.func_150297_b("display", 10) ? root.func_74775_l("display") : new NBTTagCompound();
        NBTTagList oldLore = display.func_150297_b("Lore", 9) ? display.func_150295_c("Lore", 8) : new NBTTagList();
        NBTTagList lore = new NBTTagList();
        for (int i = 0; i < oldLore.func_74745_c(); i++) {
            String line = oldLore.func_150307_f(i);
            if (line == null || (!line.contains("Dragon-Evolved") && !line.contains("Origin Rank"))) lore.func_74742_a(new NBTTagString(line));
        }
        // Earlier Origin Rank lines were dropped above; append the current one.
        lore.func_74742_a(new NBTTagString("§6✦ <pulse amp=0.16 speed=0.55><grad #FFB300 #FFF2A0 #FF7A00>Origin Rank " + roman(tier) + "</grad></pulse> §6✦ §7[Dragon-Evolved]"));
        display.func_74782_a("Lore", lore);
        root.func_74782_a("display", display);
    }

    public static int getStrengthenCount(ItemStack stack) { return clampInt(wishIntRaw(stack, K_COUNT), 0, MAX_STRENGTHEN_WISHES); }
    /**
     * The raw count, not the clamped one, feeds legacy tier inference. Any exception while reading
     * gives tier 0.
     */
    public static int getOriginTier(ItemStack stack) {
        try {
            if (stack == null || !stack.func_77942_o() || !stack.func_77978_p().func_150297_b(ROOT, 10)) return 0;
            NBTTagCompound wish = stack.func_77978_p().func_74775_l(ROOT);
            int countRaw = Math.max(0, wish.func_74762_e(K_COUNT));
            return readOriginTier(wish, countRaw);
        } catch (Throwable ignored) { return 0; }
    }
    public static int getEvolutionTier(ItemStack stack) { return getOriginTier(stack); }
    public static double getAttributeBoostPercent(ItemStack stack) { return wishDouble(stack, K_ATTR_PCT); }
    public static double getDamageBoostPercent(ItemStack stack) { return wishDouble(stack, K_DAMAGE_PCT); }
    /**
     * The tier is clamped first, so 7 renders as "V" while 0 or a negative tier renders as an
     * empty string.
     */
    public static String roman(int tier) {
        switch (clampInt(tier, 0, MAX_ORIGIN_TIER)) {
            case 1: return "I"; case 2: return "II"; case 3: return "III"; case 4: return "IV"; case 5: return "V";
            default: return "";
        }
    }

    /**
     * Example: legacy data with count 5, no tier keys and schema 0 gets tier 1, 25% attributes and
     * 40% damage. A raw count of 10 is clamped to 5, but readOriginTier has already turned it into
     * tier 2.
     */
    private static void migrateLegacyWishData(NBTTagCompound wish) {
        if (wish == null) return;
        int rawCount = Math.max(0, wish.func_74762_e(K_COUNT));
        int tier = readOriginTier(wish, rawCount);
        int count = clampInt(rawCount, 0, MAX_STRENGTHEN_WISHES);
        if (rawCount >= MAX_STRENGTHEN_WISHES && tier <= 0) tier = 1;

        // Missing percentages are filled in from what the count and tier imply;
        // for the attribute percent only on data older than the current schema.
        int oldSchema = wish.func_74762_e(K_SCHEMA);
        double attrPct = sane(wish.func_74769_h(K_ATTR_PCT));
        double damagePct = sane(wish.func_74769_h(K_DAMAGE_PCT));
        double expectedAttr = targetAttributePercent(count, tier);
        double expectedDamage = targetDamagePercent(count, tier);
        if (oldSchema < SCHEMA_VERSION && attrPct <= 0.0D && expectedAttr > 0.0D) attrPct = expectedAttr;
        if (damagePct <= 0.0D && expectedDamage > 0.0D) damagePct = expectedDamage;
        storeProgress(wish, count, attrPct, damagePct, tier);
    }

    /**
     * OriginTier takes precedence, then EvolutionTier. Without either, a count at or above 5 gives
     * 1 + (count − 5) ÷ 5 in integer division, so a count of 15 gives tier 3. The result is
     * clamped to 0..5.
     */
    private static int readOriginTier(NBTTagCompound wish, int countForLegacy) {
        if (wish == null) return 0;
        int tier = wish.func_150297_b(K_ORIGIN_TIER, 99) ? wish.func_74762_e(K_ORIGIN_TIER) : 0;
        if (tier <= 0 && wish.func_150297_b(K_EVOLUTION_TIER, 99)) tier = wish.func_74762_e(K_EVOLUTION_TIER);
        if (tier <= 0 && countForLegacy >= MAX_STRENGTHEN_WISHES) tier = 1 + (Math.max(0, countForLegacy - MAX_STRENGTHEN_WISHES) / MAX_STRENGTHEN_WISHES);
        return clampInt(tier, 0, MAX_ORIGIN_TIER);
    }

    /**
     * Every slot is visited even after a change is found. The attribute tracker is recalculated
     * only once, and only when some item changed.
     */
    private static boolean repairOwnedWishItems(EntityPlayerMP player) {
        if (player == null || player.field_71071_by == null) return false;
        boolean changed = false;
        for (int i = 0; i < player.field_71071_by.field_70462_a.length; i++) if (repairStoredWishLayer(player.field_71071_by.field_70462_a[i])) changed = true;
        for (int i = 0; i < player.field_71071_by.field_70460_b.length; i++) if (repairStoredWishLayer(player.field_71071_by.field_70460_b[i])) changed = true;
        if (changed) refreshNpcDbcGearBonuses(player);
        return changed;
    }

    /**
     * Re-applies the stored wish layer to an already-wished item whose attributes were
     * changed elsewhere. Returns whether anything on the item changed.
     */
    public static boolean reconcileAfterExternalAttributeChange(ItemStack stack) {
        return repairStoredWishLayer(stack);
    }

    private static boolean repairStoredWishLayer(ItemStack stack) {
        if (stack == null || !stack.func_77942_o()) return false;
        NBTTagCompound root = stack.func_77978_p();
        if (!root.func_150297_b(ROOT, 10)) return false;
        NBTTagCompound wish = root.func_74775_l(ROOT);
        // These values are read before migration so that the return value can report changes made
        // by migration itself.
        int oldSchema = wish.func_74762_e(K_SCHEMA);
        int oldCount = wish.func_74762_e(K_COUNT);
        int oldTier = readOriginTier(wish, oldCount);
        double oldAttr = sane(wish.func_74769_h(K_ATTR_PCT));
        if (oldSchema < SCHEMA_VERSION && !hasRarityAndRolledAttributes(stack) && !wish.func_150297_b(K_LAYER, 10) && !wish.func_150297_b(K_BASE_ATTRS, 10)) {
            // An old melee-only item has no attribute layer: reset its percent without
            // touching the item's attributes.
            wish.func_74780_a(K_ATTR_PCT, 0.0D);
            wish.func_74768_a(K_SCHEMA, SCHEMA_VERSION);
        }
        NBTTagCompound attrs = getAttributes(stack, false);
        // The attributes compound is the same object applyRolledLayer edits, so comparing its
        // string form before and after shows whether any attribute changed.
        String before = attrs == null ? "" : attrs.toString();
        migrateLegacyWishData(wish);
        double pct = clamp(wish.func_74769_h(K_ATTR_PCT), 0.0D, ATTR_PCT_CAP);
        // Re-applying at the stored percent restores the delta from the remembered base when
        // another system has rewritten the attribute.
        if (pct > 0.0D) applyRolledLayer(stack, wish, pct);
        root.func_74782_a(ROOT, wish);
        stack.func_77982_d(root);
        int tier = readOriginTier(wish, wish.func_74762_e(K_COUNT));
        // Lore is refreshed for any tiered item, but a lore change alone does not make the method
        // return true.
        if (tier > 0) updateEvolutionLore(stack, tier);
        String after = attrs == null ? "" : attrs.toString();
        return oldSchema != SCHEMA_VERSION || oldCount != wish.func_74762_e(K_COUNT) || oldTier != tier
            || Math.abs(oldAttr - wish.func_74769_h(K_ATTR_PCT)) > 0.0000001D || !before.equals(after);
    }

    /**
     * Negative stored values and any exception both read as 0.
     */
    private static int wishIntRaw(ItemStack stack, String key) {
        try {
            if (stack == null || !stack.func_77942_o() || !stack.func_77978_p().func_150297_b(ROOT, 10)) return 0;
            return Math.max(0, stack.func_77978_p().func_74775_l(ROOT).func_74762_e(key));
        } catch (Throwable ignored) { return 0; }
    }

    private static double wishDouble(ItemStack stack, String key) {
        try {
            if (stack == null || !stack.func_77942_o() || !stack.func_77978_p().func_150297_b(ROOT, 10)) return 0.0D;
            return Math.max(0.0D, sane(stack.func_77978_p().func_74775_l(ROOT).func_74769_h(key)));
        } catch (Throwable ignored) { return 0.0D; }
    }

    /**
     * The tracker class is looked up by name on every call. If the class, method or tracker is
     * missing, nothing happens.
     */
    private static void refreshNpcDbcGearBonuses(EntityPlayerMP player) {
        if (player == null) return;
        try {
            Class<?> controller = Class.forName("kamkeel.npcs.controllers.AttributeController");
            Method getTracker = controller.getMethod("getTracker", EntityPlayer.class);
            Object tracker = getTracker.invoke(null, player);
            if (tracker != null) {
                Method recalc = tracker.getClass().getMethod("recalcAttributes", EntityPlayer.class);
                recalc.invoke(tracker, player);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * An item qualifies only when it has a rarity and at least one ROLLED key stored as a number
     * in its attributes.
     */
    private static boolean hasRarityAndRolledAttributes(ItemStack stack) {
        if (stack == null) return false;
        boolean hasRarity = false;

        // Rarity comes from the rarity detector, or failing that from a pseudo-black overlay.
        try {
            String rarity = RarityDetect.fromStack(stack);
            hasRarity = rarity != null && rarity.trim().length() > 0;
            if (!hasRarity) hasRarity = RarityDetect.hasPseudoBlackOverlay(stack);
        } catch (Throwable ignored) {}
        if (!hasRarity) return false;

        NBTTagCompound attrs = getAttributes(stack, false);
        if (attrs == null || attrs.func_82582_d()) return false;
        for (int i = 0; i < ROLLED.length; i++) if (hasNumeric(attrs, ROLLED[i])) return true;
        return false;
    }

    /**
     * Checks the same three damage sources, in the same order, that applyRawDamageLayer uses to
     * find a base damage.
     */
    private static boolean hasRealMeleeAttack(ItemStack stack) {
        if (stack == null || stack.func_77973_b() == null) return false;
        try { if (HexDamageAPI.getAttackDamage(stack) > 0.0D) return true; } catch (Throwable ignored) {}
        if (intrinsicWeaponDamage(stack) > 0.0D) return true;
        return explicitAttackDamage(stack) > 0.0D;
    }

    /**
     * Follows the tag, then RPGCore, then Attributes. With create false, as in every call here,
     * any missing level gives null and the stack is left unchanged.
     */
    private static NBTTagCompound getAttributes(ItemStack stack, boolean create) {
        if (stack == null) return null;
        NBTTagCompound root = stack.func_77978_p();
        if (root == null) { if (!create) return null; root = new NBTTagCompound(); stack.func_77982_d(root); }
        NBTTagCompound rpg = root.func_150297_b("RPGCore", 10) ? root.func_74775_l("RPGCore") : null;
        if (rpg == null) { if (!create) return null; rpg = new NBTTagCompound(); root.func_74782_a("RPGCore", rpg); }
        NBTTagCompound attrs = rpg.func_150297_b("Attributes", 10) ? rpg.func_74775_l("Attributes") : null;
        if (attrs == null && create) { attrs = new NBTTagCompound(); rpg.func_74782_a("Attributes", attrs); root.func_74782_a("RPGCore", rpg); }
        return attrs;
    }

    private static boolean hasNumeric(NBTTagCompound tag, String key) { return tag != null && key != null && tag.func_150297_b(key, 99); }

    private static double readNumber(NBTTagCompound tag, String key) {
        return hasNumeric(tag, key) ? tag.func_74769_h(key) : 0.0D;
    }

    /**
     * Keeps the stored numeric type: byte, short, int and long entries are rounded, so an int 12
     * given 12.6 becomes 13. Any other type, including a double, is written back as a float.
     */
    private static void writeNumberLike(NBTTagCompound tag, String key, double value) {
        if (tag == null || key == null) return;
        value = sane(value);
        if (tag.func_150297_b(key, 1)) tag.func_74774_a(key, (byte) Math.round(value));
        else if (tag.func_150297_b(key, 2)) tag.func_74777_a(key, (short) Math.round(value));
        else if (tag.func_150297_b(key, 3)) tag.func_74768_a(key, (int) Math.round(value));
        else if (tag.func_150297_b(key, 4)) tag.func_74772_a(key, Math.round(value));
        else tag.func_74776_a(key, (float) value);
    }

    private static boolean isPercentRolledKey(String key) {
        if (key == null) return false;
        return key.indexOf(".Multi") >= 0 || "critical_chance".equals(key) || "critical_damage".equals(key)
            || "knockback_res".equals(key) || "main_attack_boost".equals(key) || "movement_speed".equals(key)
            || "hex.Headhunter".equals(key) || "hex.SpiritHunter".equals(key);
    }

    /**
     * For example, a percent key holding 0.123456789 becomes 0.123457, and a flat key holding
     * 54.12345 becomes 54.1235.
     */
    private static double roundRolledValue(String key, double value) {
        value = sane(value);
        if (isPercentRolledKey(key)) return Math.round(value * 1000000.0D) / 1000000.0D;
        return Math.round(value * 10000.0D) / 10000.0D;
    }

    private static NBTTagCompound ensureTag(ItemStack stack) { NBTTagCompound tag = stack.func_77978_p(); if (tag == null) { tag = new NBTTagCompound(); stack.func_77982_d(tag); } return tag; }
    private static int normalizeSource(int source) { return source == SOURCE_PORUNGA ? SOURCE_PORUNGA : (source == SOURCE_ULTIMATE ? SOURCE_ULTIMATE : SOURCE_SHENRON); }
    /**
     * Whole values print without decimals and others with one decimal in the root locale: 40.0
     * gives "40" and 12.34 gives "12.3".
     */
    private static String trim(double value) { long whole = (long) value; return Math.abs(value - whole) < 0.00001D ? String.valueOf(whole) : String.format(Locale.ROOT, "%.1f", value); }

    /**
     * Does nothing unless the main hub session is in ultimate mode with wishes left. Example: 3
     * left becomes 2 and sends a result packet plus the new count; reaching 0 clears the session
     * and sends the final state instead.
     */
    public static void consumeUltimateWish(EntityPlayerMP player) {
        int mode = PacketMainHubDragonWish.getSessionMode(player);
        int remaining = PacketMainHubDragonWish.getSessionLast(player);
        if (mode != PacketMainHubDragonWish.SESSION_ULTIMATE || remaining <= 0) return;
        remaining--;
        PacketMainHubDragonWish.setSessionLast(player, remaining);
        if (remaining <= 0) {
            PacketMainHubDragonWish.clearSession(player);
            HexFracNet.requireChannel().sendTo(new PacketUltimateShenronWishState(0, true), player);
        } else {
            HexFracNet.requireChannel().sendTo(new PacketNativeShenronUpgradeResult(true), player);
            HexFracNet.requireChannel().sendTo(new PacketUltimateShenronWishState(remaining, false), player);
        }
    }

    private static void clear(EntityPlayer player) { NBTTagCompound data = player.getEntityData(); data.func_82580_o(K_SOURCE); data.func_82580_o(K_ULTIMATE); data.func_82580_o(K_EXPIRE); data.func_82580_o(K_MODE); }
    private static boolean isFinite(double value) { return !Double.isNaN(value) && !Double.isInfinite(value); }
    /**
     * Non-finite values become 0. clamp runs values through this first, so a NaN percent clamps to
     * 0 rather than passing through.
     */
    private static double sane(double value) { return isFinite(value) ? value : 0.0D; }
    private static double clamp(double value, double min, double max) { value = sane(value); if (value < min) return min; if (value > max) return max; return value; }
    private static int clampInt(int value, int min, int max) { if (value < min) return min; if (value > max) return max; return value; }

    /**
     * Result.NONE has changed set to false, which grantSelected treats as a refusal without
     * clearing the session.
     */
    private static final class Result {
        static final Result NONE = new Result(false, 0, 0.0D, 0.0D, 0, false, false);
        final boolean changed; final int count; final double attrPct; final double damagePct; final int originTier; final boolean evolvedNow; final boolean damageApplied;
        Result(boolean changed, int count, double attrPct, double damagePct, int originTier, boolean evolvedNow, boolean damageApplied) {
            this.changed = changed; this.count = count; this.attrPct = attrPct; this.damagePct = damagePct; this.originTier = originTier; this.evolvedNow = evolvedNow; this.damageApplied = damageApplied;
        }
    }
}
