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

/** Ki costs: percent of max Ki or the least cost, times the multiplier; refused with nothing spent when short. */
public class HexDBCPlayerEnergyTest {

    @Test
    public void spendsScaledKiAndRefusesWhenShort() throws Exception {
        WorldServer world = new WorldServer(new SaveHandler(Files.createTempDirectory("hexworld").toFile()), 0);
        EntityPlayerMP p = new EntityPlayerMP(new MinecraftServer(world), world, "Tester");
        assertEquals("new player: 100 + 40x10 SPI + 10x10 WIL, full", 600, JRMCoreH.getKi(p));

        assertTrue(HexDBCPlayerEnergy.consumeKiScaled(p, 20.0, 50.0, 0.5, true, "Test"));
        assertEquals(540, JRMCoreH.getKi(p));
        assertTrue(HexDBCPlayerEnergy.consumeKiScaled(p, 1.0, 150.0, 1.0, true, "Test"));
        assertEquals(390, JRMCoreH.getKi(p));
        assertTrue(p.chatLines.isEmpty());

        assertFalse(HexDBCPlayerEnergy.consumeDragonFistKi(p, (byte) 3, false));
        assertTrue(p.chatLines.isEmpty());
        assertFalse(HexDBCPlayerEnergy.consumeKiScaled(p, 8.0, 150.0, 3.0, true, "Conqueror's Haki"));
        assertEquals(390, JRMCoreH.getKi(p));
        assertEquals("§c[Conqueror's Haki] Not enough Ki: §f450§c needed, §f390§c left.", p.chatLines.get(0));

        JRMCoreH.setKi(p, 600);
        assertTrue(HexDBCPlayerEnergy.consumeDragonFistKi(p, (byte) 1, true));
        assertEquals("Rush: least cost 400", 200, JRMCoreH.getKi(p));
    }
}
