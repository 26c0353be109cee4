/*
 * A one-slot station in which a player sets a single socketed item and presses buttons to take
 * gems out of its sockets, with all changes made on the server. The constructor fills the slot
 * with whatever HexSocketSelectionHelper.consume returns for unsocket mode and keeps that stack's
 * origin. Closing the container sends the item back to that origin, or else into the inventory, or
 * else drops it. Each click is checked against the item's filled-socket count, then removeOne or
 * removeAll calls HexSocketAPI, gives the gems to the player, awards a stat and resyncs through
 * finishChange.
 */
package com.example.examplemod.gui;

import com.example.examplemod.api.HexSocketAPI;
import com.example.examplemod.stats.HexVanillaStats;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.World;

/**
 * One-slot unsocket station.
 */
public class ContainerHexSocketUnsocketer extends Container {

    public static final int SLOT_TARGET = 0;
    /**
     * Kept well above the per-socket ids 0 to 5 so the two kinds of button can never share an id.
     */
    public static final int BUTTON_REMOVE_ALL = 99;

    /**
     * Caps per-socket button ids: with 8 filled sockets, ids 0 to 5 are accepted and 6 or 7 get
     * the out-of-range message.
     */
    private static final int MAX_VISIBLE_SOCKET_BUTTONS = 6;
    private static final String PFX = EnumChatFormatting.DARK_GRAY + "[" + EnumChatFormatting.LIGHT_PURPLE + "Hex Unsocketer" + EnumChatFormatting.DARK_GRAY + "]" + EnumChatFormatting.RESET + " ";

    private final EntityPlayer player;
    /**
     * Set only when the constructor received a selected stack; null means the item was placed by
     * hand and goes back to the player inventory on close.
     */
    private HexSocketSelectionHelper.Origin selectedOrigin;

    private final InventoryBasic input = new InventoryBasic("HexSocketUnsocketer", false, 1) {
        @Override
        public void func_70296_d() {
            super.func_70296_d();
            // Tells this container the input changed every time the one-slot inventory is marked
            // dirty.
            ContainerHexSocketUnsocketer.this.func_75130_a(this);
        }
    };

    public ContainerHexSocketUnsocketer(EntityPlayer player) {
        this.player = player;

        // Accepts only stacks of exactly one item and holds one at most, so a stack of two is
        // refused.
        this.func_75146_a(new Slot(input, SLOT_TARGET, 26, 24) {
            @Override
            public boolean func_75214_a(ItemStack stack) {
                return stack != null && stack.field_77994_a == 1;
            }

            @Override
            public int func_75219_a() {
                return 1;
            }
        });

        HexSocketSelectionHelper.Selected selected = HexSocketSelectionHelper.consume(player, HexSocketSelectionHelper.MODE_UNSOCKET);
        if (selected != null && selected.stack != null) {
            this.selectedOrigin = selected.origin;
            input.func_70299_a(SLOT_TARGET, selected.stack);
        }

        // Bound after the target slot, so container indices are 0 for the target, 1 to 27 for the
        // main rows and 28 to 36 for the hotbar; the shift-click code depends on this order.
        bindPlayerInventory(player.field_71071_by);
    }

    public ContainerHexSocketUnsocketer(InventoryPlayer inv, EntityPlayer player) { this(player); }
    public ContainerHexSocketUnsocketer(InventoryPlayer inv, World world, int x, int y, int z) { this(inv != null ? inv.field_70458_d : null); }
    public ContainerHexSocketUnsocketer(EntityPlayer player, World world, int x, int y, int z) { this(player); }

    public IInventory getInputInventory() {
        return input;
    }

