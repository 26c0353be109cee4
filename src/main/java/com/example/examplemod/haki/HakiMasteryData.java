/*
 * Keeps Haki track EXP, unlock flags, armament awakening EXP and sword style EXP in one compound
 * under the player's persisted NBT, which root creates on first use. EXP goes in through add or
 * addArmamentAwakeningExp, and levels are always derived from EXP by levelFor rather than stored.
 * Track and awakening gains then call refreshNaturalTrackUnlocks, which walks the tracks in unlock
 * order. exportForClient flattens the same values, with the derived levels, into a fresh compound.
 */
package com.example.examplemod.haki;

import com.example.examplemod.util.HexUnifiedNBT;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;

/**
 * The player's Haki progress, kept in PlayerPersisted/HexHakiMastery so it survives respawn.
 *
 * <p>Tracks: armament, ryuo, conqueror. A track's mastery level comes from its EXP: level L needs 25*L*L EXP
 * (cap 100). Tracks unlock naturally, in order: armament once the armament awakening EXP reaches 1000, ryuo at
 * armament level 20, conqueror at ryuo level 20. Sword style EXP and level use the same curve.</p>
 */
public final class HakiMasteryData {

    private static final String TAG_ROOT = "HexHakiMastery";
    private static final String TAG_AWAKENING = "ArmamentAwakeningExp";
    private static final String TAG_SWORD = "SwordStyleExp";
    /**
     * TRACKS and NAMES are parallel by index, and the TRACKS order is the unlock order that
     * refreshNaturalTrackUnlocks walks.
     */
    private static final String[] TRACKS = {"armament", "ryuo", "conqueror"};
    private static final String[] NAMES = {"Armament", "Ryuo", "Conqueror"};
    private static final long ARMAMENT_AWAKENING_EXP = 1000L;
    private static final int NEXT_TRACK_LEVEL = 20;
    private static final int MAX_LEVEL = 100;

    private HakiMasteryData() {}

    public static String[] getTrackIds() {
        // A copy, so callers cannot reorder the array the unlock chain depends on.
        return TRACKS.clone();
    }

    static String trackName(String track) {
        // An id outside TRACKS comes back unchanged as its own display name.
        for (int i = 0; i < TRACKS.length; i++) if (TRACKS[i].equals(track)) return NAMES[i];
        return track;
    }

    public static boolean isTrackUnlocked(EntityPlayer player, String track) {
        return player != null && root(player).func_74767_n(track + "Unlocked");
    }

    public static int getMasteryLevel(EntityPlayer player, String track) {
        return player == null ? 0 : levelFor(root(player).func_74763_f(track + "Exp"));
    }

    private static int levelFor(long exp) {
        // Floor of sqrt(exp / 25), with negative EXP counted as 0 and the result capped at 100.
        // For example, 2500 EXP gives sqrt(100) = 10 and level 10, while 2499 EXP gives 9.998 and
        // level 9. Level 100 needs 250000 EXP.
        return (int) Math.min(MAX_LEVEL, (long) Math.sqrt(Math.max(0L, exp) / 25.0D));
    }

    public static long addMasteryExp(EntityPlayer player, String track, long exp, String reason) {
        long total = add(player, track + "Exp", exp, trackName(track) + " Haki mastery", reason);
        // Runs even when add changed nothing, so a track whose level just reached 20 unlocks the
        // next track in the same call.
        refreshNaturalTrackUnlocks(player, true);
        return total;
    }

    public static long addArmamentAwakeningExp(EntityPlayer player, long exp, String reason) {
        // Awakening EXP has no level, so there is no level-up message; the only feedback is the
        // unlock message from refreshNaturalTrackUnlocks.
        if (player == null || exp <= 0L) return 0L;
        NBTTagCompound root = root(player);
        long total = root.func_74763_f(TAG_AWAKENING) + exp;
        root.func_74772_a(TAG_AWAKENING, total);
        refreshNaturalTrackUnlocks(player, true);
        return total;
    }

    public static long addSwordStyleExp(EntityPlayer player, long exp, String reason) {
        // No unlock rule reads sword style EXP, so no refresh follows.
        return add(player, TAG_SWORD, exp, "Sword style", reason);
    }

