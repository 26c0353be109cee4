/*
 * Checks how HexCooldownReductionHelper turns item NBT into a cooldown-reduction percent and sums
 * it over a player's items. Orb profiles cap their value, a config percent scales next-gen orbs,
 * and an RPGCore attribute is read as a fraction. The player total is capped at 75 before being
 * applied to a cooldown length.
 */
package com.example.examplemod.server;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import com.example.examplemod.ModConfig;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.SaveHandler;
import org.junit.Test;

/** The cooldown reduction rules: orb scaling and per-profile caps, direct item values, the 75% total cap. */
public class HexCooldownReductionHelperTest {

    /**
     * Replaces any existing tag with a fresh one. The profile is written only when given, and the
     * percent is stored as a double under the helper's own key.
     */
    private static ItemStack tagged(ItemStack s, String profile, double pct) {
        s.func_77982_d(new NBTTagCompound());
        if (profile != null) s.func_77978_p().func_74778_a("HexOrbProfile", profile);
        s.func_77978_p().func_74780_a(HexCooldownReductionHelper.TAG_COOLDOWN_REDUCTION_PCT, pct);
        return s;
    }

    @Test
    public void capsAndOrbScaling() throws Exception {
        // The same 50% request is capped at 13 for the celestial core profile and at 26 for the
        // dream gem profile.
        assertEquals(13, HexCooldownReductionHelper.getCooldownReductionPercentForStack(tagged(new ItemStack(Items.field_151045_i), HexCooldownReductionHelper.PROFILE_CELESTIAL_CORE, 50)));
        assertEquals(26, HexCooldownReductionHelper.getCooldownReductionPercentForStack(tagged(new ItemStack(Items.field_151045_i), HexCooldownReductionHelper.PROFILE_DREAM_GEM, 50)));
        // ModConfig is static, so the scale is put back to 100 in finally for any test that runs
        // later.
        ModConfig.nextGenOrbCooldownReductionScalePercent = 50;
        try {
            // 10 scaled by 50% gives 5. The single-argument form keeps 1 at 1 instead of rounding
            // it down to 0.
            assertEquals(5, HexCooldownReductionHelper.scaleNextGenCooldownReductionPercent(HexCooldownReductionHelper.PROFILE_VOID_RELIC, 10));
            assertEquals(1, HexCooldownReductionHelper.scaleNextGenCooldownReductionPercent(1));
        } finally {
            ModConfig.nextGenOrbCooldownReductionScalePercent = 100;
        }

        ItemStack attr = new ItemStack(Items.field_151048_u);
        attr.func_77982_d(new NBTTagCompound());
        NBTTagCompound rpg = new NBTTagCompound(), attrs = new NBTTagCompound();
        // The attribute holds a fraction: 0.2 is read as 20 percent.
        attrs.func_74780_a("skill_cooldown_reduction", 0.2D);
        rpg.func_74782_a("Attributes", attrs);
        attr.func_77978_p().func_74782_a("RPGCore", rpg);
        assertEquals(20, HexCooldownReductionHelper.getCooldownReductionPercentForStack(attr));

        ItemStack sword = tagged(new ItemStack(Items.field_151048_u), null, 30);

        WorldServer w = new WorldServer(new SaveHandler(Files.createTempDirectory("hexworld").toFile()), 0);
        EntityPlayerMP p = new EntityPlayerMP(new MinecraftServer(w), w, "P");
        p.field_71071_by.field_70462_a[0] = sword;
        // The four field_70460_b slots each carry 30 and the slot-0 sword another 30, so the
        // uncapped sum is 150.
        for (int i = 0; i < 4; i++) p.field_71071_by.field_70460_b[i] = tagged(new ItemStack(Items.field_151163_ad), null, 30);
        assertEquals(150, HexCooldownReductionHelper.getUncappedCooldownReductionPercent(p));
        assertEquals(75, HexCooldownReductionHelper.getCooldownReductionPercent(p));
        // A 75% cut of 100 leaves 25. For 1 the result is held at 1 rather than 0.25 rounded to 0,
        // and 0 stays 0.
        assertEquals(25, HexCooldownReductionHelper.applyCooldownReduction(p, 100));
        assertEquals(1, HexCooldownReductionHelper.applyCooldownReduction(p, 1));
        assertEquals(0, HexCooldownReductionHelper.applyCooldownReduction(p, 0));
    }
}
