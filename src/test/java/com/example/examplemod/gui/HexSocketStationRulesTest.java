/*
 * Covers the station containers. HexSocketSelectionHelper.queue names an action, a number and an
 * inventory slot, and building a container then takes the queued item out of that slot. The tests
 * press func_75140_a with button ids and close through func_75134_a, which must put the item back
 * in its original slot. Each test uses a fresh player on a temporary world.
 */
package com.example.examplemod.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.api.HexSocketAPI;

import java.nio.file.Files;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.SaveHandler;
import org.junit.Test;

/** The station containers: the queued item moves in and back to its slot on close; button ids and their limits. */
public class HexSocketStationRulesTest {

    private static EntityPlayerMP player() throws Exception {
        WorldServer w = new WorldServer(new SaveHandler(Files.createTempDirectory("hexworld").toFile()), 0);
        return new EntityPlayerMP(new MinecraftServer(w), w, "P");
    }

    @Test
    public void unsocketerRangeAndOriginOnClose() throws Exception {
        EntityPlayerMP p = player();
        ItemStack sword = new ItemStack(Items.field_151048_u);
        // With two open sockets, two gems fill them and a third gem is refused.
        HexSocketAPI.openSockets(sword, 2);
        HexSocketAPI.socketGem(sword, new ItemStack(Items.field_151045_i, 3, 0));
        HexSocketAPI.socketGem(sword, new ItemStack(Items.field_151045_i, 1, 0));
        assertFalse(HexSocketAPI.socketGem(sword, new ItemStack(Items.field_151045_i)));
        p.field_71071_by.field_70462_a[4] = sword;

        assertTrue(HexSocketSelectionHelper.queue(p, "unsocket", 0, 4));
        ContainerHexSocketUnsocketer c = new ContainerHexSocketUnsocketer(p);
        // Building the container emptied slot 4, so the sword now sits in the container.
        assertNull(p.field_71071_by.field_70462_a[4]);
        // With two sockets filled, the valid indices are 0 and 1, so button 2 is refused and the
        // filled count is reported in chat.
        assertFalse(c.func_75140_a(p, 2));
        assertTrue(p.chatLines.get(0), p.chatLines.get(0).endsWith("Socket index out of range. Filled: §f2§e."));
        c.func_75134_a(p);
        assertSame(sword, p.field_71071_by.field_70462_a[4]);
        // Closing returns the very same sword to slot 4 with both sockets still open.
        assertEquals(2, HexSocketAPI.getSocketsOpen(sword));
    }

    @Test
    public void socketerTakesOneGemOnlyIntoAnEmptyOpenSocket() throws Exception {
        Item before = ExampleMod.GEM_ICONS;
        // GEM_ICONS is a static shared across tests. It is swapped to diamond for this test and
        // restored in finally, so a failure still leaves the original in place.
        ExampleMod.GEM_ICONS = Items.field_151045_i;
        try {
            socketer();
        } finally {
            ExampleMod.GEM_ICONS = before;
        }
    }

    private static void socketer() throws Exception {
        EntityPlayerMP p = player();
        ItemStack sword = new ItemStack(Items.field_151048_u);
        HexSocketAPI.openSockets(sword, 1);
        p.field_71071_by.field_70462_a[6] = sword;

        assertTrue(HexSocketSelectionHelper.queue(p, "socket", 0, 6));
        // The queue was for "socket" but the container is opened as "open". It takes nothing: slot
        // 0 stays empty and the sword stays in slot 6.
        assertNull(new ContainerHexSocketStation(p, "open").func_75139_a(0).func_75211_c());
        assertSame(sword, p.field_71071_by.field_70462_a[6]);

        // Queued again, this time opened in the matching "socket" mode.
        HexSocketSelectionHelper.queue(p, "socket", 0, 6);
        ContainerHexSocketStation c = new ContainerHexSocketStation(p, "socket");
        // Refused with a chat message while the inventory holds no gem.
        assertFalse(c.func_75140_a(p, 0));
        assertTrue(p.chatLines.get(0), p.chatLines.get(0).endsWith("You have no socket gem in your inventory."));
        // Two gems with damage value 4 go into slot 2.
        p.field_71071_by.field_70462_a[2] = new ItemStack(ExampleMod.GEM_ICONS, 2, 4);
        assertTrue(c.func_75140_a(p, 0));
        // One press sockets one gem. A second press is refused because the only open socket is now
        // full, so the stack drops from 2 to 1 and the socketed gem keeps damage 4.
        assertFalse(c.func_75140_a(p, 0));
        assertEquals(1, p.field_71071_by.field_70462_a[2].field_77994_a);
        assertEquals(4, HexSocketAPI.getGemAt(sword, 0).func_77960_j());
        c.func_75134_a(p);
        assertSame(sword, p.field_71071_by.field_70462_a[6]);
    }
}
