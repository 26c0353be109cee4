/*
 * Tells the client to open the item wish picker with a source, a mode and two bit masks. The full
 * constructor clamps source and mode to 0..2 and stores the masks unchanged. The shorter
 * constructors default the mode to 0 and both masks to -1. toBytes always writes 14 bytes (1 + 1 +
 * 8 + 4). fromBytes reads each later field only when enough bytes remain and otherwise falls back
 * to the same defaults, so a payload that carries only the source still decodes. The Handler
 * follows the gift-open flow: it acts on the client side only, looks up the client by reflection,
 * and runs DragonWishClientHooks.openWeaponWish through the client scheduler.
 */
package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.util.concurrent.Callable;

/** Dragon item wish: tells the client to open the item picker. */
public class PacketDragonWeaponWishOpen implements IMessage {

    private byte source;
    private byte mode;
    /**
     * -1L has all 64 bits set; it is the value used when no mask is given or read.
     */
    private long mainMask = -1L;
    /**
     * -1 has all 32 bits set; it is the default in the same cases as mainMask.
     */
    private int armorMask = -1;

    public PacketDragonWeaponWishOpen() { }
    public PacketDragonWeaponWishOpen(int source) { this(source, 0); }
    public PacketDragonWeaponWishOpen(int source, int mode){ this(source, mode, -1L, -1); }
    public PacketDragonWeaponWishOpen(int source, int mode, long mainMask, int armorMask){
        this.source = (byte) Math.max(0, Math.min(2, source));
        this.mode = (byte) Math.max(0, Math.min(2, mode));
        this.mainMask = mainMask; this.armorMask = armorMask;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        source = buf.readByte();
        // Each read checks readableBytes first. A 10-byte payload, for example, yields source,
        // mode and mainMask, leaves 0 bytes, and so armorMask falls back to -1.
        mode = buf.readableBytes() > 0 ? buf.readByte() : 0;
        mainMask = buf.readableBytes() >= 8 ? buf.readLong() : -1L;
        armorMask = buf.readableBytes() >= 4 ? buf.readInt() : -1;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeByte(source);
        buf.writeByte(mode);
        buf.writeLong(mainMask);
        buf.writeInt(armorMask);
    }

    public static class Handler implements IMessageHandler<PacketDragonWeaponWishOpen, IMessage> {
        @Override
        public IMessage onMessage(final PacketDragonWeaponWishOpen msg, MessageContext ctx) {
            try {
                if (ctx == null || ctx.side == null || !ctx.side.isClient()) return null;
                final Object fml = Class.forName("cpw.mods.fml.client.FMLClientHandler").getMethod("instance").invoke(null);
                final Object client = fml.getClass().getMethod("getClient").invoke(fml);
                Runnable task = new Runnable() { public void run() {
                    try {
                        Class<?> hooks = Class.forName("com.example.examplemod.client.gui.DragonWishClientHooks");
                        // Source and mode go to the hook as unsigned ints, and both masks pass
                        // through unchanged.
                        hooks.getMethod("openWeaponWish", int.class, int.class, long.class, int.class).invoke(null, msg.source & 0xFF, msg.mode & 0xFF, msg.mainMask, msg.armorMask);
                    } catch (Throwable t) {
                        System.err.println("[HexColorText] Dragon item wish picker open failed: " + t);
                    }
                }};
                runOnClientThread(client, task);
            } catch (Throwable ignored) {}
            return null;
        }
        /**
         * Same order as the gift-open helper: func_152344_a, then addScheduledTask with a
         * Runnable, then with a Callable. If all three throw, the task runs on the current thread.
         */
        private static void runOnClientThread(Object client, final Runnable delegate) {
            if (client == null || delegate == null) return;
            try { client.getClass().getMethod("func_152344_a", Runnable.class).invoke(client, delegate); return; } catch (Throwable ignored) {}
            try { client.getClass().getMethod("addScheduledTask", Runnable.class).invoke(client, delegate); return; } catch (Throwable ignored) {}
            try {
                client.getClass().getMethod("addScheduledTask", Callable.class).invoke(client, new Callable<Object>() { public Object call() { delegate.run(); return null; } });
                return;
            } catch (Throwable ignored) {}
            delegate.run();
        }
    }
}
