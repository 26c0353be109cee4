/*
 * Passes a dragon wish buff's id, remaining time, maximum and amount from server to client. The
 * handler forwards them inside ClientPacketHooks.run to DragonWishBuffHudOverlay.syncBuff by
 * reflection, so this class has no compile-time link to the HUD class; any failure in the lookup
 * or the call is printed to standard error instead of propagating.
 */
package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/** Server-to-client: the dragon wish stat buff (1 Shenron, 2 Porunga; remaining 0 clears) for the buff HUD. */
public class PacketDragonWishBuffSync implements IMessage {

    private int buffId;
    private int remaining;
    private int max;
    private int amount;

    public PacketDragonWishBuffSync() {
    }

    /**
     * No clamping here: values go out exactly as passed.
     */
    public PacketDragonWishBuffSync(int buffId, int remaining, int max, int amount) {
        this.buffId = buffId;
        this.remaining = remaining;
        this.max = max;
        this.amount = amount;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // buffId travels as one byte and readByte sign-extends it: 1 and 2 come back unchanged,
        // while 200 would come back as -56.
        this.buffId = buf.readByte();
        this.remaining = buf.readInt();
        this.max = buf.readInt();
        this.amount = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeByte(this.buffId);
        buf.writeInt(this.remaining);
        buf.writeInt(this.max);
        buf.writeInt(this.amount);
    }

    public static class Handler implements IMessageHandler<PacketDragonWishBuffSync, IMessage> {
        @Override
        public IMessage onMessage(final PacketDragonWishBuffSync msg, MessageContext ctx) {
            ClientPacketHooks.run(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The four ints are boxed for invoke and must match syncBuff's (int, int,
                        // int, int) signature in this order; the null target means a static
                        // method.
                        Class.forName("com.example.examplemod.client.hud.DragonWishBuffHudOverlay")
                                .getMethod("syncBuff", int.class, int.class, int.class, int.class)
                                .invoke(null, msg.buffId, msg.remaining, msg.max, msg.amount);
                    } catch (Throwable t) {
                        // Catching Throwable keeps a missing class, a missing method or an
                        // exception inside syncBuff from escaping the queued task.
                        System.err.println("[HexColorText] Dragon wish buff HUD sync failed: " + t);
                    }
                }
            });
            return null;
        }
    }
}
