/*
 * The client asks the server to open a Dragon Fist window for a tier byte. The handler takes the
 * sending player from the server-side context and builds an arming task, which it hands to
 * PacketMainHubDragonWish.schedule or, when that returns false, runs directly.
 */
package com.example.examplemod.network;

import com.example.examplemod.server.DragonFistRushController;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;
import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Client-to-server: JRMCore's Ki attack key was released on a wished Dragon Fist technique (tier 0 Normal, 1 Rush,
 * 2 Loop, 3 Blast); the server opens that tier's Dragon Fist window.
 */
public class PacketDragonFistTechUse implements IMessage {

    private byte tier;

    public PacketDragonFistTechUse() {
    }

    /**
     * The int is narrowed to a byte, so only -128..127 survive unchanged; e.g. 257 is sent as 1.
     */
    public PacketDragonFistTechUse(int tier) {
        this.tier = (byte) tier;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.tier = buf.readByte();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeByte(this.tier);
    }

    public static class Handler implements IMessageHandler<PacketDragonFistTechUse, IMessage> {
        @Override
        public IMessage onMessage(final PacketDragonFistTechUse msg, MessageContext ctx) {
            // A null context or server handler leaves player null, and the message is then
            // ignored.
            final EntityPlayerMP player = ctx != null && ctx.getServerHandler() != null ? ctx.getServerHandler().field_147369_b : null;
            if (player == null) return null;
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // Tier 0 uses the arm overload without a tier argument; any other byte,
                    // including values outside 1..3, is passed on as the tier, both with
                    // DEFAULT_WINDOW_TICKS.
                    if (msg.tier == 0) DragonFistRushController.arm(player, 0.0F, DragonFistRushController.DEFAULT_WINDOW_TICKS, true);
                    else DragonFistRushController.arm(player, msg.tier, 0.0F, DragonFistRushController.DEFAULT_WINDOW_TICKS, true);
                }
            };
            // false from schedule means the task was not queued, so it runs here instead.
            if (!PacketMainHubDragonWish.schedule(task)) task.run();
            return null;
        }
    }
}
