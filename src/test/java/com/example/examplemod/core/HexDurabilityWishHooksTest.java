/*
 * Builds diamond swords whose wish compound holds only a bonus percentage, then calls
 * adjustDamageAmount repeatedly on the same stack so the carried fraction stored in that compound
 * builds up.
 */
package com.example.examplemod.core;

import static org.junit.Assert.assertEquals;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import org.junit.Test;

/** The durability wish's slower wear: damage divided by 1 + bonus/100 (bonus capped at 200), the fraction carried to the next hit. */
public class HexDurabilityWishHooksTest {

    /**
     * Only KEY_BONUS_PCT is written, so the carry starts from nothing on each new stack.
     */
    private static ItemStack fortified(double pct) {
        ItemStack s = new ItemStack(Items.field_151048_u);
        s.func_77982_d(new NBTTagCompound());
        NBTTagCompound wish = new NBTTagCompound();
        wish.func_74780_a(HexDurabilityWishHooks.KEY_BONUS_PCT, pct);
        s.func_77978_p().func_74782_a(HexDurabilityWishHooks.ROOT, wish);
        return s;
    }

    @Test
    public void carriesTheFractionalRemainder() {
        ItemStack s = fortified(50);
        // With a 50 bonus the divisor is 1.5. First hit: 1 / 1.5 ≈ 0.667, giving 0 with 0.667
        // carried. Second: 0.667 + 0.667 ≈ 1.333, giving 1 with 0.333 carried. Third: 0.333 +
        // 0.667 = 1.0, giving 1 and leaving the carry at 0.
        assertEquals(0, HexDurabilityWishHooks.adjustDamageAmount(s, 1));
        assertEquals(1, HexDurabilityWishHooks.adjustDamageAmount(s, 1));
        assertEquals(1, HexDurabilityWishHooks.adjustDamageAmount(s, 1));
        assertEquals(0.0D, s.func_77978_p().func_74775_l(HexDurabilityWishHooks.ROOT).func_74769_h(HexDurabilityWishHooks.KEY_DAMAGE_CARRY), 0.0D);
        // A 500 bonus is capped at 200, so the divisor is 3 and 3 / 3 = 1.
        assertEquals(1, HexDurabilityWishHooks.adjustDamageAmount(fortified(500), 3));
        // A sword with no tag, and a null stack, both pass the damage through unchanged.
        assertEquals(4, HexDurabilityWishHooks.adjustDamageAmount(new ItemStack(Items.field_151048_u), 4));
        assertEquals(4, HexDurabilityWishHooks.adjustDamageAmount(null, 4));
    }
}
