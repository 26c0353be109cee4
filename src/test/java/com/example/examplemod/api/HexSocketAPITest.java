package com.example.examplemod.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.SaveHandler;
import org.junit.Test;

/** Socket counts, caps and wish rules; taking gems out. */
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
    public void unsocketKeepsSocketsOpenAndReturnsTheGems() throws Exception {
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

        HexSocketAPI.UnsocketResult first = HexSocketAPI.unsocketGemAndReturn(sword, 0);
        assertTrue(first.success);
        assertEquals(1, first.gem.func_77960_j());
        assertEquals(2, HexSocketAPI.getGemAt(sword, 0).func_77960_j());
        List rest = HexSocketAPI.unsocketAllGemsAndReturn(sword);
        assertEquals(1, rest.size());
        assertEquals(0, HexSocketAPI.getSocketsFilled(sword));
        assertEquals(2, HexSocketAPI.getSocketsOpen(sword));

        WorldServer w = new WorldServer(new SaveHandler(Files.createTempDirectory("hexworld").toFile()), 0);
        EntityPlayerMP p = new EntityPlayerMP(new MinecraftServer(w), w, "P");
        assertTrue(HexSocketAPI.giveUnsocketResultToPlayer(p, (HexSocketAPI.UnsocketResult) rest.get(0)));
        assertEquals(1, p.field_71071_by.field_70462_a[0].field_77994_a);

        HexSocketAPI.syncSocketsPageOnly(sword);
        NBTTagList lore = sword.func_77978_p().func_74775_l("display").func_150295_c("Lore", 8);
        assertEquals(3, lore.func_74745_c());
        assertTrue(lore.func_150307_f(0), lore.func_150307_f(0).startsWith("§8[§dSockets§8] §f0§7/§f2"));
    }
}
