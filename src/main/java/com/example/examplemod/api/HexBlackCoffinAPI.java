package com.example.examplemod.api;

import net.minecraft.entity.player.EntityPlayer;

/**
 * The player's unlocked Black Coffin tier (0 none, 1 Black Coffin, 2 Full Incantation, 3 Third Form), kept in
 * PlayerPersisted.HexBlackCoffinLevel.
 */
public final class HexBlackCoffinAPI {

    private static final String KEY = "HexBlackCoffinLevel";

    private HexBlackCoffinAPI() {}

    public static int getBlackCoffinLevel(EntityPlayer player) {
        return player == null ? 0 : HexSkillNBT.persisted(player).func_74762_e(KEY);
    }

    /** Sets the tier (0-3) and returns the stored tier. */
    public static int setBlackCoffinLevel(EntityPlayer player, int level) {
        if (player == null) return 0;
        HexSkillNBT.persisted(player).func_74768_a(KEY, Math.max(0, Math.min(3, level)));
        return getBlackCoffinLevel(player);
    }
}
