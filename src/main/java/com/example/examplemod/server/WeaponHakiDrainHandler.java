/*
 * Runs per-player work on the server at the end of each player tick. For multiplayer-server
 * players it first advances several timed sword techniques and a mode controller. It then charges
 * Ki for any active coating on the held item. There are two independent drains, one for the normal
 * coating mode and one for the Hakai toggle; config can switch each off, and each is throttled by
 * a last-drain tick stored in the player's entity data. When a charge fails, the coating is
 * switched off on the item and a throttled chat warning is sent.
 */
package com.example.examplemod.server;

import com.example.examplemod.ModConfig;
import com.example.examplemod.haki.HakiMasteryBenefits;
import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.util.HexUnifiedNBT;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;

/**
 * Separate ticking for active normal Haki weapon coatings.
 * Uses configurable Ki drain while a coating is actually active/enabled.
 */
public class WeaponHakiDrainHandler {

    private static final String KEY_LAST_HAKI_DRAIN_TICK = "HexHakiCoatingLastDrainTick";
    private static final String KEY_LAST_HAKI_WARN_TICK = "HexHakiCoatingLastWarnTick";
    private static final String KEY_LAST_HAKAI_DRAIN_TICK = "HexHakaiLastDrainTick";
    private static final String KEY_LAST_HAKAI_WARN_TICK = "HexHakaiLastWarnTick";

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Handling only the END phase makes this run once per tick instead of twice.
        if (event == null || event.player == null || event.phase != TickEvent.Phase.END) return;

        EntityPlayer player = event.player;
        if (player.field_70170_p == null || player.field_70170_p.field_72995_K) return;

        // Only EntityPlayerMP instances get the technique ticks; the drains below run for any
        // player that passes the world check.
        if (player instanceof EntityPlayerMP) {
            EntityPlayerMP mp = (EntityPlayerMP) player;
            WeaponHakiSlashController.tickTigerHuntReturn(mp);
            WeaponHakiSlashController.tickLionsRequiemCounter(mp);
            WeaponHakiSlashController.tickDragonRising(mp);
            WeaponHakiSlashController.tickDragonTwister(mp);
            WeaponHakiSlashController.tickSixPathsSeverance(mp);
            WeaponHakiSlashController.tickTrichiliocosm(mp);
            WeaponHakiSlashController.tickEarthsplitterDescent(mp);
            AsuraModeController.tick(mp);
        }

