// Stand-in for JRMCore's JRMCoreH (stubs/): the player's JRMCore values, kept as ints in the player's PlayerPersisted
// compound (e.g. jrmcWishes: wishes left, jrmcDrgn: 0 Shenron / 1 Porunga, jrmcTpint: Training Points).
package JinRyuu.JRMCore;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

public class JRMCoreH {
    public static NBTTagCompound nbt(EntityPlayer player) {
        NBTTagCompound data = player.getEntityData();
        if (!data.func_150297_b(EntityPlayer.PERSISTED_NBT_TAG, 10)) data.func_74782_a(EntityPlayer.PERSISTED_NBT_TAG, new NBTTagCompound());
        return data.func_74775_l(EntityPlayer.PERSISTED_NBT_TAG);
    }

    public static int getInt(EntityPlayer player, String key) { return nbt(player).func_74762_e(key); }

    public static void setInt(int value, EntityPlayer player, String key) { nbt(player).func_74768_a(key, value); }

    // ---- custom technique slots ----

    /** The player's custom technique slot 1-4: the technique's data string, "" when the slot is free. */
    public static String getTech(EntityPlayer player, int slot) { return nbt(player).func_74779_i("jrmcTech" + slot); }

    public static void setTech(String tech, EntityPlayer player, int slot) { nbt(player).func_74778_a("jrmcTech" + slot, tech); }

    // ---- Ki, stats, release ----

    // ---- GUI: technique numbers, status effects ----
}
