/*
 * Checks that HexDBCPlayerEnergy charges the larger of a percent of max Ki and a least cost, times
 * a multiplier. With notify off, a refusal writes no chat line and takes no Ki.
 */
package com.example.examplemod.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import JinRyuu.JRMCore.JRMCoreH;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.SaveHandler;
import org.junit.Test;

/** Ki costs: percent of max Ki or the least cost, times the multiplier; refused silently, nothing spent, without notify. */
public class HexDBCPlayerEnergyTest {

    @Test
    public void spendsScaledKiAndRefusesWhenShort() throws Exception {
        WorldServer world = new WorldServer(new SaveHandler(Files.createTempDirectory("hexworld").toFile()), 0);
        EntityPlayerMP p = new EntityPlayerMP(new MinecraftServer(world), world, "Tester");
        // From 600 Ki, 20% is 120, above the least cost of 50. Times 0.5, that charges 60, leaving
        // 540.
        assertTrue(HexDBCPlayerEnergy.consumeKiScaled(p, 20.0, 50.0, 0.5, true, "Test"));
        assertEquals(540, JRMCoreH.getKi(p));
        // 1% is only 6, so the least cost of 150 applies, leaving 390.
        assertTrue(HexDBCPlayerEnergy.consumeKiScaled(p, 1.0, 150.0, 1.0, true, "Test"));
        assertEquals(390, JRMCoreH.getKi(p));
        assertTrue(p.chatLines.isEmpty());

        // Refused at 390 Ki with notify false: false is returned, no chat line appears and no Ki
        // is taken.
        assertFalse(HexDBCPlayerEnergy.consumeDragonFistKi(p, (byte) 3, false));
        assertTrue(p.chatLines.isEmpty());
        assertEquals(390, JRMCoreH.getKi(p));
    }
}
