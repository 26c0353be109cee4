/*
 * Checks which weapons the strengthen, Origin and fortify pickers accept, the refund of a reserved
 * wish, and how wished techniques share a slot. sword builds a diamond sword with chosen
 * HexWeaponWish Count and OriginTier values and a HexDurabilityWish Uses value. Each test uses a
 * fresh player on a temporary world.
 */
package com.example.examplemod.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import com.example.examplemod.compat.jrmc.HexJrmcTechBridge;
import com.example.examplemod.network.PacketMainHubDragonWish;

import JinRyuu.JRMCore.JRMCoreH;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.SaveHandler;
import org.junit.Test;

/** The pickers' eligibility and the once-only refund of a reserved wish. */
public class DragonWishRulesTest {

    private static EntityPlayerMP player() throws Exception {
        WorldServer w = new WorldServer(new SaveHandler(Files.createTempDirectory("hexworld").toFile()), 0);
        return new EntityPlayerMP(new MinecraftServer(w), w, "P");
    }

    private static ItemStack sword(int count, int tier, int durabilityUses) {
        ItemStack s = new ItemStack(Items.field_151048_u);
        s.func_77982_d(new NBTTagCompound());
        NBTTagCompound wish = new NBTTagCompound();
        wish.func_74768_a("Count", count);
        wish.func_74768_a("OriginTier", tier);
        s.func_77978_p().func_74782_a("HexWeaponWish", wish);
        NBTTagCompound dur = new NBTTagCompound();
        dur.func_74768_a("Uses", durabilityUses);
        s.func_77978_p().func_74782_a("HexDurabilityWish", dur);
        return s;
    }

    @Test
    public void pickersListOnlyItemsTheWishCanStillChange() {
        // Count 4 with tier 0 can still be strengthened and fortified but not Origin-upgraded.
        // Count 5 can no longer be strengthened. With count 5, tier 4 is upgradeable and tier 5 is
        // not.
        assertTrue(DragonWeaponWishHandler.canStrengthen(sword(4, 0, 0)) && DragonDurabilityWishHandler.canFortify(sword(4, 0, 0)));
        assertFalse(DragonWeaponWishHandler.canUpgradeOrigin(sword(4, 0, 0)));
        assertFalse(DragonWeaponWishHandler.canStrengthen(sword(5, 1, 0)));
        assertTrue(DragonWeaponWishHandler.canUpgradeOrigin(sword(5, 4, 0)));
        assertFalse(DragonWeaponWishHandler.canUpgradeOrigin(sword(5, 5, 0)));
        // Uses set to 5 rules fortifying out, and a stack of two sticks qualifies for neither
        // picker.
        assertFalse(DragonDurabilityWishHandler.canFortify(sword(0, 0, 5)));
        ItemStack sticks = new ItemStack(Items.field_151055_y, 2);
        assertFalse(DragonWeaponWishHandler.canStrengthen(sticks) || DragonDurabilityWishHandler.canFortify(sticks));
    }

    @Test
    public void aReservedWishIsRefundedOnceAndAGrantedOneNever() throws Exception {
        EntityPlayerMP p = player();
        PacketMainHubDragonWish.jrmSetInt(0, p, "jrmcWishes");
        DragonSkillWishHandler.markConsumedFallbackGuiWish(p, 16);
        // Starting from 0 wishes, the first restore returns one wish and the second finds nothing
        // left to return, so the count stays at 1.
        assertTrue(DragonSkillWishHandler.restorePendingGuiWish(p));
        assertFalse(DragonSkillWishHandler.restorePendingGuiWish(p));
        assertEquals(1, PacketMainHubDragonWish.jrmGetInt(p, "jrmcWishes"));
        DragonSkillWishHandler.markConsumedFallbackGuiWish(p, 16);
        // Once finishPendingGuiWish has run, the reservation counts as granted, so restore refuses
        // and the count stays at 1.
        DragonSkillWishHandler.finishPendingGuiWish(p);
        assertFalse(DragonSkillWishHandler.restorePendingGuiWish(p));
        assertEquals(1, PacketMainHubDragonWish.jrmGetInt(p, "jrmcWishes"));
    }

    @Test
    public void aLowerTierGrantedAfterAHigherOneKeepsTheHigherInItsSlot() throws Exception {
        EntityPlayerMP p = player();
        assertEquals(1, HexJrmcTechBridge.giveOrUpgradeFamilyTech(p, "dragon_fist_rush", -1));
        // Rush is granted first, so the plain Dragon Fist grant after it leaves Rush in slot 1.
        assertEquals(1, HexJrmcTechBridge.giveOrUpgradeFamilyTech(p, "dragon_fist", -1));
        assertEquals("hexwish:dragon_fist_rush;Dragon Fist: Rush", JRMCoreH.getTech(p, 1));
        JRMCoreH.setTech("hexwish:dragon_fist;Dragon Fist", p, 1);
        // Slot 1 is forced down to the plain tech, and reconcile returns 1 and puts Rush back in
        // that slot.
        assertEquals(1, HexJrmcTechBridge.reconcileWishedTechProgress(p));
        assertEquals("hexwish:dragon_fist_rush;Dragon Fist: Rush", JRMCoreH.getTech(p, 1));
    }
}
