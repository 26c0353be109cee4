/*
 * Holds a pending dragon wish that opens locked item sockets, across two steps with the player's
 * entity NBT as the only state between them. beginSocketWish builds bit masks of the eligible
 * slots, stores the source, amount, Ultimate flag and expiry tick, and sends the client a
 * selection packet. The client's chosen slot then comes back to grantSelected. It checks the
 * expiry, opens sockets up to the item's remaining capacity and clears the stored keys. It reports
 * the result in chat and, for an Ultimate wish, counts down the session's remaining wishes.
 */
package com.example.examplemod.server;

import com.example.examplemod.api.HexSocketAPI;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketDragonSocketWishOpen;
import com.example.examplemod.network.PacketMainHubDragonWish;
import com.example.examplemod.network.PacketNativeShenronUpgradeResult;
import com.example.examplemod.network.PacketUltimateShenronWishState;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;

public final class DragonSocketWishHandler {

    /**
     * These codes are stored under K_SOURCE. normalizeSource maps any other value to
     * SOURCE_SHENRON.
     */
    public static final int SOURCE_SHENRON = 0;
    public static final int SOURCE_PORUNGA = 1;
    public static final int SOURCE_ULTIMATE = 2;

    /**
     * These keys live in the player's entity data, and clear removes all four together.
     */
    private static final String K_SOURCE = "HexSocketWishSource";
    private static final String K_AMOUNT = "HexSocketWishAmount";
    private static final String K_ULTIMATE = "HexSocketWishConsumesUltimate";
    private static final String K_EXPIRE = "HexSocketWishExpire";

    private DragonSocketWishHandler() {
    }

    public static boolean beginSocketWish(EntityPlayer player, int source, int amount, boolean consumeUltimateWish) {
        if (!(player instanceof EntityPlayerMP)) return false;
        EntityPlayerMP mp = (EntityPlayerMP) player;
        // Clamps the request to 1..3, so 5 becomes 3 and 0 or a negative becomes 1.
        int add = Math.max(1, Math.min(3, amount));

        // Bit masks of eligible slots, sent to the client selection screen
        long mainMask = 0L;
        int armorMask = 0;
        // Bit i is set when slot i is eligible. Capping at 63 keeps the shift off the long's sign
        // bit, and the cap of 31 below does the same for the int, so slots past those limits are
        // never offered.
        for (int i = 0; i < mp.field_71071_by.field_70462_a.length && i < 63; i++) {
            if (HexSocketAPI.isWishSocketEligible(mp.field_71071_by.field_70462_a[i])) mainMask |= (1L << i);
        }
        for (int i = 0; i < mp.field_71071_by.field_70460_b.length && i < 31; i++) {
            if (HexSocketAPI.isWishSocketEligible(mp.field_71071_by.field_70460_b[i])) armorMask |= (1 << i);
        }

        if (mainMask == 0L && armorMask == 0) {
            mp.func_145747_a(new ChatComponentText("§c[Dragon Wish] You do not have an eligible item with a locked socket."));
            return false;
        }

        NBTTagCompound data = mp.getEntityData();
        data.func_74768_a(K_SOURCE, normalizeSource(source));
        data.func_74768_a(K_AMOUNT, add);
        data.func_74757_a(K_ULTIMATE, consumeUltimateWish);
        // The expiry is the current value of field_70173_aa plus 6000 ticks, which is five minutes
        // at 20 ticks per second.
        data.func_74768_a(K_EXPIRE, mp.field_70173_aa + 20 * 60 * 5);

        // The packet carries the clamped amount alongside the two masks.
        HexFracNet.requireChannel().sendTo(new PacketDragonSocketWishOpen(source, add, mainMask, armorMask), mp);
        return true;
    }

