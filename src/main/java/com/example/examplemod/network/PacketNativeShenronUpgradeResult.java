/*
 * Tells the client whether the native Earth Shenlong upgrade roll succeeded, as a single boolean.
 * The handler gets the Minecraft client through FMLClientHandler by reflection. It then builds a
 * task that calls DragonWishClientHooks.openNativeUltimateUpgrade when upgraded is true, or
 * beginNativeShenronPipeline when it is false. The task is queued through func_152344_a, or run at
 * once if that call fails. Any other failure is swallowed and the handler returns null.
 */
package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/** Client hook for the outcome of the native Earth Shenlong upgrade roll. */
public class PacketNativeShenronUpgradeResult implements IMessage {

    private boolean upgraded;

    public PacketNativeShenronUpgradeResult() {
    }

    public PacketNativeShenronUpgradeResult(boolean upgraded) {
        this.upgraded = upgraded;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // The boolean is the whole payload; toBytes writes nothing else.
        this.upgraded = buf.readBoolean();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeBoolean(this.upgraded);
    }

    public static class Handler implements IMessageHandler<PacketNativeShenronUpgradeResult, IMessage> {
        @Override
        public IMessage onMessage(final PacketNativeShenronUpgradeResult msg, MessageContext ctx) {
            try {
                // Unlike the open packet's handler, there is no side check; if the lookup throws,
                // the outer catch ends the handler with no effect.
                Object fml = Class.forName("cpw.mods.fml.client.FMLClientHandler")
                        .getMethod("instance").invoke(null);
                Object client = fml.getClass().getMethod("getClient").invoke(fml);
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Class<?> hooks = Class.forName("com.example.examplemod.client.gui.DragonWishClientHooks");
                            if (msg.upgraded) {
                                // Both hooks are called as public static methods with no
                                // arguments.
                                hooks.getMethod("openNativeUltimateUpgrade").invoke(null);
                            } else {
                                hooks.getMethod("beginNativeShenronPipeline").invoke(null);
                            }
                        } catch (Throwable t) {
                            // Errors from loading or calling the hook are printed and not passed
                            // on.
                            System.err.println("[HexColorText] Native Ultimate client upgrade failed: " + t);
                        }
                    }
                };
                try {
                    // Only func_152344_a is tried; if it cannot be found or invoked, the task runs
                    // on the current thread.
                    client.getClass().getMethod("func_152344_a", Runnable.class).invoke(client, task);
                } catch (Throwable t) {
                    task.run();
                }
            } catch (Throwable ignored) {
            }
            return null;
        }
    }
}
