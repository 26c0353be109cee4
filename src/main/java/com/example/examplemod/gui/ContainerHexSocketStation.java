/*
 * Backs a one-item station screen that either opens one more socket on an item or moves one socket
 * gem from the player's inventory into the item's next empty open socket. The constructor adds the
 * target slot, may preload it with an item handed over by HexSocketSelectionHelper.consume, then
 * lays out the 27 main and 9 hotbar slots. A button click on the server runs openOne or insertGem
 * by mode; both end in finishChange. Closing returns the target item to where it was selected
 * from, else to the inventory, else drops it.
 */
package com.example.examplemod.gui;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.api.HexSocketAPI;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;

/**
 * One-slot socket station: mode "socket" (GUI 5510) inserts the first socket gem of the player's inventory into an
 * open socket, mode "open" (GUI 5511) opens one more socket. Button {@link #BUTTON_APPLY} does it.
 */
public class ContainerHexSocketStation extends Container {

    public static final int SLOT_TARGET = 0;
    public static final int BUTTON_APPLY = 0;

    private final String mode;
    private final String pfx;
    private HexSocketSelectionHelper.Origin selectedOrigin;

    /**
     * Overriding the dirty mark makes each change to the target slot call this container's
     * func_75130_a, so the container reacts to it.
     */
    private final InventoryBasic input = new InventoryBasic("HexSocketStation", false, 1) {
        @Override
        public void func_70296_d() {
            super.func_70296_d();
            ContainerHexSocketStation.this.func_75130_a(this);
        }
    };

    public ContainerHexSocketStation(EntityPlayer player, String mode) {
        this.mode = mode;
        this.pfx = EnumChatFormatting.DARK_GRAY + "[" + EnumChatFormatting.AQUA + (isOpener() ? "Hex Socket Opener" : "Hex Socketer") + EnumChatFormatting.DARK_GRAY + "]" + EnumChatFormatting.RESET + " ";

        this.func_75146_a(new Slot(input, SLOT_TARGET, 26, 24) {
            @Override
            public boolean func_75214_a(ItemStack stack) {
                // Only single-item stacks fit, and the slot limit of 1 below keeps it that way, so
                // the socket calls always work on exactly one item.
                return stack != null && stack.field_77994_a == 1;
            }

            @Override
            public int func_75219_a() {
                return 1;
            }
        });

        // The item chosen before opening is placed directly, and its origin is kept so closing can
        // return it there instead of to any free slot.
        HexSocketSelectionHelper.Selected selected = HexSocketSelectionHelper.consume(player, mode);
        if (selected != null && selected.stack != null) {
            this.selectedOrigin = selected.origin;
            input.func_70299_a(SLOT_TARGET, selected.stack);
        }

        InventoryPlayer inv = player.field_71071_by;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory indices 9 to 35, row by row; row 1, column 2 is index 2 + 9 + 9 =
                // 20, drawn at x 44, y 102.
                this.func_75146_a(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.func_75146_a(new Slot(inv, col, 8 + col * 18, 142));
        }
    }

    public boolean isOpener() {
        return HexSocketSelectionHelper.MODE_OPENER.equals(mode);
    }

    /** Main inventory index of the first socket gem, or -1. */
    public static int findGem(EntityPlayer player) {
        // Scans the whole main array, hotbar included, and returns the lowest matching index.
        ItemStack[] main = player.field_71071_by.field_70462_a;
        for (int i = 0; i < main.length; i++) {
            if (main[i] != null && main[i].func_77973_b() == ExampleMod.GEM_ICONS) return i;
        }
        return -1;
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return true;
    }

