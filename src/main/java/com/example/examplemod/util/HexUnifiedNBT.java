package com.example.examplemod.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

/**
 * The mod's one data compound per entity: Forge's entity data. For a player, "persistent routing" keeps the
 * PlayerPersisted compound (the part Forge copies to the respawned player) in place under it.
 */
public final class HexUnifiedNBT {

    private static final String KEY_ROUTED = "HexPersistentRouting";

    private HexUnifiedNBT() {}

    public static NBTTagCompound entityData(Entity entity) {
        return entity == null ? null : entity.getEntityData();
    }

    public static boolean isPersistentRoutingInstalled(EntityPlayer player) {
        if (player == null) return false;
        NBTTagCompound data = player.getEntityData();
        return data.func_74767_n(KEY_ROUTED) && data.func_150297_b(EntityPlayer.PERSISTED_NBT_TAG, 10);
    }

    public static boolean installPersistentRouting(EntityPlayer player) {
        if (player == null) return false;
        NBTTagCompound data = player.getEntityData();
        if (!data.func_150297_b(EntityPlayer.PERSISTED_NBT_TAG, 10)) data.func_74782_a(EntityPlayer.PERSISTED_NBT_TAG, new NBTTagCompound());
        data.func_74757_a(KEY_ROUTED, true);
        return true;
    }
}
