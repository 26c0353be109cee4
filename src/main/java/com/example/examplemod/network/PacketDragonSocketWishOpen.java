/*
 * Carries a picker source, an amount and two masks to the client, where the handler opens the
 * socket wish picker. The client instance and DragonWishClientHooks are reached only by
 * reflection, so this class holds no compile-time reference to client-only classes. The actual
 * open is wrapped in a Runnable and scheduled on the client thread through runOnClientThread.
 */
package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.util.concurrent.Callable;

/** Opens the client-side socket wish picker through DragonWishClientHooks. */
public class PacketDragonSocketWishOpen implements IMessage {
    private byte source;
    private byte amount; // clamped to 1..3
    private long mainMask; // -1 when not given
    private int armorMask;

    public PacketDragonSocketWishOpen() {}
    /**
     * Passes -1 for both masks.
     */
    public PacketDragonSocketWishOpen(int source, int amount) { this(source, amount, -1L, -1); }
    public PacketDragonSocketWishOpen(int source, int amount, long mainMask, int armorMask) {
        // Source is clamped to 0..2 and amount to 1..3, so (7, 0) is stored as (2, 1). Values
        // decoded by fromBytes are taken as written, without clamping.
        this.source = (byte) Math.max(0, Math.min(2, source));
        this.amount = (byte) Math.max(1, Math.min(3, amount));
        this.mainMask = mainMask;
        this.armorMask = armorMask;
    }

    @Override public void fromBytes(ByteBuf buf) {
        // Read order must match toBytes exactly: byte, byte, long, int, 14 bytes in all.
        source = buf.readByte(); amount = buf.readByte(); mainMask = buf.readLong(); armorMask = buf.readInt();
    }
    @Override public void toBytes(ByteBuf buf) {
        buf.writeByte(source); buf.writeByte(amount); buf.writeLong(mainMask); buf.writeInt(armorMask);
    }

    public static class Handler implements IMessageHandler<PacketDragonSocketWishOpen, IMessage> {
        @Override public IMessage onMessage(final PacketDragonSocketWishOpen msg, MessageContext ctx) {
            try {
                // Drops the message unless it arrived on the client side.
                if (ctx == null || ctx.side == null || !ctx.side.isClient()) return null;
                Object fml = Class.forName("cpw.mods.fml.client.FMLClientHandler").getMethod("instance").invoke(null);
                Object client = fml.getClass().getMethod("getClient").invoke(fml);
                Runnable r = new Runnable() {
                    @Override public void run() {
                        try {
                            Class<?> hooks = Class.forName("com.example.examplemod.client.gui.DragonWishClientHooks");
                            // Bytes are masked to unsigned ints to match the int parameters of
                            // openSocketWish.
                            hooks.getMethod("openSocketWish", int.class, int.class, long.class, int.class)
                                .invoke(null, msg.source & 0xFF, msg.amount & 0xFF, msg.mainMask, msg.armorMask);
                        } catch (Throwable t) {
                            // Any reflective or GUI failure is logged and swallowed rather than
                            // rethrown.
                            System.err.println("[HexColorText] Socket wish picker open failed: " + t);
                        }
                    }
                };
                runOnClientThread(client, r);
            } catch (Throwable ignored) {}
            return null;
        }
        /**
         * Tries three reflective scheduling calls in turn, and returns after the first that
         * invokes without throwing. Only when the last also fails does r run directly on the
         * calling thread. A null client or task does nothing.
         */
        private static void runOnClientThread(Object client, final Runnable r) {
            if (client == null || r == null) return;
            try { client.getClass().getMethod("func_152344_a", Runnable.class).invoke(client, r); return; } catch (Throwable ignored) {}
            try { client.getClass().getMethod("addScheduledTask", Runnable.class).invoke(client, r); return; } catch (Throwable ignored) {}
            try {
                // The Callable adapter runs r and returns null.
                client.getClass().getMethod("addScheduledTask", Callable.class).invoke(client, new Callable<Object>() { @Override public Object call() { r.run(); return null; } });
            } catch (Throwable ignored) { r.run(); }
        }
    }
}
