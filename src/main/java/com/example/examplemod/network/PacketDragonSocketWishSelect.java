/*
 * Server-side handling of the player's choice from the socket picker, carried as a kind and a slot
 * byte. The handler takes the player from the server context and schedules a task that asks
 * DragonSocketWishHandler.grantSelected to grant it. When the grant fails, the task cancels the
 * pending wish, restores the reserved GUI wish, and resends the ultimate wish state if wishes
 * remain. It then tells the player in red chat text.
 */
package com.example.examplemod.network;

import com.example.examplemod.server.DragonSkillWishHandler;
import com.example.examplemod.server.DragonSocketWishHandler;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

/** Client choice from the socket wish picker; the server grants it or restores the wish. */
public class PacketDragonSocketWishSelect implements IMessage {
    private byte kind;
    private byte slot;

    public PacketDragonSocketWishSelect() {}
    /**
     * Casts truncate without clamping. A slot of 300 is sent as 44 and read back as 44 after
     * masking.
     */
    public PacketDragonSocketWishSelect(int kind, int slot) { this.kind = (byte) kind; this.slot = (byte) slot; }

    @Override public void fromBytes(ByteBuf buf) { kind = buf.readByte(); slot = buf.readByte(); }
    @Override public void toBytes(ByteBuf buf) { buf.writeByte(kind); buf.writeByte(slot); }

    public static class Handler implements IMessageHandler<PacketDragonSocketWishSelect, IMessage> {
        @Override public IMessage onMessage(final PacketDragonSocketWishSelect msg, MessageContext ctx) {
            final EntityPlayerMP p = ctx != null && ctx.getServerHandler() != null ? ctx.getServerHandler().field_147369_b : null;
            if (p == null) return null;
            final Runnable r = new Runnable() { @Override public void run() {
                if (!DragonSocketWishHandler.grantSelected(p, msg.kind & 0xFF, msg.slot & 0xFF)) {
                    // Computed before cancel so the pending source is read while it still exists.
                    // Outside ultimate sessions remaining is 0 and no state is sent.
                    int remaining = DragonSocketWishHandler.getPendingSource(p) == DragonSocketWishHandler.SOURCE_ULTIMATE || PacketMainHubDragonWish.getSessionMode(p) == PacketMainHubDragonWish.SESSION_ULTIMATE ? PacketMainHubDragonWish.getSessionLast(p) : 0;
                    DragonSocketWishHandler.cancel(p);
                    DragonSkillWishHandler.restorePendingGuiWish(p);
                    if (remaining > 0) HexFracNet.requireChannel().sendTo(new PacketUltimateShenronWishState(remaining, false), p);
                    p.func_145747_a(new ChatComponentText("\u00a7c[Dragon Wish] That item is no longer eligible. Your reserved wish was restored."));
                }
            }};
            // Falls back to running inline when schedule returns false.
            if (!PacketMainHubDragonWish.schedule(r)) r.run();
            return null;
        }
    }
}
