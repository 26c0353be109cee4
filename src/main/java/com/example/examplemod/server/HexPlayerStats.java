/*
 * Reads six JRMCore attribute stats, the form multiplier and the release stat into a plain
 * Snapshot; a null player yields null.
 */
package com.example.examplemod.server;

import JinRyuu.JRMCore.JRMCoreH;

import net.minecraft.entity.player.EntityPlayerMP;

/** A read of the player's JRMCore attributes, form multiplier and release. */
public final class HexPlayerStats {

    /**
     * Mutable holder of primitive values, filled once by snapshot and not tied to the player
     * afterwards.
     */
    public static final class Snapshot {
        public int str, dex, con, wil, mnd, spi;
        public double currentMulti;
        public double release;
    }

    private HexPlayerStats() {}

    public static Snapshot snapshot(EntityPlayerMP player) {
        if (player == null) return null;
        Snapshot s = new Snapshot();
        s.str = JRMCoreH.stat(player, "jrmcStrI");
        s.dex = JRMCoreH.stat(player, "jrmcDexI");
        s.con = JRMCoreH.stat(player, "jrmcCnsI");
        s.wil = JRMCoreH.stat(player, "jrmcWilI");
        // mnd and spi are read from the jrmcIntI and jrmcCncI keys.
        s.mnd = JRMCoreH.stat(player, "jrmcIntI");
        s.spi = JRMCoreH.stat(player, "jrmcCncI");
        s.currentMulti = JRMCoreH.getFormMulti(player);
        // release is read like the attribute stats and widened into the double field.
        s.release = JRMCoreH.stat(player, "jrmcRelease");
        return s;
    }
}
