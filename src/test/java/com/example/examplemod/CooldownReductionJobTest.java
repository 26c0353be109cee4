/*
 * Checks that a cooldown shrinks once a cooldown-reduction gem sits in the held sword's socket.
 * The probe runs inside the host's class loader. It reads the reduced value of a 600 cooldown
 * before and after socketing, and returns both joined by a space.
 */
package com.example.examplemod;

import static org.junit.Assert.assertEquals;

import com.example.examplemod.api.HexSocketAPI;
import com.example.examplemod.server.HexCooldownReductionHelper;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import org.junit.Test;

/** Cooldown reduction (no console start of its own): the started host's player, whose held sword gets a socketed CDR gem. */
public class CooldownReductionJobTest {

    @Test
    public void socketedGemShortensCooldowns() throws Exception {
        Harness h = new Harness();
        h.run("give minecraft:diamond_sword");
        Object host = h.host;
        Object player = host.getClass().getField("player").get(host);
        // run inside the host's class loader, where the player and the mod live
        Object r = host.getClass().getClassLoader().loadClass(getClass().getName()).getMethod("probe", Object.class).invoke(null, player);
        // Without the gem 600 stays 600. With the 10% gem it becomes 540, that is 600 × 0.9.
        assertEquals("600 540", r);
    }

    /**
     * It is public and static so the reflective invoke can call it with a null receiver. The
     * player comes in as Object so the caller needs no host-loaded type.
     */
    public static String probe(Object p) {
        EntityPlayer player = (EntityPlayer) p;
        int before = HexCooldownReductionHelper.applyCooldownReduction(player, 600);
        ItemStack sword = player.func_71045_bC();
        HexSocketAPI.openSockets(sword, 1);
        ItemStack gem = new ItemStack(ExampleMod.GEM_ICONS, 1, 3);
        // The gem gets a fresh tag compound first, so the percent and profile keys below have
        // somewhere to go.
        gem.func_77982_d(new NBTTagCompound());
        gem.func_77978_p().func_74768_a(HexCooldownReductionHelper.TAG_COOLDOWN_REDUCTION_PCT, 10);
        gem.func_77978_p().func_74778_a("HexOrbProfile", HexCooldownReductionHelper.PROFILE_VOID_RELIC);
        NBTTagList gems = new NBTTagList();
        gems.func_74742_a(gem.func_77955_b(new NBTTagCompound()));
        // The gem's saved compound goes in as the only entry of the socket root's gems list. This
        // relies on openSockets having put that root compound on the sword.
        sword.func_77978_p().func_74775_l(HexSocketAPI.ROOT).func_74782_a(HexSocketAPI.KEY_GEMS, gems);
        return before + " " + HexCooldownReductionHelper.applyCooldownReduction(player, 600);
    }
}
