/*
 * Carries the offer index picked on the client to the server, which grants that weapon gift. The
 * handler resolves the sending player and builds a task that calls
 * DragonWeaponGiftWishHandler.grantSelected. When the grant is refused, the task cancels the gift
 * session, restores the reserved wish, resends the Ultimate wish state if wishes remain, and tells
 * the player. If PacketMainHubDragonWish.schedule returns false, the task runs at once on the
 * receiving thread.
 */
package com.example.examplemod.network;

import com.example.examplemod.server.DragonSkillWishHandler;
import com.example.examplemod.server.DragonWeaponGiftWishHandler;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

/** Dragon Wish: the client picked one of the offered weapons. */
public class PacketDragonWeaponGiftSelect implements IMessage {

    /**
     * Offer index, clamped to 0..17 when built here; the handler reads it unsigned.
     */
    private byte index;

    public PacketDragonWeaponGiftSelect() { }

    public PacketDragonWeaponGiftSelect(int index) {
        this.index = (byte) Math.max(0, Math.min(17, index));
    }

    @Override
    public void fromBytes(ByteBuf buf) { index = buf.readByte(); }

    @Override
    public void toBytes(ByteBuf buf) { buf.writeByte(index); }

    public static class Handler implements IMessageHandler<PacketDragonWeaponGiftSelect, IMessage> {
        @Override
        public IMessage onMessage(final PacketDragonWeaponGiftSelect msg, MessageContext ctx) {
            // With no context or no server handler there is no player, and the message is dropped.
            final EntityPlayerMP player = ctx == null || ctx.getServerHandler() == null ? null : ctx.getServerHandler().field_147369_b;
            if (player == null) return null;
            final Runnable task = new Runnable() { public void run() {
                if (!DragonWeaponGiftWishHandler.grantSelected(player, msg.index & 0xFF)) {
                    // Read before cancel and the restore run. Only an Ultimate session gives a
                    // nonzero value, and zero skips the state resend below.
                    int remaining = PacketMainHubDragonWish.getSessionMode(player) == PacketMainHubDragonWish.SESSION_ULTIMATE ? PacketMainHubDragonWish.getSessionLast(player) : 0;
                    DragonWeaponGiftWishHandler.cancel(player);
                    // An invalid or stale choice restores the reserved wish
                    // instead of losing it.
                    DragonSkillWishHandler.restorePendingGuiWish(player);
                    if (remaining > 0) HexFracNet.requireChannel().sendTo(new PacketUltimateShenronWishState(remaining, false), player);
                    player.func_145747_a(new ChatComponentText("\u00a7c[Dragon Wish] That weapon offer is no longer valid. Your reserved wish was restored."));
                }
            }};
            // When the shared scheduler does not accept the task, it runs directly on this thread.
            if (!PacketMainHubDragonWish.schedule(task)) task.run();
            return null;
        }
    }
}
