/*
 * Keeps each player's data tidy. On login, logout and respawn it removes transient keys from the
 * player's entity NBT, matching them by exact name or by prefix, and trims stored socket gem
 * stacks in the inventory's two stack arrays. On login, respawn and dimension change it resets
 * combat runtime state and sends Haki progress to the client. On each START-phase player tick it
 * makes sure persistent NBT routing is installed and reconciles JRMC tech progress. Every 20th
 * tick it also migrates wish-gift cards.
 */
package com.example.examplemod.server;

import com.example.examplemod.api.HexSocketAPI;
import com.example.examplemod.compat.jrmc.HexJrmcTechBridge;
import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketHakiProgressSync;
import com.example.examplemod.util.HexUnifiedNBT;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Organizes Hex player NBT and removes transient HUD/cooldown keys on login, logout and respawn.
 * Also trims stored socket gem stacks in the player's inventory and armor.
 */
public final class HexPlayerDataCleanupHandler {

    /**
     * A key is removed if it begins with any of these strings, so suffixed variants are covered:
     * "HexFRB_12" matches "HexFRB_", but "HexFRB" matches nothing here.
     */
    private static final String[] TRANSIENT_PREFIXES = new String[]{
            "HexVoidHud",
            "HexPerfectCoreHud",
            "HexOverwriteHud",
            "HexFireHud",
            "HexEnergizedHud",
            "HexDarkFireHud",
            "HexOrbDBG",
            "HexFRB_",
            "HexVoidGW_",
            "HexDF_Ember",
            "HexHeal_",
            "HexSwirl_",
            "HexRush_",
            "HexFirePunch_",
            "HexFireDot_",
            "HexVoidEnt_",
            "HexVoidAbyss_",
            "HexVoidNS_",
            "HexPCBurst_",
            "HexPCDrive_",
            "HexPCBarrier_",
            "HexPCFin_",
            "Hex_DF_RF_",
            "__HexSock"
    };

