/*
 * Keeps Hex counters in a HexStats compound inside the player's persisted NBT tag.
 */
package com.example.examplemod.stats;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Player statistics of the Hex systems, counted in PlayerPersisted.HexStats.
 */
public final class HexVanillaStats {

    private static final String ROOT = "HexStats";

    private HexVanillaStats() {}

    /** Counts gems the player took out of sockets. */
    public static void awardOrbUnsocket(EntityPlayer player, int count) {
        // A null player or a count of 0 or less changes nothing.
        if (player == null || count <= 0) return;
        NBTTagCompound data = player.getEntityData();
        // Creates the persisted compound when it is absent or not a compound (type 10), so the
        // reads below have a stored tag to work on.
        if (!data.func_150297_b(EntityPlayer.PERSISTED_NBT_TAG, 10)) data.func_74782_a(EntityPlayer.PERSISTED_NBT_TAG, new NBTTagCompound());
        NBTTagCompound persisted = data.func_74775_l(EntityPlayer.PERSISTED_NBT_TAG);
        // A missing HexStats yields a new empty compound, which is why it is put back below.
        NBTTagCompound stats = persisted.func_74775_l(ROOT);
        // A missing counter reads as 0, so a first call with count 3 stores 3.
        stats.func_74768_a("OrbUnsocket", stats.func_74762_e("OrbUnsocket") + count);
        persisted.func_74782_a(ROOT, stats);
    }
}
