/*
 * Drives the evolution catalyst by firing a right-click-air interact event at a fresh handler and
 * treating a cancelled event as a successful use. The world and player fields are built inside the
 * single test and shared with use() and tier(). world.tick() separates uses, because a second use
 * within one tick is refused.
 */
package com.example.examplemod.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import com.example.examplemod.ExampleMod;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.SaveHandler;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.junit.Test;

/** The evolution catalyst's rules: the lowest gem above the current tier, max tier 3, once per tick, eligible items only. */
public class EvolutionCatalystHandlerTest {
    private WorldServer w;
    private EntityPlayerMP p;

    /**
     * Returns whether the handler cancelled the event. The once-per-tick refusal still holds
     * although each call builds a new handler, so that state is kept outside the handler instance.
     */
    private boolean use() {
        PlayerInteractEvent e = new PlayerInteractEvent(p, PlayerInteractEvent.Action.RIGHT_CLICK_AIR, 0, 0, 0, -1, w);
        new EvolutionCatalystHandler().onPlayerInteract(e);
        return e.isCanceled();
    }

    /**
     * Reads the "Tier" int from the "HexEvolution" compound of the stack that p.func_71045_bC()
     * returns. Call it only after a use that succeeded, when that compound is expected to exist.
     */
    private int tier() { return p.func_71045_bC().func_77978_p().func_74775_l("HexEvolution").func_74762_e("Tier"); }

    @Test
    public void choosesTheLowestGemAboveTheTier() throws Exception {
        // The gem items are static and may already be set by another test in the same JVM, so they
        // are created only while still null.
        if (ExampleMod.EVOLUTION_GEM_T1 == null) {
            ExampleMod.EVOLUTION_GEM_T1 = new Item();
            ExampleMod.EVOLUTION_GEM_T2 = new Item();
            ExampleMod.EVOLUTION_GEM_T3 = new Item();
        }
        w = new WorldServer(new SaveHandler(Files.createTempDirectory("hexworld").toFile()), 0);
        p = new EntityPlayerMP(new MinecraftServer(w), w, "P");
        ItemStack[] inv = p.field_71071_by.field_70462_a;
        inv[0] = new ItemStack(Items.field_151045_i, 3);
        inv[1] = new ItemStack(ExampleMod.EVOLUTION_GEM_T3);
        inv[2] = new ItemStack(ExampleMod.EVOLUTION_GEM_T2);
        w.tick();
        assertFalse(use()); // a stackable diamond is no gear

        inv[0] = new ItemStack(Items.field_151048_u);
        // No tier-1 gem is held, so the lowest gem above the current tier is the tier-2 one in
        // slot 2. It is used up, emptying slot 2, even though the tier-3 gem sits earlier in slot
        // 1.
        assertTrue(use());
        assertEquals(2, tier());
        assertEquals(null, inv[2]);
        assertFalse(use()); // once per tick
        w.tick();
        // After a new tick, the remaining tier-3 gem lifts the tier from 2 to 3.
        assertTrue(use());
        assertEquals(3, tier());
        // A fresh tier-3 gem is put back to show that at the top tier the use is refused and the
        // stack keeps its count of 1.
        inv[1] = new ItemStack(ExampleMod.EVOLUTION_GEM_T3);
        w.tick();
        assertFalse(use()); // tier 3 is the top
        assertEquals(1, inv[1].field_77994_a);
    }
}