    private void bindPlayerInventory(InventoryPlayer inv) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Maps to player inventory indices 9 to 35; for example row 1, column 2 is
                // inventory slot 20, drawn at (44, 102).
                this.func_75146_a(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.func_75146_a(new Slot(inv, col, 8 + col * 18, 142));
        }
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return true;
    }

    @Override
    public boolean func_75140_a(EntityPlayer clicker, int buttonId) {
        // On the client the click is accepted without acting, so sockets change only on the
        // server.
        if (clicker == null || clicker.field_70170_p == null || clicker.field_70170_p.field_72995_K) {
            return true;
        }

        ItemStack target = input.func_70301_a(SLOT_TARGET);
        if (target == null) {
            send(clicker, EnumChatFormatting.RED + "Place a socketed item in the station first.");
            return false;
        }

        // A failing socket lookup counts as zero, which gives the "no filled sockets" message.
        int filled = safeFilled(target);
        if (filled <= 0) {
            send(clicker, EnumChatFormatting.YELLOW + "This item has no filled sockets.");
            return false;
        }

        if (buttonId == BUTTON_REMOVE_ALL) {
            return removeAll(clicker, target, filled);
        }

        // With 3 filled sockets only ids 0, 1 and 2 reach removeOne; with 10 filled the cap still
        // stops at 5.
        if (buttonId >= 0 && buttonId < Math.min(filled, MAX_VISIBLE_SOCKET_BUTTONS)) {
            return removeOne(clicker, target, buttonId);
        }

        send(clicker, EnumChatFormatting.YELLOW + "Socket index out of range. Filled: " + EnumChatFormatting.WHITE + filled + EnumChatFormatting.YELLOW + ".");
        return false;
    }

    private boolean removeOne(EntityPlayer clicker, ItemStack target, int idx) {
        // Read before unsocketing and shown in the success message.
        int beforeOpen = safeOpen(target);
        HexSocketAPI.UnsocketResult result = HexSocketAPI.unsocketGemAndReturn(target, idx);
        if (result == null || !result.success) {
            send(clicker, EnumChatFormatting.RED + "Failed to remove socket " + EnumChatFormatting.WHITE + idx + EnumChatFormatting.RED + ".");
            return false;
        }

        // The gem goes to the player and the stat is counted before the item is resynced.
        HexSocketAPI.giveUnsocketResultToPlayer(clicker, result);
        HexVanillaStats.awardOrbUnsocket(clicker, 1);
        finishChange(clicker, target);

        send(clicker, EnumChatFormatting.GREEN + "Removed " + EnumChatFormatting.AQUA + safeGemKey(result) + " " + EnumChatFormatting.GREEN + "from socket " + EnumChatFormatting.WHITE + idx + EnumChatFormatting.GREEN + ". " + EnumChatFormatting.GRAY + "Open sockets: " + EnumChatFormatting.WHITE + beforeOpen + EnumChatFormatting.GRAY + ".");
        return true;
    }

    private boolean removeAll(EntityPlayer clicker, ItemStack target, int filledBefore) {
        int beforeOpen = safeOpen(target);
        // Entries that are not UnsocketResult objects or did not succeed are skipped and not
        // counted.
        List results = HexSocketAPI.unsocketAllGemsAndReturn(target);
        if (results == null || results.isEmpty()) {
            send(clicker, EnumChatFormatting.RED + "Failed to remove socketed gems.");
            return false;
        }

        int returned = 0;
        for (int i = 0; i < results.size(); i++) {
            Object o = results.get(i);
            if (!(o instanceof HexSocketAPI.UnsocketResult)) continue;
            HexSocketAPI.UnsocketResult result = (HexSocketAPI.UnsocketResult) o;
            if (!result.success) continue;
            HexSocketAPI.giveUnsocketResultToPlayer(clicker, result);
            returned++;
        }

        if (returned > 0) {
            HexVanillaStats.awardOrbUnsocket(clicker, returned);
        }

        finishChange(clicker, target);
        send(clicker, EnumChatFormatting.GREEN + "Removed " + EnumChatFormatting.WHITE + returned + EnumChatFormatting.GREEN + " socketed gem(s). " + EnumChatFormatting.GRAY + "Open sockets preserved: " + EnumChatFormatting.WHITE + beforeOpen + EnumChatFormatting.GRAY + ".");
        // Callers reach this only with filledBefore above zero, so any non-empty result list
        // returns true even when no entry succeeded.
        return returned > 0 || filledBefore > 0;
    }

    /**
     * Each step has its own try block, so a failure in one still lets the later steps run; the
     * last one sends slot changes to the client.
     */
    private void finishChange(EntityPlayer clicker, ItemStack target) {
        try { HexSocketAPI.syncSocketsPageOnly(target); } catch (Throwable ignored) {}
        try { input.func_70296_d(); } catch (Throwable ignored) {}
        try { clicker.field_71071_by.func_70296_d(); } catch (Throwable ignored) {}
        try { this.func_75142_b(); } catch (Throwable ignored) {}
    }

    private static int safeFilled(ItemStack stack) { try { return HexSocketAPI.getSocketsFilled(stack); } catch (Throwable ignored) { return 0; } }
    private static int safeOpen(ItemStack stack) { try { return HexSocketAPI.getSocketsOpen(stack); } catch (Throwable ignored) { return 0; } }
    /**
     * Falls back to the word "gem" when the key is null or empty.
     */
    private static String safeGemKey(HexSocketAPI.UnsocketResult result) { return result == null || result.gemKey == null || result.gemKey.length() <= 0 ? "gem" : result.gemKey; }

    private static void send(EntityPlayer player, String msg) {
        if (player == null || msg == null) return;
        // Adds the station prefix to every message, and any error while sending is ignored.
        try { player.func_145747_a(new ChatComponentText(PFX + msg)); } catch (Throwable ignored) {}
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;

        ItemStack stack = input.func_70301_a(SLOT_TARGET);
        if (stack != null) {
            input.func_70299_a(SLOT_TARGET, null);
            if (selectedOrigin != null) {
                HexSocketSelectionHelper.restore(player, stack, selectedOrigin);
            } else if (!player.field_71071_by.func_70441_a(stack)) {
                player.func_71019_a(stack, false);
            }
            player.field_71071_by.func_70296_d();
        }
    }

    @Override
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        // Index 0 is the station slot; every other index is a player slot.
        Slot slot = (Slot) this.field_75151_b.get(index);
        if (slot == null || !slot.func_75216_d()) return null;

        ItemStack stack = slot.func_75211_c();
        ItemStack copy = stack.func_77946_l();

        if (index == 0) {
            // Moves to player slots 1 to 36 in reverse order, so hotbar slots fill before the main
            // rows.
            if (!this.func_75135_a(stack, 1, this.field_75151_b.size(), true)) return null;
        } else {
            // Only single-item stacks are moved into the station, which matches the slot's own
            // rule.
            if (stack.field_77994_a != 1) return null;
            if (!this.func_75135_a(stack, 0, 1, false)) return null;
        }

        if (stack.field_77994_a <= 0) slot.func_75215_d(null);
        else slot.func_75218_e();

        // Returns null when nothing moved, which ends the repeated shift-click transfer.
        if (stack.field_77994_a == copy.field_77994_a) return null;
        slot.func_82870_a(player, stack);
        return copy;
    }
}
