package com.example.examplemod.network;

import com.example.examplemod.compat.UltimateShenronSummonTracker;
import com.example.examplemod.compat.UltimateShenronVisualState;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;

/**
 * Server-side Earth Shenlong chance interceptor.
 *
 * On request the server rolls once whether the native summon becomes the
 * Ultimate Shenlong, stores the result as pending in the player's entity data,
 * and finalizes it into a standard or ultimate wish session once the native
 * dragon state is ready, or the pending entry times out while the summon is still there.
 */
public class PacketNativeShenronUpgradeRequest implements IMessage {

    private static final String K_ROLL_GUARD = "HexNativeUltimateRollGuard";
    private static final String K_PENDING = "HexNativeUltimatePending";
    private static final String K_PENDING_ULTIMATE = "HexNativeUltimatePendingResult";
    private static final String K_PENDING_START = "HexNativeUltimatePendingStart";
    private static final String K_PENDING_EXPIRE = "HexNativeUltimatePendingExpire";
    /**
     * 80 ticks is about 4 seconds at 20 ticks per second.
     */
    private static final int PENDING_TIMEOUT_TICKS = 80; // failsafe so sessions cannot hang forever

    public PacketNativeShenronUpgradeRequest() {
    }

    @Override
    public void fromBytes(ByteBuf buf) {
    }

    @Override
    public void toBytes(ByteBuf buf) {
    }

