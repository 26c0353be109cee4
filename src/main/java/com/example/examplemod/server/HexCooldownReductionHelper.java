/*
 * Computes a percentage cooldown reduction for a living entity and shortens tick cooldowns by it,
 * returning 0 for anything that is not an EntityPlayer. The percentage is summed over the stack
 * from func_70694_bm and every entry of the field_70460_b array, each scanned through scanStack
 * for a next-gen gem value, a direct item value and HexSocketAPI socket values. Gem values are
 * scaled by a ModConfig percentage and capped per orb profile before summing, and the sum is then
 * capped at STACKED_TOTAL_CAP_PCT. A separate path counts next-gen gems on the same stacks. Every
 * method is static and keeps no state of its own besides reading ModConfig on each call.
 */
package com.example.examplemod.server;

import com.example.examplemod.ModConfig;
import com.example.examplemod.api.HexSocketAPI;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * GLOBAL COOLDOWN SCALER
 * <p>
 * Applies cooldown reduction to any tick-based cooldown that accepts an EntityLivingBase.
 * Reads only cooldown-reduction data (the {@link #TAG_COOLDOWN_REDUCTION_PCT} tag and
 * cooldown-reduction attribute keys) from the held item, armor and their socketed gems.
 * <p>
 * Next-gen orb values are scaled by {@link #scaleNextGenCooldownReductionPercent} and capped per
 * profile; the equipped total is capped at {@link #STACKED_TOTAL_CAP_PCT} (75%).
 */
public final class HexCooldownReductionHelper {

    /**
     * On gems this tag is read as an int and scaled; on other items it is read as a double, where
     * values between 0 and 1 count as fractions.
     */
    public static final String TAG_COOLDOWN_REDUCTION_PCT = "HexCooldownReductionPct";

    // --- Next-gen orb profile IDs (CDR gems) ---
    public static final String PROFILE_CELESTIAL_CORE       = "CELESTIAL_CORE_RANDOM";
    /**
     * Only the Celestial Core value is currently unused by these cap rules; every profile constant
     * below is matched both by isNextGenOrbProfile and getCooldownReductionCapForProfile.
     */
    public static final String PROFILE_CRYSTALLINE_OCEAN    = "CRYSTALLINE_OCEAN_RANDOM";
    public static final String PROFILE_GLITCH_PRISM         = "GLITCH_PRISM_RANDOM";
    public static final String PROFILE_VOID_RELIC           = "VOID_RELIC_RANDOM";
    public static final String PROFILE_ASTRAL_PRISM         = "ASTRAL_PRISM_RANDOM";
    public static final String PROFILE_DREAM_GEM            = "DREAM_GEM_RANDOM";
    public static final String PROFILE_ABYSS_GEM            = "ABYSS_GEM_RANDOM";

    /** Total equipped cooldown reduction never exceeds this percent */
    private static final int STACKED_TOTAL_CAP_PCT = 75;

    private HexCooldownReductionHelper() {}

    /**
     * Throttle a tick-based cooldown (lower = faster / more time skipped).
     * @return adjusted cooldown in ticks (minimum 1)
     */
    public static int applyCooldownReduction(EntityLivingBase living, int baseTicks) {
        // Zero or negative cooldowns skip the lookup; negatives come back as 0.
        if (baseTicks <= 0) return Math.max(0, baseTicks);

        int pct = getCooldownReductionPercent(living);
        if (pct <= 0) return baseTicks;
        // Shown as a guard only; getCooldownReductionPercent already returns at most 75.
        if (pct > 100) pct = 100;

        // Rounds up so reduction never removes a partial tick: 100 ticks at 30% gives 70, while 5
        // ticks at 75% gives ceil(1.25) = 2.
        int out = (int) Math.ceil(baseTicks * (100.0 - pct) / 100.0);
        return Math.max(1, out);
    }

    /** Long overload for cooldowns stored in long tick timers. */
    public static long applyCooldownReduction(EntityLivingBase living, long baseTicks) {
        if (baseTicks <= 0) return Math.max(0, baseTicks);

        int pct = getCooldownReductionPercent(living);
        if (pct <= 0) return baseTicks;
        if (pct > 100) pct = 100;

        // Same rounding as the int version, e.g. 40 ticks at 75% gives 10.
        long out = (long) Math.ceil(baseTicks * (100.0 - pct) / 100.0);
        return Math.max(1L, out);
    }

    /**
     * Percent CDR applied to cooldowns: the equipped total, capped at {@link #STACKED_TOTAL_CAP_PCT}.
     */
    public static int getCooldownReductionPercent(EntityLivingBase living) {
        int total = getUncappedCooldownReductionPercent(living);
        if (total < 0) total = 0;
        // Example: held item 40% plus armor 50% sums to 90, which is cut to 75.
        if (total > STACKED_TOTAL_CAP_PCT) total = STACKED_TOTAL_CAP_PCT;
        if (total > 100) total = 100;
        return total;
    }

    /**
     * Full uncapped equipped CDR total (held item and armor).
     */
    public static int getUncappedCooldownReductionPercent(EntityLivingBase living) {
        // Non-player entities have no scanned equipment and always get 0.
        if (!(living instanceof EntityPlayer)) return 0;
        EntityPlayer player = (EntityPlayer) living;
        int total = 0;
        total += scanStack(player.func_70694_bm());
        try {
            // Any exception while reading the armor array is swallowed, leaving the total with
            // whatever was summed before it.
            if (player.field_71071_by != null && player.field_71071_by.field_70460_b != null) {
                ItemStack[] armor = player.field_71071_by.field_70460_b;
                for (int i = 0; i < armor.length; i++) {
                    total += scanStack(armor[i]);
                }
            }
        } catch (Throwable ignored) {}
        // Each stack scan can only add non-negative amounts, so this floor mainly guards odd
        // socket values.
        return Math.max(0, total);
    }

    /**
     * Single-stack variant of the per-stack sum, without the 75% stack cap.
     */
    public static int getCooldownReductionPercentForStack(ItemStack stack) {
        return Math.max(0, scanStack(stack));
    }

    private static int scanStack(ItemStack stack) {
        if (stack == null) return 0;
        int total = 0;
        // A stack counts either as a scaled next-gen gem or through its direct tags, never both;
        // socket values are added on top in either case.
        int asGem = readCooldownReductionFromGem(stack);
        if (asGem > 0) {
            total += asGem;
        } else {
            total += readDirectCooldownReductionFromItem(stack);
        }
        // Also check filled socket slots on armor/tools for next-gen gems
        try {
            // Socket failures add nothing rather than aborting the scan.
            total += HexSocketAPI.getSocketedCooldownReductionPercent(stack);
        } catch (Throwable ignored) {}
        return total;
    }

    /**
     * Exactly seven profile strings qualify; null or any other string returns false.
     */
    public static boolean isNextGenOrbProfile(String profile) {
        if (profile == null) return false;
        return PROFILE_CELESTIAL_CORE.equals(profile)
                || PROFILE_CRYSTALLINE_OCEAN.equals(profile)
                || PROFILE_GLITCH_PRISM.equals(profile)
                || PROFILE_VOID_RELIC.equals(profile)
                || PROFILE_ASTRAL_PRISM.equals(profile)
                || PROFILE_DREAM_GEM.equals(profile)
                || PROFILE_ABYSS_GEM.equals(profile);
    }

    private static boolean isCooldownReductionProfile(String profile) {
        // For CDR we accept any next-generation orb profile.
       return isNextGenOrbProfile(profile);
   }

   public static int scaleNextGenCooldownReductionPercent(int rawPct) {
      // A null profile falls through to the default cap in getCooldownReductionCapForProfile.
      return scaleNextGenCooldownReductionPercent(null, rawPct);
   }

   /**
    * Scales first, then clamps to the profile cap, so the cap applies after scaling: raw 40 at
    * scale 50 gives 20, which a Void Relic then cuts to 14.
    */
   public static int scaleNextGenCooldownReductionPercent(String profile, int rawPct) {
      if (rawPct <= 0) return 0;
      // Scale is read from ModConfig on every call and clamped to 0..100, so configuration changes
      // take effect immediately.
      int scale = ModConfig.nextGenOrbCooldownReductionScalePercent;
      if (scale < 0) scale = 0;
      if (scale > 100) scale = 100;
      int out = Math.round(rawPct * (scale / 100.0f));
      // Keeps small gems from rounding to nothing: raw 1 at scale 40 gives round(0.4) = 0, raised
      // to 1; a scale of 0 still yields 0.
      if (out < 1 && rawPct > 0 && scale > 0) out = 1;
      int cap = getCooldownReductionCapForProfile(profile);
      if (cap < 0) cap = 0;
      if (cap > 100) cap = 100;
      if (out > cap) out = cap;
      return out;
  }

   public static int getCooldownReductionCapForProfile(String profile) {
      if (PROFILE_CELESTIAL_CORE.equals(profile)) return 13;
      // Configured caps are clamped to 0..17 here, so config cannot raise this profile above 17.
      if (PROFILE_CRYSTALLINE_OCEAN.equals(profile)) return Math.min(17, Math.max(0, ModConfig.nextGenOrbCooldownReductionCapOcean));
      if (PROFILE_GLITCH_PRISM.equals(profile)) return 17;
      if (PROFILE_VOID_RELIC.equals(profile)) return 14;
      if (PROFILE_ASTRAL_PRISM.equals(profile)) return 17;
      // Dream gems allow a config cap up to 26, the highest ceiling among the profiles.
      if (PROFILE_DREAM_GEM.equals(profile)) return Math.min(26, Math.max(0, ModConfig.nextGenOrbCooldownReductionCapDream));
      if (PROFILE_ABYSS_GEM.equals(profile)) return 17;
      // Unknown or null profiles use the default config cap, clamped to 0..17.
      return Math.min(17, Math.max(0, ModConfig.nextGenOrbCooldownReductionCapDefault));
  }

    public static boolean hasNextGenOrb(EntityLivingBase living) {
        return getNextGenOrbCount(living) > 0;
    }

    /**
     * Counts gems rather than percentages, checking the same stacks as
     * getUncappedCooldownReductionPercent.
     */
    public static int getNextGenOrbCount(EntityLivingBase living) {
        if (!(living instanceof EntityPlayer)) return 0;
        EntityPlayer player = (EntityPlayer) living;
        int count = 0;
        count += countNextGenOrbsInStack(player.func_70694_bm());
        try {
            if (player.field_71071_by != null && player.field_71071_by.field_70460_b != null) {
                ItemStack[] armor = player.field_71071_by.field_70460_b;
                for (int i = 0; i < armor.length; i++) count += countNextGenOrbsInStack(armor[i]);
            }
        } catch (Throwable ignored) {}
        return count;
    }

    private static int countNextGenOrbsInStack(ItemStack stack) {
        if (stack == null) return 0;
        // A stack counts once if it is itself a next-gen gem, then once more for each next-gen gem
        // in its sockets.
        int count = isNextGenGem(stack) ? 1 : 0;
        try {
            int filled = HexSocketAPI.getSocketsFilled(stack);
            // Sockets are read by index from 0 up to the filled count; an exception stops counting
            // at that point but keeps what was counted.
            for (int i = 0; i < filled; i++) {
                ItemStack gem = HexSocketAPI.getGemAt(stack, i);
                if (isNextGenGem(gem)) count++;
            }
        } catch (Throwable ignored) {}
        return count;
    }

    private static boolean isNextGenGem(ItemStack gem) {
        if (gem == null || !gem.func_77942_o()) return false;
        try {
            NBTTagCompound orb = gem.func_77978_p();
            // The profile must be present with type 8 and match one of the seven next-gen IDs.
            if (orb == null || !orb.func_150297_b("HexOrbProfile", 8)) return false;
            return isNextGenOrbProfile(orb.func_74779_i("HexOrbProfile"));
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static int readDirectCooldownReductionFromItem(ItemStack stack) {
        if (stack == null || !stack.func_77942_o()) return 0;
        try {
            NBTTagCompound root = stack.func_77978_p();
            if (root == null) return 0;
            // A full orb belongs to the orb rules, not the direct-on-item rules.
            if (root.func_150297_b("HexOrbProfile", 8) && isCooldownReductionProfile(root.func_74779_i("HexOrbProfile"))) return 0;
            // Direct sources are combined by maximum, not summed: a tag of 10 and an attribute of
            // 15 give 15.
            int best = 0;
            if (root.func_150297_b(TAG_COOLDOWN_REDUCTION_PCT, 99)) {
                best = Math.max(best, normalizeDirectPercent(root.func_74769_h(TAG_COOLDOWN_REDUCTION_PCT)));
            }
            if (root.func_150297_b("RPGCore", 10)) {
                NBTTagCompound rpg = root.func_74775_l("RPGCore");
                if (rpg != null && rpg.func_150297_b("Attributes", 10)) {
                    best = Math.max(best, readCooldownAttributeCompound(rpg.func_74775_l("Attributes")));
                }
            }
            if (root.func_150297_b("HexItem", 10)) {
                NBTTagCompound hexItem = root.func_74775_l("HexItem");
                if (hexItem != null && hexItem.func_150297_b("Attributes", 10)) {
                    best = Math.max(best, readCooldownAttributeCompound(hexItem.func_74775_l("Attributes")));
                }
            }
            return best;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Scans every key, keeping the largest normalized value among keys that look like cooldown
     * reduction.
     */
    private static int readCooldownAttributeCompound(NBTTagCompound attrs) {
        if (attrs == null) return 0;
        int best = 0;
        try {
            java.util.Set keys = attrs.func_150296_c();
            Object[] arr = keys.toArray();
            for (int i = 0; i < arr.length; i++) {
                String key = String.valueOf(arr[i]);
                if (!looksLikeCooldownReductionKey(key)) continue;
                if (attrs.func_150297_b(key, 99)) best = Math.max(best, normalizeDirectPercent(attrs.func_74769_h(key)));
            }
        } catch (Throwable ignored) {}
        return best;
    }

    private static boolean looksLikeCooldownReductionKey(String key) {
        if (key == null) return false;
        String k = key.toLowerCase();
        // Separators are stripped before matching, so Skill_Cooldown becomes skillcooldown and
        // matches.
        String compact = k.replace("_", "").replace("-", "").replace(".", "").replace(" ", "");
        // Bare cdr matches; otherwise cooldown must appear, and plain cooldown alone does not
        // match.
        if ("cdr".equals(compact)) return true;
        if (compact.indexOf("cooldown") < 0) return false;
        return compact.indexOf("reduc") >= 0
                || compact.indexOf("allcooldown") >= 0
                || compact.indexOf("skillcooldown") >= 0
                || compact.indexOf("cooldownpct") >= 0;
    }

    private static int normalizeDirectPercent(double raw) {
        // Negative values are treated by magnitude, so -20 counts as 20.
        raw = Math.abs(raw);
        if (raw <= 0.0) return 0;
        // Values under 1 are read as fractions: 0.25 becomes 25, while 1.0 stays 1.
        if (raw > 0.0 && raw < 1.0) raw *= 100.0;
        int pct = (int) Math.round(raw);
        if (pct < 0) pct = 0;
        // Results are clamped to 0..100 after rounding.
        if (pct > 100) pct = 100;
        return pct;
    }

    private static int readCooldownReductionFromGem(ItemStack gem) {
        if (gem == null || !gem.func_77942_o()) return 0;
        try {
            NBTTagCompound tag = gem.func_77978_p();
            if (tag == null || !tag.func_74764_b(TAG_COOLDOWN_REDUCTION_PCT)) return 0;
            // A missing profile becomes an empty string, which fails the profile check and yields
            // 0.
            String profile = tag.func_150297_b("HexOrbProfile", 8) ? tag.func_74779_i("HexOrbProfile") : "";
            if (!isCooldownReductionProfile(profile)) return 0;

            int pct = tag.func_74762_e(TAG_COOLDOWN_REDUCTION_PCT);
            if (pct < 0) pct = 0;
            if (pct > 100) pct = 100;
            // Clamped raw value is then scaled by ModConfig and capped for the profile.
            return scaleNextGenCooldownReductionPercent(profile, pct);
        } catch (Throwable ignored) {
            return 0;
        }
    }
}
