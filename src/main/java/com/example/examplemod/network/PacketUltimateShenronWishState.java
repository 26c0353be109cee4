/*
 * Carries a remaining-wish count and a finished flag from the server to the client. On the client,
 * the handler gets the game instance by reflection and queues a task on the client thread. That
 * task passes the state to a GUI class's static handleServerState method, and when nothing is left
 * it also calls a visual-state class's clear method.
 */
package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

public class PacketUltimateShenronWishState implements IMessage {
  private byte remaining;
  private boolean finished;

  public PacketUltimateShenronWishState() {}

  public PacketUltimateShenronWishState(int remaining, boolean finished) {
    // Clamps the count to 0..2, so 5 becomes 2 and -1 becomes 0.
    this.remaining = (byte) Math.max(0, Math.min(2, remaining));
    this.finished = finished;
  }

  @Override
  public void fromBytes(ByteBuf buf) {
    // Reads in the same order toBytes writes: the byte first, then the boolean.
    remaining = buf.readByte();
    finished = buf.readBoolean();
  }

  @Override
  public void toBytes(ByteBuf buf) {
    buf.writeByte(remaining);
    buf.writeBoolean(finished);
  }

  public static class Handler implements IMessageHandler<PacketUltimateShenronWishState, IMessage> {
    @Override
    public IMessage onMessage(final PacketUltimateShenronWishState msg, MessageContext ctx) {
      try {
        // Does nothing unless this runs on the client side, and never sends a reply.
        if (ctx == null || ctx.side == null || !ctx.side.isClient()) return null;
        Object mc = getMinecraft();
        if (mc == null) return null;
        runOnClientThread(mc, new Runnable() {
          @Override
          public void run() {
            try {
              Class<?> gui = Class.forName("com.example.examplemod.client.gui.GuiUltimateShenronWish");
              // Masking with 0xFF reads the byte as unsigned when it widens to int.
              gui.getMethod("handleServerState", int.class, boolean.class).invoke(null, msg.remaining & 0xFF, msg.finished);
              // Clears the visual state when finished is set or the count has reached zero.
              if (msg.finished || (msg.remaining & 0xFF) <= 0) {
                try {
                  Class.forName("com.example.examplemod.compat.UltimateShenronVisualState").getMethod("clear").invoke(null);
                } catch (Throwable ignored) {
                }
              }
            } catch (Throwable t) {
              System.err.println("[HexColorText] Ultimate Shenron state hook failed: " + t);
            }
          }
        });
      } catch (Throwable ignored) {
      }
      return null;
    }
  }

  private static Object getMinecraft() throws Exception {
    // Gets the client instance by calling FMLClientHandler.instance().getClient() through
    // reflection.
    Class<?> fmlClient = Class.forName("cpw.mods.fml.client.FMLClientHandler");
    Object inst = fmlClient.getMethod("instance").invoke(null);
    return fmlClient.getMethod("getClient").invoke(inst);
  }

  private static void runOnClientThread(Object mc, Runnable task) throws Exception {
    try {
      // Tries this scheduling method first, then addScheduledTask. If both fail, the task runs at
      // once on the calling thread.
      mc.getClass().getMethod("func_152344_a", Runnable.class).invoke(mc, task);
      return;
    } catch (Throwable ignored) {
    }
    try {
      mc.getClass().getMethod("addScheduledTask", Runnable.class).invoke(mc, task);
      return;
    } catch (Throwable ignored) {
    }
    task.run();
  }
}