    /** Unlocks every track whose rule is met; returns how many were newly unlocked. */
    public static int refreshNaturalTrackUnlocks(EntityPlayer player, boolean notify) {
        if (player == null) return 0;
        NBTTagCompound root = root(player);
        int unlocked = 0;
        for (int i = 0; i < TRACKS.length; i++) {
            // An already unlocked track is skipped without stopping, so the next track is still
            // checked.
            if (root.func_74767_n(TRACKS[i] + "Unlocked")) continue;
            boolean met = i == 0
                    ? root.func_74763_f(TAG_AWAKENING) >= ARMAMENT_AWAKENING_EXP
                    : root.func_74767_n(TRACKS[i - 1] + "Unlocked") && getMasteryLevel(player, TRACKS[i - 1]) >= NEXT_TRACK_LEVEL;
            // The loop stops at the first unmet rule, so a track never unlocks before the one
            // ahead of it. Because the previous flag may have been set earlier in this same loop,
            // one call can cascade: a player whose armament EXP already gives level 20 unlocks
            // both armament and ryuo once awakening EXP reaches 1000.
            if (!met) break;
            root.func_74757_a(TRACKS[i] + "Unlocked", true);
            unlocked++;
            if (notify) player.func_145747_a(new ChatComponentText("§6[Haki] §aYour §f" + NAMES[i] + " Haki§a awakened!"));
        }
        return unlocked;
    }

    /** What PacketHakiProgressSync carries: per track Unlocked/Exp/Level, the awakening EXP and the sword style. */
    public static NBTTagCompound exportForClient(EntityPlayer player) {
        NBTTagCompound out = new NBTTagCompound();
        if (player == null) return out;
        NBTTagCompound root = root(player);
        for (String track : TRACKS) {
            out.func_74757_a(track + "Unlocked", root.func_74767_n(track + "Unlocked"));
            out.func_74772_a(track + "Exp", root.func_74763_f(track + "Exp"));
            // The level is computed from EXP here, not read from storage.
            out.func_74768_a(track + "Level", getMasteryLevel(player, track));
        }
        out.func_74772_a(TAG_AWAKENING, root.func_74763_f(TAG_AWAKENING));
        out.func_74772_a(TAG_SWORD, root.func_74763_f(TAG_SWORD));
        out.func_74768_a("SwordStyleLevel", levelFor(root.func_74763_f(TAG_SWORD)));
        return out;
    }

    private static long add(EntityPlayer player, String key, long exp, String label, String reason) {
        // Null players and non-positive amounts change nothing and return 0, not the current
        // total.
        if (player == null || exp <= 0L) return 0L;
        NBTTagCompound root = root(player);
        long before = root.func_74763_f(key);
        long total = before + exp;
        root.func_74772_a(key, total);
        int level = levelFor(total);
        // Only a crossed level boundary is reported. For example, going from 2400 EXP (level 9) to
        // 2600 EXP (level 10) reports Lv 10. A jump over several levels reports only the final
        // one.
        if (level > levelFor(before)) {
            player.func_145747_a(new ChatComponentText("§6[Haki] §e" + label + " §fLv " + level + "§e."));
            // The reason only reaches this log line, not the chat message.
            System.out.println("[HexColorText] " + player.func_70005_c_() + ": " + label + " Lv " + level + " (" + reason + ")");
        }
        return total;
    }

    private static NBTTagCompound root(EntityPlayer player) {
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        // Type 10 is the NBT compound type, so a missing tag, or a tag of any other type under the
        // name, is replaced with an empty compound.
        if (!data.func_150297_b(EntityPlayer.PERSISTED_NBT_TAG, 10)) data.func_74782_a(EntityPlayer.PERSISTED_NBT_TAG, new NBTTagCompound());
        NBTTagCompound persisted = data.func_74775_l(EntityPlayer.PERSISTED_NBT_TAG);
        if (!persisted.func_150297_b(TAG_ROOT, 10)) persisted.func_74782_a(TAG_ROOT, new NBTTagCompound());
        return persisted.func_74775_l(TAG_ROOT);
    }
}
