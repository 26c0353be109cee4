/*
 * Tells the client which Hex Socket picker screen to open: hub, socket, unsocket or opener. The
 * screen id is clamped when built, when read and when written, so any value outside 0..3 becomes
 * SCREEN_SOCKET. The Handler acts only on the client side, finds the client instance through
 * FMLClientHandler by reflection, and schedules HexSocketGuiClientHooks.open with the screen id.
 */
package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/**
 * Tells the client to open the matching picker screen.
 */
public final class PacketHexSocketGuiOpen implements IMessage {

    public static final int SCREEN_HUB = 0;
    public static final int SCREEN_SOCKET = 1;
    public static final int SCREEN_UNSOCKET = 2;
    /** Socket opener picker. */
    public static final int SCREEN_OPENER = 3;

    /**
     * Always within 0..3 after the constructor or fromBytes.
     */
    private byte screen;

    public PacketHexSocketGuiOpen() { }

    public PacketHexSocketGuiOpen(int screen) {
        this.screen = (byte) clampScreen(screen);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // readUnsignedByte gives 0..255, so a wire value of 7 becomes 1.
        screen = (byte) clampScreen(buf.readUnsignedByte());
    }

    @Override
    public void toBytes(ByteBuf buf) {
        // The field is widened unsigned before clamping, so the write stays within 0..3 as well.
        buf.writeByte(clampScreen(screen & 0xFF));
    }

    private static int clampScreen(int screen) {
        // Out-of-range values map to SCREEN_SOCKET, not SCREEN_HUB: -1 and 4 both give 1.
        return screen < SCREEN_HUB || screen > SCREEN_OPENER ? SCREEN_SOCKET : screen;
    }

    public static final class Handler implements IMessageHandler<PacketHexSocketGuiOpen, IMessage> {
        @Override
        public IMessage onMessage(final PacketHexSocketGuiOpen msg, MessageContext ctx) {
            try {
                if (ctx == null || ctx.side == null || !ctx.side.isClient()) return null;
                Class<?> fmlClient = Class.forName("cpw.mods.fml.client.FMLClientHandler");
                Object handler = fmlClient.getMethod("instance").invoke(null);
                Object mc = fmlClient.getMethod("getClient").invoke(handler);
                // Without a client instance there is nothing to schedule on, so handling ends.
                if (mc == null) return null;

                Runnable task = new Runnable() {
                    public void run() {
                        try {
                            Class<?> hooks = Class.forName("com.example.examplemod.client.gui.HexSocketGuiClientHooks");
                            hooks.getMethod("open", int.class).invoke(null, msg.screen & 0xFF);
                        } catch (Throwable t) {
                            System.err.println("[HexSocket] Client picker open failed: " + t);
                        }
                    }
                };

                // func_152344_a is tried first, then addScheduledTask with a Runnable; if both
                // throw, the task runs on the current thread. There is no Callable attempt here.
                try {
                    mc.getClass().getMethod("func_152344_a", Runnable.class).invoke(mc, task);
                } catch (Throwable ignored) {
                    try {
                        mc.getClass().getMethod("addScheduledTask", Runnable.class).invoke(mc, task);
                    } catch (Throwable ignoredToo) {
                        task.run();
                    }
                }
            } catch (Throwable t) {
                // Failures in the reflective lookup are logged here, unlike in the dragon packets,
                // which drop them silently.
                System.err.println("[HexSocket] Could not dispatch client picker open: " + t);
            }
            return null;
        }
    }
}
