package com.example.examplemod.api;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;

/**
 * The player's unlocked Hex skills (Grapple, Dragon Fist, ...): levels in PlayerPersisted.HexSkills, so they
 * survive death.
 */
public final class HexSkillNBT {

    private static final String ROOT = "HexSkills";

    private HexSkillNBT() {}

    public static int getSkillLevel(EntityPlayer player, String key) {
        return player == null || key == null ? 0 : persisted(player).func_74775_l(ROOT).func_74762_e(key);
    }

    /** Sets the level and returns the stored level. */
    public static int setSkillLevel(EntityPlayer player, String key, int level) {
        if (player == null || key == null) return 0;
        NBTTagCompound data = persisted(player);
        NBTTagCompound skills = data.func_74775_l(ROOT);
        skills.func_74768_a(key, Math.max(0, level));
        data.func_74782_a(ROOT, skills);
        return skills.func_74762_e(key);
    }

    /** Whether the Dragon Fist variant (1 Normal or Rush, 2 Loop, 3 Blast) is unlocked; with notify, says so when it
     *  is not. */
    public static boolean requireDragonFist(EntityPlayer player, byte method, boolean notify) {
        String name = method == 2 ? "Loop" : method == 3 ? "Blast" : "Rush";
        if (getSkillLevel(player, "DragonFist" + name) > 0 || method == 1 && getSkillLevel(player, "DragonFistNormal") > 0) return true;
        if (notify && player != null) {
            player.func_145747_a(new ChatComponentText("§c[Dragon Fist] §7You have not unlocked §fDragon Fist: " + name + "§7 yet."));
        }
        return false;
    }

    static NBTTagCompound persisted(EntityPlayer player) {
        NBTTagCompound data = player.getEntityData();
        if (!data.func_150297_b(EntityPlayer.PERSISTED_NBT_TAG, 10)) data.func_74782_a(EntityPlayer.PERSISTED_NBT_TAG, new NBTTagCompound());
        return data.func_74775_l(EntityPlayer.PERSISTED_NBT_TAG);
    }
}
