/*
 * Reduces damage requested against an item stack by a bonus percentage stored in the stack's ROOT
 * sub-compound, saving the fractional remainder under DamageCarry so repeated small hits average
 * out to the reduced rate. A null stack, a non-positive request, a missing compound, a
 * non-positive or non-finite bonus, or any thrown error returns the request unchanged.
 */
package com.example.examplemod.core;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public final class HexDurabilityWishHooks {
    public static final String ROOT = "HexDurabilityWish";
    public static final String KEY_USES = "Uses";
    public static final String KEY_BONUS_PCT = "BonusPct";
    public static final String KEY_LAST_SOURCE = "LastSource";
    public static final String KEY_DAMAGE_CARRY = "DamageCarry";

    private HexDurabilityWishHooks() {}

    public static int adjustDamageAmount(ItemStack stack, int requestedDamage) {
        if (stack == null || requestedDamage <= 0) return requestedDamage;
        try {
            NBTTagCompound root = stack.func_77978_p();
            if (root == null || !root.func_150297_b(ROOT, 10)) return requestedDamage;
            NBTTagCompound wish = root.func_74775_l(ROOT);
            double bonus = wish.func_74769_h(KEY_BONUS_PCT);
            if (Double.isNaN(bonus) || Double.isInfinite(bonus) || bonus <= 0.0D) return requestedDamage;
            // The cap keeps the divisor at most 3, so over many hits damage never falls below a
            // third of what was requested.
            if (bonus > 200.0D) {
                bonus = 200.0D;
            }
            double divisor = 1.0D + (bonus / 100.0D);
            double carry = wish.func_74769_h(KEY_DAMAGE_CARRY);
            if (Double.isNaN(carry) || Double.isInfinite(carry) || carry < 0.0D) carry = 0.0D;

            // Fractional damage is carried over between calls so the reduction averages out.
            double adjusted = carry + (requestedDamage / divisor);
            // With BonusPct 50 the divisor is 1.5: one point of damage with zero carry gives
            // 0.667, applies 0 and carries 0.667; the next point gives 1.333, applies 1 and
            // carries 0.333. The epsilon lets sums like 0.9999999 floor to 1.
            int toApply = (int) Math.floor(adjusted + 1.0E-7D);
            carry = adjusted - toApply;
            if (carry < 1.0E-7D) carry = 0.0D;

            wish.func_74780_a(KEY_DAMAGE_CARRY, carry);
            root.func_74782_a(ROOT, wish);
            stack.func_77982_d(root);
            return Math.max(0, toApply);
        } catch (Throwable ignored) {
            return requestedDamage;
        }
    }
}
