/*
 * Carries no fields, so the server identifies the caster only from the sending connection and runs
 * ConquerorHakiController.cast for that player. The cast is queued through
 * PacketMainHubDragonWish.schedule, and runs immediately inside the handler when scheduling is
 * refused.
 */
package com.example.examplemod.network;

import com.example.examplemod.server.ConquerorHakiController;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;
import net.minecraft.entity.player.EntityPlayerMP;

/** Client-to-server: the Conqueror's Haki combo was performed; the server casts it. */
public class PacketConquerorHakiCast implements IMessage {

    public PacketConquerorHakiCast() {
    }

    @Override
    public void fromBytes(ByteBuf buf) {
    }

    @Override
    public void toBytes(ByteBuf buf) {
    }

    public static class Handler implements IMessageHandler<PacketConquerorHakiCast, IMessage> {
        @Override
        public IMessage onMessage(PacketConquerorHakiCast msg, MessageContext ctx) {
            // Without a context or a server handler there is no sending player, and the message is
            // dropped.
            final EntityPlayerMP player = ctx != null && ctx.getServerHandler() != null ? ctx.getServerHandler().field_147369_b : null;
            if (player == null) return null;
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    ConquerorHakiController.cast(player);
                }
            };
            // A false result from schedule means nothing was queued, so the cast runs right away
            // instead of being lost.
            if (!PacketMainHubDragonWish.schedule(task)) task.run();
            // No reply message is sent.
            return null;
        }
    }
}
