/*
 * Carries one Dragon Fist method's cooldown from server to client: the constructor normalises the
 * values, toBytes and fromBytes move them as a UTF-8 string and two ints in that order, and the
 * handler files them with ClientPacketHooks.storeCountdown under a key built from the method.
 */
package com.example.examplemod.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/** Server-to-client: a Dragon Fist method's cooldown (rush/loop/blast/normal), kept on the client player. */
public class PacketDragonFistCooldownSync implements IMessage {

    private String method;
    private int remaining;
    private int max;

    /**
     * Empty constructor the network code uses to build an instance before fromBytes fills it.
     */
    public PacketDragonFistCooldownSync() {
    }

    /**
     * A null method becomes "normal", a negative remaining becomes 0 and max is at least 1, so
     * (null, -5, 0) sends ("normal", 0, 1).
     */
    public PacketDragonFistCooldownSync(String method, int remaining, int max) {
        this.method = method == null ? "normal" : method;
        this.remaining = Math.max(0, remaining);
        this.max = Math.max(1, max);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Reads in the exact order toBytes writes; changing one side alone misaligns every later
        // field.
        this.method = ByteBufUtils.readUTF8String(buf);
        this.remaining = buf.readInt();
        this.max = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeUTF8String(buf, this.method);
        buf.writeInt(this.remaining);
        buf.writeInt(this.max);
    }

    public static class Handler implements IMessageHandler<PacketDragonFistCooldownSync, IMessage> {
        @Override
        public IMessage onMessage(PacketDragonFistCooldownSync msg, MessageContext ctx) {
            // One key per method, e.g. "rush" gives "HexDragonFistCooldown_rush"; the handler
            // sends no reply.
            ClientPacketHooks.storeCountdown("HexDragonFistCooldown_" + msg.method, msg.remaining, msg.max);
            return null;
        }
    }
}