    /**
     * A key is removed only when it equals one of these names exactly. This list is checked before
     * the prefix list.
     */
    private static final String[] TRANSIENT_EXACT = new String[]{
            "HexPassiveSyncNext",
            "HexPassiveFrLastMsg",
            "HexPassivePcLastMsg",
            "HexPassiveFrLastState",
            "HexPassivePcLastState",
            "HexSockTagFixLast",
            "HexOrb_LastEvtTick",
            "HexOrb_LastEvtTgt",
            "HexOrb_LastEvtDim",
            "HexOrb_NSDodgeTick",
            "HexVoidHudSyncNext",
            "HexPCHudSyncNext",
            "HexOverwriteHudSyncNext",
            "HexFireHudSyncNext",
            "HexEnergizedHudSyncNext",
            "HexDF_AshenHudSyncNextT",
            "HexDF_DbgNextT",
            "HexDF_BurnNextFireT",
            "HexDF_ShadowNextDashT",
            "HexDF_CinderWeakUntilT",
            "HexDF_CinderWeakNextT",
            "HexDF_CinderVfxNextT",
            "HexDF_CinderFireCancelUntilT",
            "HexDF_AshenPend",
            "dfCinderDbgLast"
    };

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event == null || event.player == null) return;

        // Do player NBT maintenance once per server tick (START phase only).
        if (event.phase != TickEvent.Phase.START) return;
        // Returns when the world's field_72995_K flag is true. A player with a null world is not
        // skipped here.
        if (event.player.field_70170_p != null && event.player.field_70170_p.field_72995_K) return;

        // Routing is installed before the EntityPlayerMP test, so any player object that passes
        // the world check gets it, even one that is not a server player.
        if (!HexUnifiedNBT.isPersistentRoutingInstalled(event.player)) {
            HexUnifiedNBT.installPersistentRouting(event.player);
        }

        if (!(event.player instanceof EntityPlayerMP)) return;

        // Reconcile wished JRMC tech progress every tick.
        HexJrmcTechBridge.reconcileWishedTechProgress(event.player);

        // The JRMC reconcile above runs on every tick. Only the migration below is throttled: with
        // field_70173_aa at 40 it runs, and at 41 the method returns.
        if ((event.player.field_70173_aa % 20) != 0) return;

        // Once a second, migrate the wish-gift cards in the player's inventory.
        DragonWeaponGiftWishHandler.migrateInventory(event.player);
    }

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        EntityPlayer player = event == null ? null : event.player;
        // Cleanup runs first, then migration and the unlock refresh. The Haki sync runs last, so
        // the exported progress includes the unlocks refreshed just before it.
        cleanupPlayer(player);

        // Migrate any wish-gift cards the player already holds on join.
        DragonWeaponGiftWishHandler.migrateInventory(player);

        // Refresh natural track unlocks on join.
        HakiMasteryData.refreshNaturalTrackUnlocks(player, true);

        cleanupCombatRuntime(player, true);
        syncHakiProgress(player);
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Combat state is reset with syncClient false, so no client update is requested. The NBT
        // cleanup follows.
        EntityPlayer player = event == null ? null : event.player;
        cleanupCombatRuntime(player, false);
        cleanupPlayer(player);
    }

    @SubscribeEvent
    public void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        EntityPlayer player = event == null ? null : event.player;
        cleanupPlayer(player);

        // Respawn follows the login order but skips the wish-gift migration.
        HakiMasteryData.refreshNaturalTrackUnlocks(player, true);
        cleanupCombatRuntime(player, true);
        syncHakiProgress(player);
    }

    @SubscribeEvent
    public void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // A dimension change does no NBT cleanup. It only resets combat runtime and resends Haki
        // progress.
        EntityPlayer player = event == null ? null : event.player;
        cleanupCombatRuntime(player, true);
        syncHakiProgress(player);
    }

    private static void syncHakiProgress(EntityPlayer player) {
        // Does nothing for players that are not EntityPlayerMP or when the channel is null. Any
        // Throwable from exporting or sending is swallowed, so a failed sync never interrupts the
        // event that called it.
        if (!(player instanceof EntityPlayerMP)) return;
        try {
            if (HexFracNet.CHANNEL != null) {
                HexFracNet.CHANNEL.sendTo(new PacketHakiProgressSync(
                        HakiMasteryData.exportForClient(player)
                ), (EntityPlayerMP) player);
            }
        } catch (Throwable ignored) {}
    }

    private static void cleanupCombatRuntime(EntityPlayer player, boolean syncClient) {
        // Only server players have combat runtime to clear. Other player types and null return at
        // once.
        if (!(player instanceof EntityPlayerMP)) return;
        EntityPlayerMP mp = (EntityPlayerMP) player;
        WeaponHakiSlashController.clearTransientRuntime(mp);
        AsuraModeController.resetTransientState(mp, syncClient);
    }

    /**
     * Returns the number of NBT keys removed plus the total reported by the gem trim, and 0 for a
     * null player.
     */
    public static int cleanupPlayer(EntityPlayer player) {
        if (player == null) return 0;
        int changed = 0;
        HexUnifiedNBT.installPersistentRouting(player);
        changed += cleanupTransientEntityData(player);
        changed += trimSocketGemStacks(player);
        return changed;
    }

    public static int cleanupTransientEntityData(EntityPlayer player) {
        if (player == null) return 0;
        NBTTagCompound data = HexUnifiedNBT.entityData(player);
        if (data == null) return 0;

        // Keys are copied into a list before anything is removed, so the key set is never changed
        // while it is being iterated. Non-String entries are skipped. If reading throws, only the
        // keys gathered so far are checked.
        ArrayList<String> keys = new ArrayList<String>();
        try {
            Set raw = data.func_150296_c();
            if (raw != null) {
                Iterator it = raw.iterator();
                while (it.hasNext()) {
                    Object key = it.next();
                    if (key instanceof String) keys.add((String) key);
                }
            }
        } catch (Throwable ignored) {}

        int removed = 0;
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            if (!shouldRemoveTransientKey(key)) continue;
            try {
                // Only removals that do not throw are counted.
                data.func_82580_o(key);
                removed++;
            } catch (Throwable ignored) {}
        }
        return removed;
    }

    public static int trimSocketGemStacks(EntityPlayer player) {
        // A missing inventory gives 0 rather than an exception.
        if (player == null || player.field_71071_by == null) return 0;
        int changed = 0;
        InventoryPlayer inv = player.field_71071_by;
        // The change counts from both stack arrays are added together.
        changed += trimStackArray(inv.field_70462_a);
        changed += trimStackArray(inv.field_70460_b);
        return changed;
    }

    private static int trimStackArray(ItemStack[] stacks) {
        if (stacks == null) return 0;
        int changed = 0;
        // Every slot is passed on, empty ones included, and whatever the API returns for each is
        // summed.
        for (int i = 0; i < stacks.length; i++) changed += HexSocketAPI.trimStoredGemStacks(stacks[i]);
        return changed;
    }

    private static boolean shouldRemoveTransientKey(String key) {
        // A null or empty key is never removed. Otherwise the exact names are tried first and then
        // the prefixes.
        if (key == null || key.length() <= 0) return false;
        for (int i = 0; i < TRANSIENT_EXACT.length; i++) {
            if (key.equals(TRANSIENT_EXACT[i])) return true;
        }
        for (int i = 0; i < TRANSIENT_PREFIXES.length; i++) {
            if (key.startsWith(TRANSIENT_PREFIXES[i])) return true;
        }
        return false;
    }
}
