/*
 * Takes the player's pick from a Hex Socket picker and, on the server, checks it and opens the
 * matching station GUI. The handler resolves the sender and runs openSelected through
 * PacketMainHubDragonWish.schedule, or at once when that returns false. openSelected checks the
 * source, peeks the item at that source and slot, and tests it against the mode's socket counts.
 * It then queues the item with HexSocketSelectionHelper and only afterwards opens the GUI. Each
 * failed step sends one chat line through fail and stops.
 */
package com.example.examplemod.network;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.api.HexSocketAPI;
import com.example.examplemod.gui.HexGuiHandler;
import com.example.examplemod.gui.HexSocketSelectionHelper;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;

/**
 * Server-side check for the socket/unsocket/opener pickers.  The selected
 * source item is queued server-side and the matching station GUI is then
 * opened.
 */
public final class PacketHexSocketSelect implements IMessage {

    /** 0 = socket, 1 = unsocket. */
    public static final int MODE_SOCKET = 0;
    public static final int MODE_UNSOCKET = 1;
    /** 2 = open an additional socket. */
    public static final int MODE_OPENER = 2;

    /**
     * Kept within 0..2; any other value becomes MODE_SOCKET.
     */
    private byte mode;
    /** Inventory source; only 0 and 1 are accepted. */
    private byte source;
    /** Slot inside the selected source. */
    private byte slot;

    public PacketHexSocketSelect() { }

    public PacketHexSocketSelect(int mode, int source, int slot) {
        this.mode = (byte) clampMode(mode);
        // Source and slot are stored as raw bytes with no clamp; openSelected rejects any source
        // other than 0 and 1.
        this.source = (byte) source;
        this.slot = (byte) slot;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Clamped on read, so an unknown mode byte from the client is treated as socket.
        mode = (byte) clampMode(buf.readUnsignedByte());
        source = buf.readByte();
        slot = buf.readByte();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeByte(clampMode(mode & 0xFF));
        buf.writeByte(source);
        buf.writeByte(slot);
    }

    private static int clampMode(int mode) {
        return mode < MODE_SOCKET || mode > MODE_OPENER ? MODE_SOCKET : mode;
    }

    /**
     * openSelected compares these strings and passes them to queue, so changing one changes both
     * the check and the queued mode.
     */
    private static String modeName(int mode) {
        if (mode == MODE_UNSOCKET) return "unsocket";
        if (mode == MODE_OPENER) return "open";
        return "socket";
    }

    public static final class Handler implements IMessageHandler<PacketHexSocketSelect, IMessage> {
        @Override
        public IMessage onMessage(final PacketHexSocketSelect msg, MessageContext ctx) {
            final EntityPlayerMP player = ctx == null || ctx.getServerHandler() == null
                    ? null : ctx.getServerHandler().field_147369_b;
            if (player == null) return null;

            Runnable task = new Runnable() {
                public void run() {
                    openSelected(player, msg);
                }
            };
            if (!PacketMainHubDragonWish.schedule(task)) task.run();
            return null;
        }
    }

    private static void openSelected(EntityPlayerMP player, PacketHexSocketSelect msg) {
        // All three values are read unsigned, so a slot byte of -1 arrives as 255.
        final int mode = clampMode(msg.mode & 0xFF);
        final int source = msg.source & 0xFF;
        final int slot = msg.slot & 0xFF;

        if (source != 0 && source != 1) {
            fail(player, "That inventory source is no longer valid.");
            return;
        }

        final String socketMode = modeName(mode);

        final ItemStack chosen = HexSocketSelectionHelper.peek(player, source, slot);
        // Only a stack of exactly one item is accepted; a stack of 2 fails here.
        if (chosen == null || chosen.func_77973_b() == null || chosen.field_77994_a != 1) {
            fail(player, "That item is no longer available.");
            return;
        }

        boolean valid;
        try {
            // Unsocket needs at least one filled socket.
            if ("unsocket".equals(socketMode)) {
                valid = HexSocketAPI.getSocketsFilled(chosen) > 0;
            } else if ("open".equals(socketMode)) {
                int max = HexSocketAPI.getSocketsMax(chosen);
                int open = HexSocketAPI.getSocketsOpen(chosen);
                // Opener needs a nonzero default maximum. A negative max passes whatever the open
                // count; otherwise open must be below max, so 2 of 3 passes and 3 of 3 fails.
                valid = HexSocketAPI.getDefaultSocketsMax(chosen) != 0 && (max < 0 || open < max);
            } else {
                // Socket needs an open socket that is not yet filled: 3 open with 2 filled passes,
                // 2 with 2 fails.
                valid = HexSocketAPI.getSocketsOpen(chosen) > HexSocketAPI.getSocketsFilled(chosen);
            }
        } catch (Throwable t) {
            // Any exception from the socket API counts as ineligible rather than escaping the
            // task.
            valid = false;
        }
        if (!valid) {
            fail(player, "That item is no longer eligible for this station mode.");
            return;
        }
        // The item is queued only after every check has passed, and a false return stops before
        // any GUI opens.
        if (!HexSocketSelectionHelper.queue(player, socketMode, source, slot)) {
            fail(player, "Could not move that item into the station.");
            return;
        }

        // Maps the mode string to its station GUI id, with socket as the fallback branch.
        final int guiId = "unsocket".equals(socketMode)
                ? HexGuiHandler.GUI_UNSOCKET
                : ("open".equals(socketMode) ? HexGuiHandler.GUI_OPENER : HexGuiHandler.GUI_SOCKET);
        player.openGui(ExampleMod.INSTANCE, guiId, player.field_70170_p, 0, 0, 0);
    }

    private static void fail(EntityPlayerMP player, String message) {
        // A null player is ignored, so no message is sent.
        if (player == null) return;
        player.func_145747_a(new ChatComponentText("§8[§bHex Socket§8] §c" + message));
    }
}
