package com.example.examplemod.api;

import static org.junit.Assert.assertEquals;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import org.junit.Test;

/** A stack's attack damage: setting one operation's modifier keeps the item's own additive damage. */
public class HexDamageAPITest {

    @Test
    public void aMultiplierOnAFreshSwordKeepsItsBaseDamage() {
        ItemStack sword = new ItemStack(Items.field_151048_u);
        double base = HexDamageAPI.getAttackDamage(sword);
        HexDamageAPI.setAttackDamage(sword, 0.5D, 1);
        assertEquals(base, HexDamageAPI.getAttackDamage(sword), 0.0D);
        HexDamageAPI.setAttackDamage(sword, 9.0D, 0);
        assertEquals(9.0D, HexDamageAPI.getAttackDamage(sword), 0.0D);
    }
}
