/*
 * Carries a type, token and ultimate flag from server to client and opens a wish screen there. On
 * the client the handler gets the Minecraft instance by reflection and queues a task on the client
 * thread. That task calls DragonWishClientHooks.openUltimateWish or openNativeWish, passing type
 * and token. Failures inside the task are printed to stderr, and any other failure is swallowed.
 */
package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/**
 * Client GUI hook for the Main Hub summoning ritual; opens either the native
 * or the ultimate wish screen.
 */
public class PacketMainHubDragonWishOpen implements IMessage {

    private byte type;
    private int token;
    private boolean ultimate;

    public PacketMainHubDragonWishOpen() {
    }

    public PacketMainHubDragonWishOpen(int type, int token) {
        // Works out the flag from PacketMainHubDragonWish.isUltimateToken for the same type and
        // token.
        this(type, token, PacketMainHubDragonWish.isUltimateToken(type, token));
    }

    public PacketMainHubDragonWishOpen(int type, int token, boolean ultimate) {
        this.type = (byte) (type == 1 ? 1 : 0);
        this.token = token;
        // The flag holds only for type 0; for example, type 1 with ultimate true stores false.
        this.ultimate = this.type == 0 && ultimate;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.type = buf.readByte();
        this.token = buf.readInt();
        // Reads in the same order toBytes writes: byte, int, boolean.
        this.ultimate = buf.readBoolean();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeByte(this.type);
        buf.writeInt(this.token);
        buf.writeBoolean(this.ultimate);
    }

    public static class Handler implements IMessageHandler<PacketMainHubDragonWishOpen, IMessage> {

        @Override
        public IMessage onMessage(final PacketMainHubDragonWishOpen msg, MessageContext ctx) {
            try {
                // Copies handled on any side other than the client are ignored.
                if (ctx == null || ctx.side == null || !ctx.side.isClient()) return null;
                final Object mc = getMinecraft();
                if (mc == null) return null;
                runOnClientThread(mc, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Class<?> hooks = Class.forName("com.example.examplemod.client.gui.DragonWishClientHooks");
                            // Both hooks must be public static methods taking (int, int); type and
                            // token are boxed for invoke.
                            String method = msg.ultimate ? "openUltimateWish" : "openNativeWish";
                            hooks.getMethod(method, int.class, int.class)
                                    .invoke(null, Integer.valueOf(msg.type), Integer.valueOf(msg.token));
                        } catch (Throwable t) {
                            // A missing hook class or method, or an exception inside the hook,
                            // ends up here and only logs.
                            System.err.println("[HexColorText] Native DBC wish GUI client hook failed: " + t);
                        }
                    }
                });
            } catch (Throwable ignored) {
            }
            return null;
        }
    }

    /**
     * Calls FMLClientHandler.instance().getClient() by reflection and throws if the class or
     * methods cannot be found.
     */
    private static Object getMinecraft() throws Exception {
        Class<?> fmlClient = Class.forName("cpw.mods.fml.client.FMLClientHandler");
        Object inst = fmlClient.getMethod("instance").invoke(null);
        return fmlClient.getMethod("getClient").invoke(inst);
    }

    /**
     * Tries func_152344_a first, then addScheduledTask, and if both fail runs the task on the
     * calling thread.
     */
    private static void runOnClientThread(Object mc, Runnable task) throws Exception {
        try {
            mc.getClass().getMethod("func_152344_a", Runnable.class).invoke(mc, task);
        } catch (Throwable t) {
            try {
                mc.getClass().getMethod("addScheduledTask", Runnable.class).invoke(mc, task);
            } catch (Throwable ignored) {
                task.run();
            }
        }
    }
}