        ItemStack held = player.func_70694_bm();
        drainNormalHakiCoating(player, held);
        // Both drains run on the same stack every tick and do not depend on each other; the Hakai
        // drain checks its own enabled flag, not the coating mode.
        drainHakaiCoating(player, held);
    }

    private static void drainNormalHakiCoating(EntityPlayer player, ItemStack held) {
        if (player == null || player.field_70170_p == null || held == null) return;
        if (!ModConfig.hakiCoatingDrainKiWhileActive) return;
        if (!WeaponHakiHelper.canApply(held)) return;

        int rawMode = WeaponHakiHelper.getMode(held);
        // The stored mode is clamped to what this player may use and written back when it differs,
        // so an unreachable mode on the stack is downgraded before any charge.
        int mode = WeaponHakiHelper.clampModeForPlayer(player, rawMode);
        if (rawMode != mode) WeaponHakiHelper.setMode(held, mode);
        if (mode <= 0) return;

        // The interval is floored at 5 ticks, and a missing stored tick reads as 0, so the first
        // drain happens immediately. The tick is saved before charging, so a failed charge also
        // waits out the full interval.
        int interval = Math.max(5, ModConfig.hakiCoatingDrainIntervalTicks);
        long now = player.field_70170_p.func_82737_E();
        long last = HexUnifiedNBT.entityData(player).func_74763_f(KEY_LAST_HAKI_DRAIN_TICK);
        if (now - last < interval) return;
        HexUnifiedNBT.entityData(player).func_74772_a(KEY_LAST_HAKI_DRAIN_TICK, now);

        String track = HakiMasteryBenefits.trackForMode(mode);
        // The cost is scaled by the player's mastery in the track that matches the current mode.
        double masteryMultiplier = HakiMasteryBenefits.getKiCostMultiplier(player, track);
        boolean ok = HexDBCPlayerEnergy.consumeKiScaled(
                player,
                getActiveDrainPercent(mode),
                getActiveDrainMinCost(mode),
                masteryMultiplier,
                false,
                "Haki " + WeaponHakiHelper.getEffectiveModeName(player, mode)
        );
        if (ok) return;

        // On failure the coating is switched off entirely (mode 0) rather than stepped down one
        // tier.
        WeaponHakiHelper.setMode(held, 0);
        warn(player, KEY_LAST_HAKI_WARN_TICK, now, "§7[Haki] §cYour weapon coating faded because you ran out of Ki.");
    }

    private static void drainHakaiCoating(EntityPlayer player, ItemStack held) {
        if (player == null || player.field_70170_p == null || held == null) return;
        if (!ModConfig.hakaiDrainKiWhileActive) return;
        if (!WeaponHakiHelper.canScytheSlashWith(held)) return;
        if (!WeaponHakiHelper.isHakaiEnabled(held)) return;
        // Hakai drain requires an item that can scythe-slash, the Hakai flag on, and a player Haki
        // level of at least 4; below that level no Ki is taken, but the flag stays set.
        if (WeaponHakiHelper.getPlayerHakiLevel(player) < 4) return;

        int interval = Math.max(5, ModConfig.hakaiActiveKiDrainIntervalTicks);
        long now = player.field_70170_p.func_82737_E();
        long last = HexUnifiedNBT.entityData(player).func_74763_f(KEY_LAST_HAKAI_DRAIN_TICK);
        if (now - last < interval) return;
        HexUnifiedNBT.entityData(player).func_74772_a(KEY_LAST_HAKAI_DRAIN_TICK, now);

        // Hakai cost always uses conqueror-track mastery, whatever the coating mode.
        double masteryMultiplier = HakiMasteryBenefits.getKiCostMultiplier(player, "conqueror");
        boolean ok = HexDBCPlayerEnergy.consumeKiScaled(
                player,
                Math.max(0, ModConfig.hakaiActiveKiDrainPercent),
                Math.max(0, ModConfig.hakaiActiveKiDrainMinCost),
                masteryMultiplier,
                false,
                "Hakai"
        );
        if (ok) return;

        // A failure clears both the Hakai flag and the coating mode.
        WeaponHakiHelper.setHakaiEnabled(held, false);
        WeaponHakiHelper.setMode(held, 0);
        warn(player, KEY_LAST_HAKAI_WARN_TICK, now, "§7[Hakai] §cYour Hakai coating collapsed because you ran out of Ki.");
    }

    /**
     * Mode 3 and above share the conqueror cost, mode 2 uses Ryuo, mode 1 uses Armament, and 0 or
     * below costs nothing.
     */
    private static int getActiveDrainPercent(int mode) {
        if (mode >= 3) return Math.max(0, ModConfig.hakiCoatingConquerorDrainKiCostPercent);
        if (mode >= 2) return Math.max(0, ModConfig.hakiCoatingRyuoDrainKiCostPercent);
        if (mode >= 1) return Math.max(0, ModConfig.hakiCoatingArmamentDrainKiCostPercent);
        return 0;
    }

    /**
     * Uses the same mode tiers as getActiveDrainPercent, but for the flat minimum cost.
     */
    private static int getActiveDrainMinCost(int mode) {
        if (mode >= 3) return Math.max(0, ModConfig.hakiCoatingConquerorDrainKiMinCost);
        if (mode >= 2) return Math.max(0, ModConfig.hakiCoatingRyuoDrainKiMinCost);
        if (mode >= 1) return Math.max(0, ModConfig.hakiCoatingArmamentDrainKiMinCost);
        return 0;
    }

    private static void warn(EntityPlayer player, String key, long now, String msg) {
        if (player == null || key == null || msg == null) return;
        long lastWarn = HexUnifiedNBT.entityData(player).func_74763_f(key);
        // Each key has its own 40-tick cooldown; failures at ticks 100 and 120 under the same key
        // send only the first message.
        if (now - lastWarn < 40L) return;
        HexUnifiedNBT.entityData(player).func_74772_a(key, now);
        player.func_145747_a(new ChatComponentText(msg));
    }
}
