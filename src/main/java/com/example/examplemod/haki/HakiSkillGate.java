package com.example.examplemod.haki;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ChatComponentText;

/**
 * Which Haki track and mastery level unlock each technique, and what mastery gives back.
 *
 * <pre>
 * technique              track      level      technique              track      level
 * sword_slash            armament    0         riftbreaker_crescent   ryuo       20
 * multi_slash            armament    5         earthsplitter_descent  ryuo       30
 * phoenix_rend           armament   10         lions_requiem          ryuo       40
 * dragon_rising          armament   15         conqueror_haki         conqueror   0
 * pound_phoenix          armament   20         six_paths_severance    conqueror  20
 * tiger_hunt             ryuo        0         asura_mode             conqueror  30
 * dragon_twister         ryuo       10         asura_silver_mist      conqueror  30
 *                                              trichiliocosm          conqueror  40
 *                                              asura_dead_mans_game   conqueror  50
 * </pre>
 * A technique is usable once its track is unlocked and the track's mastery level reaches the table's level. Each
 * mastery level of the track shortens the technique's cooldown by 0.2% and widens its range by 0.3%.
 */
public final class HakiSkillGate {

    public static final String[] TECHNIQUE_IDS = {
        "sword_slash", "multi_slash", "phoenix_rend", "dragon_rising", "pound_phoenix",
        "tiger_hunt", "dragon_twister", "riftbreaker_crescent", "earthsplitter_descent", "lions_requiem",
        "conqueror_haki", "six_paths_severance", "asura_mode", "asura_silver_mist", "trichiliocosm", "asura_dead_mans_game"
    };
    private static final String[] TRACK = {
        "armament", "armament", "armament", "armament", "armament",
        "ryuo", "ryuo", "ryuo", "ryuo", "ryuo",
        "conqueror", "conqueror", "conqueror", "conqueror", "conqueror", "conqueror"
    };
    private static final int[] LEVEL = {0, 5, 10, 15, 20, 0, 10, 20, 30, 40, 0, 20, 30, 30, 40, 50};

    private HakiSkillGate() {}

    /** The technique's track, or null for an id outside the table. */
    static String trackOf(String techniqueId) {
        int i = indexOf(techniqueId);
        return i < 0 ? null : TRACK[i];
    }

    static int requiredLevel(String techniqueId) {
        int i = indexOf(techniqueId);
        return i < 0 ? 0 : LEVEL[i];
    }

    public static boolean canUse(EntityPlayer player, String techniqueId) {
        String track = trackOf(techniqueId);
        if (player == null) return false;
        if (track == null) return true;
        return HakiMasteryData.isTrackUnlocked(player, track)
                && HakiMasteryData.getMasteryLevel(player, track) >= requiredLevel(techniqueId);
    }

    public static boolean require(EntityPlayer player, String techniqueId, String displayName) {
        if (canUse(player, techniqueId)) return true;
        if (player == null) return false;
        String track = trackOf(techniqueId);
        String name = HakiMasteryData.trackName(track);
        String need = HakiMasteryData.isTrackUnlocked(player, track)
                ? name + " Haki Lv " + requiredLevel(techniqueId) + " §7(now Lv " + HakiMasteryData.getMasteryLevel(player, track) + ")"
                : "awakened " + name + " Haki";
        player.func_145747_a(new ChatComponentText("§7[Haki] §c" + displayName + " is locked. §7Needs §f" + need + "§7."));
        return false;
    }

    public static int applyTechniqueCooldown(EntityPlayer player, String techniqueId, int ticks) {
        return Math.max(0, (int) Math.round(ticks * (1.0D - 0.002D * level(player, techniqueId))));
    }

    public static double getTechniqueRangeMultiplier(EntityPlayer player, String techniqueId) {
        return 1.0D + 0.003D * level(player, techniqueId);
    }

    /** The mastery level of the technique's track (0 outside the table). */
    static int level(EntityPlayer player, String techniqueId) {
        String track = trackOf(techniqueId);
        return track == null ? 0 : HakiMasteryData.getMasteryLevel(player, track);
    }

    private static int indexOf(String techniqueId) {
        for (int i = 0; i < TECHNIQUE_IDS.length; i++) if (TECHNIQUE_IDS[i].equals(techniqueId)) return i;
        return -1;
    }
}