    public static boolean grantSelected(EntityPlayerMP player, int kind, int slot) {
        if (player == null) return false;
        NBTTagCompound data = player.getEntityData();
        // A missing key reads as 0, so with no pending wish this branch fails and clears any
        // leftover keys.
        int expire = data.func_74762_e(K_EXPIRE);
        if (expire <= 0 || player.field_70173_aa > expire) {
            clear(player);
            return false;
        }

        ItemStack target = resolve(player, kind, slot);
        // The chosen slot is checked again here because the inventory may have changed since the
        // masks were sent.
        if (!HexSocketAPI.isWishSocketEligible(target)) return false;

        int requested = Math.max(1, Math.min(3, data.func_74762_e(K_AMOUNT)));
        int before = HexSocketAPI.getSocketsOpen(target);
        int capacity = HexSocketAPI.getWishSocketCapacityRemaining(target);
        // A capacity of Integer.MAX_VALUE means no limit. Otherwise the request is capped, so a
        // request of 3 with capacity 1 opens 1.
        int actual = capacity == Integer.MAX_VALUE ? requested : Math.min(requested, capacity);
        if (actual <= 0) return false;

        HexSocketAPI.openSockets(target, actual);
        int after = HexSocketAPI.getSocketsOpen(target);
        // The gain comes from the open-socket counts, so the chat reports what actually changed
        // rather than what was requested.
        int gained = Math.max(0, after - before);
        if (gained <= 0) return false;

        // These calls follow the stack change so the altered item reaches the client.
        player.field_71071_by.func_70296_d();
        player.field_71069_bz.func_75142_b();

        // The source and flag are read before clear, which deletes those keys.
        int source = normalizeSource(data.func_74762_e(K_SOURCE));
        boolean consumeUltimate = data.func_74767_n(K_ULTIMATE);
        clear(player);
        DragonSkillWishHandler.finishPendingGuiWish(player);

        String dragon = source == SOURCE_PORUNGA ? "Porunga" : source == SOURCE_ULTIMATE ? "Ultimate Shenron" : "Shenron";
        player.func_145747_a(new ChatComponentText("§6[" + dragon + "] §aUnlocked §f" + gained + (gained == 1 ? " socket" : " sockets") + "§a on §f" + target.func_82833_r() + "§a."));

        // Only an active Ultimate session with wishes left is decremented. For example, 2 becomes
        // 1 and both packets are sent, while 1 becomes 0, ends the session and sends state (0,
        // true).
        if (consumeUltimate) {
            int mode = PacketMainHubDragonWish.getSessionMode(player);
            int remaining = PacketMainHubDragonWish.getSessionLast(player);
            if (mode == PacketMainHubDragonWish.SESSION_ULTIMATE && remaining > 0) {
                remaining--;
                PacketMainHubDragonWish.setSessionLast(player, remaining);
                if (remaining <= 0) {
                    PacketMainHubDragonWish.clearSession(player);
                    HexFracNet.requireChannel().sendTo(new PacketUltimateShenronWishState(0, true), player);
                } else {
                    HexFracNet.requireChannel().sendTo(new PacketNativeShenronUpgradeResult(true), player);
                    HexFracNet.requireChannel().sendTo(new PacketUltimateShenronWishState(remaining, false), player);
                }
            }
        }
        return true;
    }

    /**
     * Unlike beginSocketWish, this scans every slot with no 63 or 31 cap.
     */
    public static boolean hasEligibleItem(EntityPlayer player) {
        if (player == null || player.field_71071_by == null) return false;
        for (int i = 0; i < player.field_71071_by.field_70462_a.length; i++) {
            if (HexSocketAPI.isWishSocketEligible(player.field_71071_by.field_70462_a[i])) return true;
        }
        for (int i = 0; i < player.field_71071_by.field_70460_b.length; i++) {
            if (HexSocketAPI.isWishSocketEligible(player.field_71071_by.field_70460_b[i])) return true;
        }
        return false;
    }

    public static int getPendingSource(EntityPlayer player) {
        if (player == null) return SOURCE_SHENRON;
        NBTTagCompound data = player.getEntityData();
        return normalizeSource(data.func_74762_e(K_SOURCE));
    }

    public static void cancel(EntityPlayer player) {
        clear(player);
    }

    /**
     * A kind of 1 reads field_70460_b and any other kind reads field_70462_a. An out-of-range slot
     * gives null.
     */
    private static ItemStack resolve(EntityPlayer player, int kind, int slot) {
        if (player == null || player.field_71071_by == null) return null;
        if (kind == 1) {
            return slot >= 0 && slot < player.field_71071_by.field_70460_b.length ? player.field_71071_by.field_70460_b[slot] : null;
        }
        return slot >= 0 && slot < player.field_71071_by.field_70462_a.length ? player.field_71071_by.field_70462_a[slot] : null;
    }

    private static int normalizeSource(int source) {
        return source == SOURCE_PORUNGA ? SOURCE_PORUNGA : source == SOURCE_ULTIMATE ? SOURCE_ULTIMATE : SOURCE_SHENRON;
    }

    /**
     * Called on expiry, on success and on cancel, so no stale wish survives any of them.
     */
    private static void clear(EntityPlayer player) {
        if (player == null) return;
        NBTTagCompound data = player.getEntityData();
        data.func_82580_o(K_SOURCE);
        data.func_82580_o(K_AMOUNT);
        data.func_82580_o(K_ULTIMATE);
        data.func_82580_o(K_EXPIRE);
    }
}