    /** Shift-click moves nothing in or out of the station. */
    @Override
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        // Returning null makes shift-click a no-op, so items enter or leave the target slot only
        // by hand.
        return null;
    }

    @Override
    public boolean func_75140_a(EntityPlayer clicker, int buttonId) {
        // The client just reports the click as handled; sockets change only on the server.
        if (clicker == null || clicker.field_70170_p == null || clicker.field_70170_p.field_72995_K) {
            return true;
        }
        ItemStack target = input.func_70301_a(SLOT_TARGET);
        if (target == null) {
            send(clicker, EnumChatFormatting.RED + "Place an item in the station first.");
            return false;
        }
        // The empty-station message is sent for any button id, before the id is checked.
        if (buttonId != BUTTON_APPLY) return false;
        return isOpener() ? openOne(clicker, target) : insertGem(clicker, target);
    }

    private boolean openOne(EntityPlayer clicker, ItemStack target) {
        int max = HexSocketAPI.getSocketsMax(target);
        int open = HexSocketAPI.getSocketsOpen(target);
        // A negative maximum means no limit and is shown as ∞.
        String maxText = max < 0 ? "∞" : String.valueOf(max);
        // Refuses when the item's default maximum is 0, or when a limited item is full; with max
        // 3, open 3 refuses while open 2 goes on to 3/3.
        if (HexSocketAPI.getDefaultSocketsMax(target) == 0 || (max >= 0 && open >= max)) {
            send(clicker, EnumChatFormatting.YELLOW + "All sockets are already open: " + EnumChatFormatting.WHITE + open + "/" + maxText + EnumChatFormatting.YELLOW + ".");
            return false;
        }
        // The count returned after opening is the one reported in the message.
        open = HexSocketAPI.openSockets(target, 1);
        finishChange(clicker, target);
        send(clicker, EnumChatFormatting.GREEN + "Opened a new socket. " + EnumChatFormatting.GRAY + "Open sockets: " + EnumChatFormatting.WHITE + open + "/" + maxText + EnumChatFormatting.GRAY + ".");
        return true;
    }

    private boolean insertGem(EntityPlayer clicker, ItemStack target) {
        // Filled sockets are counted from 0, so the filled count is the next socket's index; 2
        // filled of 3 open puts the gem into socket 2 and reports Filled 3/3.
        int idx = HexSocketAPI.getSocketsFilled(target);
        if (idx >= HexSocketAPI.getSocketsOpen(target)) {
            send(clicker, EnumChatFormatting.YELLOW + "This item has no empty open socket.");
            return false;
        }
        int gemSlot = findGem(clicker);
        if (gemSlot < 0) {
            send(clicker, EnumChatFormatting.RED + "You have no socket gem in your inventory.");
            return false;
        }
        // Takes one gem off that stack, leaving any others in place.
        ItemStack gem = clicker.field_71071_by.func_70298_a(gemSlot, 1);
        HexSocketAPI.socketGem(target, gem);
        finishChange(clicker, target);
        send(clicker, EnumChatFormatting.GREEN + "Socketed " + EnumChatFormatting.AQUA + HexSocketAPI.gemKey(gem) + " " + EnumChatFormatting.GREEN + "into socket " + EnumChatFormatting.WHITE + idx + EnumChatFormatting.GREEN + ". " + EnumChatFormatting.GRAY + "Filled: " + EnumChatFormatting.WHITE + (idx + 1) + "/" + HexSocketAPI.getSocketsOpen(target) + EnumChatFormatting.GRAY + ".");
        return true;
    }

    /**
     * Syncs the item's socket data, marks both inventories changed, and func_75142_b sends the
     * changed slots to the client.
     */
    private void finishChange(EntityPlayer clicker, ItemStack target) {
        HexSocketAPI.syncSocketsPageOnly(target);
        input.func_70296_d();
        clicker.field_71071_by.func_70296_d();
        this.func_75142_b();
    }

    private void send(EntityPlayer player, String msg) {
        player.func_145747_a(new ChatComponentText(pfx + msg));
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        // Only the server hands the item back.
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) return;

        ItemStack stack = input.func_70301_a(SLOT_TARGET);
        if (stack != null) {
            // The slot is emptied first so the item does not also stay in the station.
            input.func_70299_a(SLOT_TARGET, null);
            if (selectedOrigin != null) {
                HexSocketSelectionHelper.restore(player, stack, selectedOrigin);
            } else if (!player.field_71071_by.func_70441_a(stack)) {
                player.func_71019_a(stack, false);
            }
            player.field_71071_by.func_70296_d();
        }
    }
}
