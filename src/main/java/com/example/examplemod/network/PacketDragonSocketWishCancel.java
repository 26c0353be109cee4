/*
 * Server-side handling of a one-byte request that cancels one of three pending pickers (socket,
 * item, weapon gift) for the sending player. The handler takes the player from the server context
 * and builds a task that cancels the matching handler's state. The task then restores the reserved
 * GUI wish and, for ultimate sessions with wishes left, resends the wish state to the client. The
 * task goes through PacketMainHubDragonWish.schedule, or runs inline when that returns false.
 */
package com.example.examplemod.network;

import com.example.examplemod.server.DragonSkillWishHandler;
import com.example.examplemod.server.DragonSocketWishHandler;
import com.example.examplemod.server.DragonWeaponGiftWishHandler;
import com.example.examplemod.server.DragonWeaponWishHandler;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

/** Cancels a pending socket, weapon, or weapon-gift picker. */
public final class PacketDragonSocketWishCancel implements IMessage {
    public static final int PICKER_SOCKET = 0;
    public static final int PICKER_ITEM = 1;
    public static final int PICKER_WEAPON_GIFT = 2;

    private byte picker;

    public PacketDragonSocketWishCancel() { this(PICKER_SOCKET); }
    public PacketDragonSocketWishCancel(int picker) {
        // Clamps to 0..2 before narrowing to a byte, so 5 becomes 2 and -1 becomes 0.
        this.picker = (byte) Math.max(PICKER_SOCKET, Math.min(PICKER_WEAPON_GIFT, picker));
    }

    @Override public void fromBytes(ByteBuf buf) {
        // An empty payload decodes as the socket picker. A received value is not clamped, so a
        // byte outside 0..2 skips every cancel branch but still reaches the restore step.
        picker = buf.readableBytes() > 0 ? buf.readByte() : 0;
    }

    @Override public void toBytes(ByteBuf buf) { buf.writeByte(picker); }

    public static final class Handler implements IMessageHandler<PacketDragonSocketWishCancel, IMessage> {
        @Override public IMessage onMessage(final PacketDragonSocketWishCancel msg, MessageContext ctx) {
            final EntityPlayerMP player = ctx != null && ctx.getServerHandler() != null
                ? ctx.getServerHandler().field_147369_b : null;
            if (player == null) return null;
            final Runnable task = new Runnable() {
                @Override public void run() {
                    // Masking treats the byte as unsigned, so -1 becomes 255. A null message falls
                    // back to the socket picker.
                    int kind = msg == null ? PICKER_SOCKET : (msg.picker & 0xFF);
                    // Stays 0 for the item and gift pickers, so for them only the session mode can
                    // trigger the ultimate resend.
                    int source = 0;
                    if (kind == PICKER_SOCKET) {
                        // Read before cancel so the source reflects the pending state as it stood
                        // before cancelling.
                        source = DragonSocketWishHandler.getPendingSource(player);
                        DragonSocketWishHandler.cancel(player);
                    } else if (kind == PICKER_ITEM) {
                        DragonWeaponWishHandler.cancel(player);
                    } else if (kind == PICKER_WEAPON_GIFT) {
                        DragonWeaponGiftWishHandler.cancel(player);
                    }
                    // Runs for every kind, including unmatched ones.
                    DragonSkillWishHandler.restorePendingGuiWish(player);
                    if (source == DragonSocketWishHandler.SOURCE_ULTIMATE
                        || PacketMainHubDragonWish.getSessionMode(player) == PacketMainHubDragonWish.SESSION_ULTIMATE) {
                        int remaining = PacketMainHubDragonWish.getSessionLast(player);
                        // Nothing is sent when the session has zero or fewer wishes left.
                        if (remaining > 0)
                            HexFracNet.requireChannel().sendTo(new PacketUltimateShenronWishState(remaining, false), player);
                    }
                }
            };
            if (!PacketMainHubDragonWish.schedule(task)) task.run();
            return null;
        }
    }
}