    public static class Handler implements IMessageHandler<PacketNativeShenronUpgradeRequest, IMessage> {
        @Override
        public IMessage onMessage(PacketNativeShenronUpgradeRequest msg, MessageContext ctx) {
            final EntityPlayerMP player = ctx != null && ctx.getServerHandler() != null
                    ? ctx.getServerHandler().field_147369_b : null;
            if (player == null) return null;
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    request(player);
                }
            };
            // If the task cannot be scheduled, it runs right away on the current thread.
            if (!PacketMainHubDragonWish.schedule(task)) task.run();
            return null;
        }
    }

    private static void request(EntityPlayerMP player) {
        // Requests are ignored on client worlds and handled only on the server.
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        if (PacketMainHubDragonWish.getSessionMode(player) != PacketMainHubDragonWish.SESSION_NONE) return;

        // Roll only once per pending entry and not again while the roll guard is active.
        NBTTagCompound d = player.getEntityData();
        if (!d.func_74767_n(K_PENDING)) {
            int guard = d.func_74762_e(K_ROLL_GUARD);
            // The guard holds a tick value, and no new roll happens until player.field_70173_aa
            // passes it. A missing key reads as 0, so the first request is never blocked.
            if (guard > player.field_70173_aa) return;

            // The decision is made once here. Later requests while the entry is pending reuse the
            // stored result.
            boolean ultimate = resolvePhysicalSummonDecision(player);
            d.func_74757_a(K_PENDING, true);
            d.func_74757_a(K_PENDING_ULTIMATE, ultimate);
            d.func_74768_a(K_PENDING_START, player.field_70173_aa);
            d.func_74768_a(K_PENDING_EXPIRE, player.field_70173_aa + PENDING_TIMEOUT_TICKS);
        }
        // Finalizing is attempted even when an entry was already pending, so a repeated request
        // acts as a retry and does not roll again.
        tryFinalizePending(player);
    }

    /** Retries finalizing a pending decision for the player, if one exists. */
    public static void tickPending(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        NBTTagCompound d = player.getEntityData();
        if (!d.func_74767_n(K_PENDING)) return;
        tryFinalizePending(player);
    }

    private static void tryFinalizePending(EntityPlayerMP player) {
        NBTTagCompound d = player.getEntityData();
        if (!d.func_74767_n(K_PENDING)) return;
        // A session opened elsewhere takes precedence, and the pending roll is discarded.
        if (PacketMainHubDragonWish.getSessionMode(player) != PacketMainHubDragonWish.SESSION_NONE) {
            clearPending(d);
            return;
        }
        if (PacketMainHubDragonWish.jrmGetInt(player, "jrmcDrgn") == 1) { // Porunga was summoned: no Earth roll
            clearPending(d);
            return;
        }

        int start = d.func_74762_e(K_PENDING_START);
        int expire = d.func_74762_e(K_PENDING_EXPIRE);
        // Expiry is start + 80, so a request at tick 1000 takes the timeout branch from tick 1081
        // on. expire > 0 skips entries with no stored expiry.
        if (expire > 0 && player.field_70173_aa > expire) {
            // Recover only a summon that is still there: DBC's wishes, or an Earth dragon near the player.
            if (PacketMainHubDragonWish.jrmGetInt(player, "jrmcWishes") > 0 || earthDragonNear(player)) finalizeBranch(player, d.func_74767_n(K_PENDING_ULTIMATE), true);
            else clearPending(d);
            return;
        }

        int dragon = PacketMainHubDragonWish.jrmGetInt(player, "jrmcDrgn");
        int wishes = PacketMainHubDragonWish.jrmGetInt(player, "jrmcWishes");
        // The native state counts as ready when jrmcDrgn is 0 and at least one wish remains.
        boolean nativeReady = dragon == 0 && wishes > 0;
        if (!nativeReady) return;

        // Finalize no earlier than the tick after the request.
        if (player.field_70173_aa <= start) return;
        finalizeBranch(player, d.func_74767_n(K_PENDING_ULTIMATE), false);
    }

    private static void finalizeBranch(EntityPlayerMP player, boolean ultimate, boolean timeoutFallback) {
        NBTTagCompound d = player.getEntityData();
        try {
            if (!ultimate) {
                int wishes = PacketMainHubDragonWish.jrmGetInt(player, "jrmcWishes");
                // The timeout path can arrive here with no native wishes, when only a nearby Earth
                // dragon is present. The standard session then gets 1 wish and jrmcDrgn is reset
                // to 0.
                if (wishes <= 0) {
                    wishes = 1;
                    PacketMainHubDragonWish.jrmSetInt(wishes, player, "jrmcWishes");
                    PacketMainHubDragonWish.jrmSetInt(0, player, "jrmcDrgn");
                }
                // Standard Earth Shenlong session.
                PacketMainHubDragonWish.beginSession(player, PacketMainHubDragonWish.SESSION_SHENRON, wishes);
                clearPending(d);
                // After finalizing, another roll is blocked for 300 ticks, about 15 seconds at 20
                // ticks per second.
                d.func_74768_a(K_ROLL_GUARD, player.field_70173_aa + 300);
                HexFracNet.requireChannel().sendTo(new PacketNativeShenronUpgradeResult(false), player);
                return;
            }

            // Ultimate Shenlong session with 2 wishes; the native wish counters are cleared.
            PacketMainHubDragonWish.jrmSetInt(0, player, "jrmcWishes");
            PacketMainHubDragonWish.jrmSetInt(0, player, "jrmcDrgn");
            PacketMainHubDragonWish.beginSession(player, PacketMainHubDragonWish.SESSION_ULTIMATE, 2);
            clearPending(d);
            d.func_74768_a(K_ROLL_GUARD, player.field_70173_aa + 300);
            HexFracNet.requireChannel().sendTo(new PacketNativeShenronUpgradeResult(true), player);
            HexFracNet.requireChannel().sendTo(new PacketUltimateShenronWishState(2, false), player);
            player.func_145747_a(new ChatComponentText(
                    "\u00a74[Ultimate Shenlong] \u00a76The Earth Dragon Balls resonated with a rarer power!"
                            + (timeoutFallback ? " \u00a78(native-state recovery)" : "")));
        } catch (Throwable t) {
            // Any failure drops the pending entry so it is not retried every tick. The roll guard
            // is not set, so a later request may roll again.
            System.err.println("[HexColorText] Native Shenlong wish-pipeline finalize failed: " + t);
            clearPending(d);
        }
    }

    private static void clearPending(NBTTagCompound d) {
        if (d == null) return;
        d.func_82580_o(K_PENDING);
        d.func_82580_o(K_PENDING_ULTIMATE);
        d.func_82580_o(K_PENDING_START);
        d.func_82580_o(K_PENDING_EXPIRE);
    }

    /** True while a live Earth dragon is within 128 blocks of the player. */
    private static boolean earthDragonNear(EntityPlayerMP player) {
        for (Object o : player.field_70170_p.field_72996_f) {
            // Dead entities are skipped. Distances are compared squared, so 128 blocks is 16384.
            if (o instanceof Entity && !((Entity) o).field_70128_L && UltimateShenronSummonTracker.isEarthDragon((Entity) o)
                    && player.func_70068_e((Entity) o) < 128.0D * 128.0D) return true;
        }
        return false;
    }

    private static boolean resolvePhysicalSummonDecision(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null) return false;
        // A decision tracked for this player within 128 blocks overrides both the dragon scan and
        // the plain roll.
        Boolean tracked = UltimateShenronSummonTracker.getRecentDecision(player, 128.0D);
        if (tracked != null) return tracked.booleanValue();

        // No tracked decision: use the nearest Earth dragon within 128 blocks,
        // otherwise fall back to a plain roll.
        Entity nearest = null;
        // Starting at 128² both limits the search radius and excludes entities exactly 128 blocks
        // away, since the test is strict.
        double bestSq = 128.0D * 128.0D;
        try {
            for (Object o : player.field_70170_p.field_72996_f) {
                if (!(o instanceof Entity)) continue;
                Entity e = (Entity) o;
                if (!UltimateShenronSummonTracker.isEarthDragon(e)) continue;
                double dSq = player.func_70068_e(e);
                if (dSq < bestSq) {
                    bestSq = dSq;
                    nearest = e;
                }
            }
        } catch (Throwable ignored) {
        }
        if (nearest != null) return UltimateShenronVisualState.shouldUpgrade(nearest, PacketMainHubDragonWish.ULTIMATE_UPGRADE_CHANCE_PERCENT);
        // nextInt(100) yields 0..99, so a chance of 5 passes on values 0 to 4, which is 5 in 100.
        return player.field_70170_p.field_73012_v.nextInt(100) < PacketMainHubDragonWish.ULTIMATE_UPGRADE_CHANCE_PERCENT;
    }
}
