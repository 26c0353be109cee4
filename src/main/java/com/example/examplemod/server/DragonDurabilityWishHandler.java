/*
 * Lets a single item stack gain a stored durability bonus percent through repeated wishes, capped
 * at five uses and 200 percent, and turns that bonus into an effective maximum and remaining
 * durability. fortify first runs canFortify, then reads the wish compound from the stack's tag and
 * adds the source's percent. It writes uses, bonus and last source back and rewrites one lore line
 * showing the new bonus and effective max. The getters read the same compound through getWish and
 * clamp what they read, so missing or corrupt data reads as zero uses and zero bonus.
 */
package com.example.examplemod.server;

import com.example.examplemod.item.ItemHakiSwordExpWish;

import java.util.Locale;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

/**
 * Stack-specific durability extension.
 *
 * It stores an NBT wish on one ItemStack only.
 *
 * Durability accounting:
 *   effectiveUsed   = floor((rawDamage + damageCarry) * (1 + bonusPct / 100))
 *   effectiveMax    = ceil(baseMax * (1 + bonusPct / 100))
 *
 * Example: baseMax=300, bonus=25%, effectiveMax=375.
 * Raw damage increments by 1, effective damage increments by 1.25.
 */
public final class DragonDurabilityWishHandler {

    public static final int MAX_USES = 5;
    public static final double SHENRON_PCT = 15.0D;
    public static final double PORUNGA_PCT = 25.0D;
    public static final double ULTIMATE_PCT = 40.0D;
    public static final double MAX_BONUS_PCT = 200.0D;

    /**
     * Outcome of one fortify call. addedPct is the source's full percent even when the cap cuts
     * the real increase: 180 plus 40 stores 200 but reports 40.
     */
    public static final class Result {
        /**
         * Shared instance returned for every refused fortify, with changed false and all numbers
         * zero.
         */
        public static final Result NONE = new Result(false, 0, 0.0D, 0.0D, 0.0D, 0, 0);

        public final boolean changed;
        public final int uses;
        public final double oldPct;
        public final double newPct;
        public final double addedPct;
        public final int oldMax;
        public final int newMax;

        Result(boolean changed, int uses, double oldPct, double newPct, double addedPct, int oldMax, int newMax) {
            this.changed = changed;
            this.uses = uses;
            this.oldPct = oldPct;
            this.newPct = newPct;
            this.addedPct = addedPct;
            this.oldMax = oldMax;
            this.newMax = newMax;
        }
    }

    private DragonDurabilityWishHandler() {}

    /** Eligibility gate: damageable, non-stackable items only, no Haki Exp core, no admin items. */
    public static boolean canFortify(ItemStack stack) {
        if (stack == null || stack.func_77973_b() == null) return false;
        Item item = stack.func_77973_b();
        if (item instanceof ItemHakiSwordExpWish) return false;
        if (item.func_77612_l() <= 0) return false; // blocks items without durability
        if (stack.func_77976_d() > 1) return false; // stackables are excluded
        // Any exception from the class-name or tag checks is swallowed, so the decision then falls
        // through to the uses and bonus caps alone.
        try {
            String cls = item.getClass().getName().toLowerCase(Locale.ROOT);
            if (cls.startsWith("noppes.npcs.items.")) {
                if (cls.contains("wand") || cls.contains("cloner") || cls.contains("scripter") || cls.contains("tool")) return false;
            }
            NBTTagCompound tag = stack.func_77978_p();
            if (tag != null && (tag.func_74767_n("NoRarity") || tag.func_74767_n("AdminOnly"))) return false;
        } catch (Throwable ignored) {}
        // An item already at five uses or at 200 percent is refused here, so fortify never writes
        // past either cap.
        return getUses(stack) < MAX_USES && getBonusPercent(stack) < MAX_BONUS_PCT;
    }

    public static Result fortify(ItemStack stack, int source) {
        if (!canFortify(stack)) return Result.NONE;

        // Read before the tag changes so the Result can compare the old and new effective maxima.
        int oldMax = getEffectiveMaxDamage(stack);
        NBTTagCompound tag = ensureTag(stack);
        NBTTagCompound wish = tag.func_150297_b("HexDurabilityWish", 10) ? tag.func_74775_l("HexDurabilityWish") : new NBTTagCompound();
        int oldUses = clampInt(wish.func_74762_e("Uses"), 0, MAX_USES);
        double oldPct = clamp(wish.func_74769_h("BonusPct"), 0.0D, MAX_BONUS_PCT);
        // Repeats the caps on the clamped stored values, since the wish compound is read again
        // here.
        if (oldUses >= MAX_USES || oldPct >= MAX_BONUS_PCT) return Result.NONE;

        double add = percentForSource(source);
        double nextPct = clamp(oldPct + add, 0.0D, MAX_BONUS_PCT);
        // Guards against a zero increase once clamping pins the bonus at its cap.
        if (nextPct <= oldPct) return Result.NONE;

        int uses = Math.min(MAX_USES, oldUses + 1);
        wish.func_74768_a("Uses", uses);
        wish.func_74780_a("BonusPct", nextPct);
        wish.func_74768_a("LastSource", normalizeSource(source));
        tag.func_74782_a("HexDurabilityWish", wish);
        // Lore is computed from nextPct directly, since the stored bonus is only read back after
        // the tag is set on the stack.
        updateLore(tag, nextPct, effectiveMaxFromBase(stack.func_77973_b().func_77612_l(), nextPct));

        stack.func_77982_d(tag);
        int newMax = getEffectiveMaxDamage(stack);
        return new Result(true, uses, oldPct, nextPct, add, oldMax, newMax);
    }

