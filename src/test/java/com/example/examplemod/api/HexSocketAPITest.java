package com.example.examplemod.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import org.junit.Test;

/** Socket counts, caps and wish rules; stored gems trimmed to one, an empty socket index, the sockets lore page. */
public class HexSocketAPITest {

    @Test
    public void countsAndLimits() {
        ItemStack sword = new ItemStack(Items.field_151048_u);
        assertEquals(3, HexSocketAPI.getDefaultSocketsMax(sword));
        assertEquals(2, HexSocketAPI.getDefaultSocketsMax(new ItemStack(Items.field_151163_ad)));
        assertEquals(2, HexSocketAPI.openSockets(sword, 2));
        assertEquals(1, HexSocketAPI.getWishSocketCapacityRemaining(sword));
        assertTrue(HexSocketAPI.isWishSocketEligible(sword));
        assertEquals(3, HexSocketAPI.openSockets(sword, 5));
        assertEquals(0, HexSocketAPI.getWishSocketCapacityRemaining(sword));
        assertFalse(HexSocketAPI.isWishSocketEligible(sword));
        assertTrue(HexSocketAPI.isWishStrengthenEligible(sword));

        ItemStack unlimited = new ItemStack(Items.field_151048_u);
        HexSocketAPI.openSockets(unlimited, 1);
        unlimited.func_77978_p().func_74775_l(HexSocketAPI.ROOT).func_74768_a(HexSocketAPI.KEY_MAX, -1);
        assertEquals(Integer.MAX_VALUE, HexSocketAPI.getWishSocketCapacityRemaining(unlimited));
        assertEquals(9, HexSocketAPI.openSockets(unlimited, 8));

        ItemStack stick = new ItemStack(Items.field_151055_y);
        assertEquals(0, HexSocketAPI.getDefaultSocketsMax(stick));
        assertFalse(HexSocketAPI.isWishSocketEligible(stick) || HexSocketAPI.isWishStrengthenEligible(stick));
        ItemStack admin = new ItemStack(Items.field_151048_u);
        admin.func_77982_d(new NBTTagCompound());
        admin.func_77978_p().func_74757_a("AdminOnly", true);
        assertFalse(HexSocketAPI.isWishSocketEligible(admin));
        assertFalse(HexSocketAPI.isWishSocketEligible(null));
    }

    @Test
    public void storedGemsAreTrimmedAndListedOnTheSocketsPage() {
        ItemStack sword = new ItemStack(Items.field_151048_u);
        HexSocketAPI.openSockets(sword, 2);
        NBTTagList gems = new NBTTagList();
        gems.func_74742_a(new ItemStack(Items.field_151045_i, 1, 1).func_77955_b(new NBTTagCompound()));
        ItemStack second = new ItemStack(Items.field_151045_i, 5, 2);
        second.func_77982_d(new NBTTagCompound());
        gems.func_74742_a(second.func_77955_b(new NBTTagCompound()));
        sword.func_77978_p().func_74775_l(HexSocketAPI.ROOT).func_74782_a(HexSocketAPI.KEY_GEMS, gems);

        assertEquals(2, HexSocketAPI.trimStoredGemStacks(sword));
        assertEquals(0, HexSocketAPI.trimStoredGemStacks(sword) + HexSocketAPI.trimStoredGemStacks(null));
        assertFalse(HexSocketAPI.unsocketGemAndReturn(sword, 2).success);

        HexSocketAPI.syncSocketsPageOnly(sword);
        NBTTagList lore = sword.func_77978_p().func_74775_l("display").func_150295_c("Lore", 8);
        assertEquals(3, lore.func_74745_c());
        assertTrue(lore.func_150307_f(0), lore.func_150307_f(0).startsWith("§8[§dSockets§8] §f2§7/§f2"));
    }
}
