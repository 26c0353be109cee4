/*
 * Carries a remaining-wish count from server to client and hands it to a client hook without
 * linking any client class directly. The handler acts only on the client side and finds the game
 * client through FMLClientHandler by reflection. It then queues the hook call on the client thread
 * and swallows every failure, so receiving it where the client classes are absent does nothing.
 */
package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/** Server-to-client continuation result. Kept independent from EntityPlayerMP. */
public class PacketMainHubDragonWishContinue implements IMessage {
    private byte remaining;
    public PacketMainHubDragonWishContinue() {}
    /**
     * The count is clamped to 0..3 before sending, so 7 goes out as 3 and -2 as 0.
     */
    public PacketMainHubDragonWishContinue(int remaining) { this.remaining=(byte)Math.max(0, Math.min(3, remaining)); }
    public void fromBytes(ByteBuf buf) { remaining=buf.readByte(); }
    public void toBytes(ByteBuf buf) { buf.writeByte(remaining); }

    public static class Handler implements IMessageHandler<PacketMainHubDragonWishContinue, IMessage> {
        public IMessage onMessage(final PacketMainHubDragonWishContinue msg, MessageContext ctx) {
            try {
                if (ctx == null || ctx.side == null || !ctx.side.isClient()) return null;
                final Object mc = getMinecraft(); if (mc == null) return null;
                runOnClientThread(mc, new Runnable() { public void run() {
                    try {
                        Class<?> hooks = Class.forName("com.example.examplemod.client.DbcWishClientHooks");
                        // The byte is widened with & 0xff, which gives the hook a value in 0..255
                        // instead of a signed one.
                        hooks.getMethod("handleDragonRemaining", int.class).invoke(null, msg.remaining & 0xff);
                    } catch (Throwable t) { System.err.println("[HexColorText] Dragon-wish continuation client hook failed: " + t); }
                }});
            } catch (Throwable t) { /* dedicated server or unsupported runtime */ }
            return null;
        }
    }

    private static Object getMinecraft() throws Exception {
        Class<?> fmlClient=Class.forName("cpw.mods.fml.client.FMLClientHandler");
        Object inst=fmlClient.getMethod("instance").invoke(null); return fmlClient.getMethod("getClient").invoke(inst);
    }
    private static void runOnClientThread(Object mc, Runnable task) throws Exception {
        // Tries func_152344_a first, then addScheduledTask, and runs the task on the current
        // thread only if the second lookup or call also throws.
        try { mc.getClass().getMethod("func_152344_a", Runnable.class).invoke(mc, task); return; } catch (Throwable ignored) {}
        try { mc.getClass().getMethod("addScheduledTask", Runnable.class).invoke(mc, task); } catch (Throwable ignored) { task.run(); }
    }
}
