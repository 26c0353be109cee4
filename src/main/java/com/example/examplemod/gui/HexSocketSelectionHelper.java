/*
 * Keeps at most one pending item selection per player, keyed by the player's UUID, so a stack
 * picked in one step can later be taken out of the inventory and, if needed, put back. queue
 * records a mode and a slot in either the main array or the armor array, but only after checking
 * that the slot holds a stack of size exactly one. consume removes that record, checks the mode
 * and the slot again, clears the slot and returns the stack with its origin. restore puts a stack
 * back into its origin slot when that slot is empty, and otherwise falls back to func_70441_a and
 * then func_71019_a. queue and consume synchronize on the class around the shared map.
 */
package com.example.examplemod.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public final class HexSocketSelectionHelper {
    public static final String MODE_SOCKET = "socket";
    public static final String MODE_UNSOCKET = "unsocket";
    public static final String MODE_OPENER = "open";

    public static final int SOURCE_MAIN = 0;
    public static final int SOURCE_ARMOR = 1;

    public static final class Origin {
        public final int source;
        public final int index;
        Origin(int source, int index) { this.source = source; this.index = index; }
    }

    public static final class Selected {
        public final ItemStack stack;
        public final Origin origin;
        Selected(ItemStack stack, Origin origin) { this.stack = stack; this.origin = origin; }
    }

    private static final class Pending {
        final String mode;
        final int source;
        final int index;
        Pending(String mode, int source, int index) { this.mode = mode; this.source = source; this.index = index; }
    }

    /**
     * Shared across all players; a second queue call for the same player replaces the earlier
     * entry.
     */
    private static final Map<UUID, Pending> PENDING = new HashMap<UUID, Pending>();

    private HexSocketSelectionHelper() {}

    public static synchronized boolean queue(EntityPlayer player, String mode, int source, int index) {
        // Nothing is queued when field_72995_K is true on the player's world.
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return false;
        if (!isMode(mode)) return false;
        ItemStack stack = peek(player, source, index);
        // Only single items qualify: a stack of size 2, or of size 0, is rejected.
        if (stack == null || stack.field_77994_a != 1) return false;
        PENDING.put(player.func_110124_au(), new Pending(mode, source, index));
        return true;
    }

    public static synchronized Selected consume(EntityPlayer player, String mode) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return null;
        // The entry is removed before any check, so a wrong mode or a changed slot still discards
        // the selection and the caller must queue again.
        Pending p = PENDING.remove(player.func_110124_au());
        if (p == null || !safeEquals(p.mode, mode)) return null;
        ItemStack stack = peek(player, p.source, p.index);
        // The slot is read again because its contents may have changed since queue.
        if (stack == null || stack.field_77994_a != 1) return null;

        // Any source other than SOURCE_ARMOR clears the main array; for example, source 5 clears
        // field_70462_a[index].
        if (p.source == SOURCE_ARMOR) {
            if (player.field_71071_by.field_70460_b == null || p.index < 0 || p.index >= player.field_71071_by.field_70460_b.length) return null;
            player.field_71071_by.field_70460_b[p.index] = null;
        } else {
            if (p.index < 0 || p.index >= player.field_71071_by.field_70462_a.length) return null;
            player.field_71071_by.field_70462_a[p.index] = null;
        }
        player.field_71071_by.func_70296_d();
        return new Selected(stack, new Origin(p.source, p.index));
    }

    public static void restore(EntityPlayer player, ItemStack stack, Origin origin) {
        if (player == null || stack == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        boolean restored = false;
        if (origin != null) {
            // The stack goes back only into a still-empty slot, so an item placed there meanwhile
            // is never overwritten.
            if (origin.source == SOURCE_ARMOR && player.field_71071_by.field_70460_b != null && origin.index >= 0 && origin.index < player.field_71071_by.field_70460_b.length && player.field_71071_by.field_70460_b[origin.index] == null) {
                player.field_71071_by.field_70460_b[origin.index] = stack;
                restored = true;
            } else if (origin.source == SOURCE_MAIN && origin.index >= 0 && origin.index < player.field_71071_by.field_70462_a.length && player.field_71071_by.field_70462_a[origin.index] == null) {
                player.field_71071_by.field_70462_a[origin.index] = stack;
                restored = true;
            }
        }
        // When func_70441_a returns false, the stack is passed to func_71019_a instead.
        if (!restored && !player.field_71071_by.func_70441_a(stack)) {
            player.func_71019_a(stack, false);
        }
        player.field_71071_by.func_70296_d();
    }

    /**
     * Returns the array element itself, or null when the player, the inventory, the armor array or
     * the index is out of range, or when any Throwable is thrown.
     */
    public static ItemStack peek(EntityPlayer player, int source, int index) {
        if (player == null || player.field_71071_by == null) return null;
        try {
            if (source == SOURCE_ARMOR) {
                if (player.field_71071_by.field_70460_b == null || index < 0 || index >= player.field_71071_by.field_70460_b.length) return null;
                return player.field_71071_by.field_70460_b[index];
            }
            if (index < 0 || index >= player.field_71071_by.field_70462_a.length) return null;
            return player.field_71071_by.field_70462_a[index];
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static boolean isMode(String mode) {
        return MODE_SOCKET.equals(mode) || MODE_UNSOCKET.equals(mode) || MODE_OPENER.equals(mode);
    }

    private static boolean safeEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