    public static int getUses(ItemStack stack) {
        NBTTagCompound wish = getWish(stack);
        return wish == null ? 0 : clampInt(wish.func_74762_e("Uses"), 0, MAX_USES);
    }

    public static double getBonusPercent(ItemStack stack) {
        NBTTagCompound wish = getWish(stack);
        return wish == null ? 0.0D : clamp(wish.func_74769_h("BonusPct"), 0.0D, MAX_BONUS_PCT);
    }

    public static int getEffectiveMaxDamage(ItemStack stack) {
        if (stack == null || stack.func_77973_b() == null) return 0;
        int base = stack.func_77973_b().func_77612_l();
        return effectiveMaxFromBase(base, getBonusPercent(stack));
    }

    /**
     * Without a bonus the result is base minus raw damage. With one, raw damage plus the stored
     * carry is scaled by the multiplier and subtracted from the effective max.
     */
    public static int getEffectiveRemainingDamage(ItemStack stack) {
        if (stack == null || stack.func_77973_b() == null) return 0;
        int base = stack.func_77973_b().func_77612_l();
        if (base <= 0) return 0;
        double pct = getBonusPercent(stack);
        if (pct <= 0.0D) return Math.max(0, base - stack.func_77960_j());

        double mult = 1.0D + (clamp(pct, 0.0D, MAX_BONUS_PCT) / 100.0D);
        int eff = effectiveMaxFromBase(base, pct);
        int raw = stack.func_77960_j();
        // Raw damage is clamped into 0..base so a damage value beyond base cannot push usage past
        // the full scaled amount.
        if (raw < 0) raw = 0;
        if (raw > base) raw = base;

        double carry = 0.0D;
        NBTTagCompound wish = getWish(stack);
        if (wish != null) {
            carry = wish.func_74769_h("DamageCarry");
            if (Double.isNaN(carry) || Double.isInfinite(carry) || carry < 0.0D) carry = 0.0D;
        }
        // The small epsilon keeps a product that lands just under an integer from losing one point
        // to floor. For example, base 300, 25 percent, raw 100 and carry 0 give 125 used and 375 -
        // 125 = 250 remaining.
        long usedEff = (long) Math.floor((raw + carry) * mult + 1.0E-7D);
        long rem = eff - usedEff;
        if (rem <= 0L) return 0;
        if (rem >= Integer.MAX_VALUE) return Integer.MAX_VALUE;
        return (int) rem;
    }

    /**
     * Source 1 gives 25, 2 gives 40, and any other value, including negatives, gives 15.
     * normalizeSource stores the same three cases as 1, 2 or 0.
     */
    public static double percentForSource(int source) {
        if (source == 1) return PORUNGA_PCT;
        if (source == 2) return ULTIMATE_PCT;
        return SHENRON_PCT;
    }

    private static NBTTagCompound getWish(ItemStack stack) {
        try {
            if (stack == null || !stack.func_77942_o()) return null;
            NBTTagCompound tag = stack.func_77978_p();
            // Returns null when the entry is absent or is not a compound, which the getters treat
            // as no wish.
            return tag.func_150297_b("HexDurabilityWish", 10) ? tag.func_74775_l("HexDurabilityWish") : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Attaches a new empty tag when the stack has none, so later writes land on the stack's own
     * tag.
     */
    private static NBTTagCompound ensureTag(ItemStack stack) {
        NBTTagCompound tag = stack.func_77978_p();
        if (tag == null) {
            tag = new NBTTagCompound();
            stack.func_77982_d(tag);
        }
        return tag;
    }

    private static int effectiveMaxFromBase(int base, double pct) {
        if (base <= 0) return 0;
        double mult = 1.0D + (clamp(pct, 0.0D, MAX_BONUS_PCT) / 100.0D);
        // Ceiling rounds up partial points: base 250 at 25 percent is 312.5, giving 313.
        double eff = Math.ceil(base * mult);
        if (eff >= Integer.MAX_VALUE) return Integer.MAX_VALUE;
        return (int) eff;
    }

    private static void updateLore(NBTTagCompound tag, double pct, int effectiveMax) {
        if (tag == null) return;
        NBTTagCompound display = tag.func_150297_b("display", 10) ? tag.func_74775_l("display") : new NBTTagCompound();
        NBTTagList oldLore = display.func_150297_b("Lore", 9) ? display.func_150295_c("Lore", 8) : new NBTTagList();
        NBTTagList out = new NBTTagList();
        for (int i = 0; i < oldLore.func_74745_c(); i++) {
            String line = oldLore.func_150307_f(i);
            // Drops any earlier Fortified Durability line so repeated fortifies leave exactly one,
            // keeping all other lines in order. Null entries are kept as empty strings.
            if (line == null || line.indexOf("Fortified Durability:") < 0) out.func_74742_a(new NBTTagString(line == null ? "" : line));
        }
        out.func_74742_a(new NBTTagString("§7Fortified Durability: §a+" + trim(pct) + "% §8(Effective Max: §f" + effectiveMax + "§8)"));
        display.func_74782_a("Lore", out);
        tag.func_74782_a("display", display);
    }

    private static String trim(double d) {
        long l = (long) d;
        // Whole numbers print without decimals and others with one: 25.0 shows as 25, and 37.5 as
        // 37.5.
        return Math.abs(d - l) < 0.00001D ? String.valueOf(l) : String.format(Locale.ROOT, "%.1f", d);
    }

    private static int normalizeSource(int source) {
        return source == 1 ? 1 : (source == 2 ? 2 : 0);
    }

    private static double clamp(double value, double min, double max) {
        // NaN or infinite input maps to the lower bound, so a corrupt stored bonus reads as 0.
        if (Double.isNaN(value) || Double.isInfinite(value)) return min;
        return value < min ? min : (value > max ? max : value);
    }

    private static int clampInt(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }
}
