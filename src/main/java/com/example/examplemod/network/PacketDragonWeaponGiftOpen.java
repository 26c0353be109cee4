/*
 * Carries a list of weapon gift offers from the server to the client, where a picker opens for
 * them. The constructor clamps the source to 0..2 and caps the offers at
 * DragonWeaponGiftWishHandler.MAX_OFFERS. toBytes writes the source, a one-byte count and each
 * stack, and fromBytes reads them back in the same order. The Handler acts only on the client
 * side. It reaches the client instance through reflection and queues a task that calls
 * DragonWishClientHooks.openWeaponGift with the source and the stacks, so no client type is named
 * in this class.
 */
package com.example.examplemod.network;

import com.example.examplemod.server.DragonWeaponGiftWishHandler;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.concurrent.Callable;

import net.minecraft.item.ItemStack;

/**
 * Dragon Wish: tells the client to open the weapon gift picker with up to 18
 * offered stacks for the given source (0..2).
 */
public class PacketDragonWeaponGiftOpen implements IMessage {

    /**
     * Picker source, clamped to 0..2 when built through the list constructor; the handler passes
     * it on as an unsigned int.
     */
    private byte source;
    /**
     * Starts empty, so a message built with the no-arg constructor writes a count of zero.
     */
    private ItemStack[] offers = new ItemStack[0];

    public PacketDragonWeaponGiftOpen() { }

    public PacketDragonWeaponGiftOpen(int source, List<ItemStack> offers) {
        this.source = (byte) Math.max(0, Math.min(2, source));
        // A null list gives zero offers, and a longer list keeps only its first MAX_OFFERS
        // entries: if the cap is 18, a list of 25 keeps entries 0..17.
        int count = offers == null ? 0 : Math.min(DragonWeaponGiftWishHandler.MAX_OFFERS, offers.size());
        this.offers = new ItemStack[count];
        for (int i = 0; i < count; i++) {
            // Null entries stay null, so each offer keeps its position from the list.
            this.offers[i] = offers.get(i) == null ? null : offers.get(i).func_77946_l();
        }
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        source = buf.readByte();
        // The count is read unsigned (0..255) and capped again, so a larger count on the wire
        // never allocates more than MAX_OFFERS slots.
        int count = Math.min(DragonWeaponGiftWishHandler.MAX_OFFERS, buf.readUnsignedByte());
        offers = new ItemStack[count];
        for (int i = 0; i < count; i++) offers[i] = ByteBufUtils.readItemStack(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeByte(source);
        int count = offers == null ? 0 : Math.min(DragonWeaponGiftWishHandler.MAX_OFFERS, offers.length);
        // writeByte keeps only the low 8 bits, so the count fits only while MAX_OFFERS stays below
        // 256.
        buf.writeByte(count);
        for (int i = 0; i < count; i++) ByteBufUtils.writeItemStack(buf, offers[i]);
    }

    public static class Handler implements IMessageHandler<PacketDragonWeaponGiftOpen, IMessage> {
        @Override
        public IMessage onMessage(final PacketDragonWeaponGiftOpen msg, MessageContext ctx) {
            try {
                // Delivery on the server side is ignored.
                if (ctx == null || ctx.side == null || !ctx.side.isClient()) return null;
                final Object fml = Class.forName("cpw.mods.fml.client.FMLClientHandler").getMethod("instance").invoke(null);
                final Object client = fml.getClass().getMethod("getClient").invoke(fml);
                final Runnable task = new Runnable() {
                    public void run() {
                        try {
                            Class<?> hooks = Class.forName("com.example.examplemod.client.gui.DragonWishClientHooks");
                            hooks.getMethod("openWeaponGift", int.class, ItemStack[].class).invoke(null, msg.source & 0xFF, msg.offers);
                        } catch (Throwable t) {
                            System.err.println("[HexColorText] Dragon weapon gift picker open failed: " + t);
                        }
                    }
                };
                // Opening a screen has to happen on the client thread, so the task is queued there
                // rather than run on the network thread.
                runOnClientThread(client, task);
            } catch (Throwable ignored) {}
            return null;
        }

        /**
         * Tries three scheduling calls in order and stops at the first one that invokes without
         * throwing. If all three throw, the task runs at once on the calling thread. A null client
         * or task does nothing.
         */
        private static void runOnClientThread(Object client, Runnable task) {
            if (client == null || task == null) return;
            try {
                client.getClass().getMethod("func_152344_a", Runnable.class).invoke(client, task);
                return;
            } catch (Throwable ignored) {}
            try {
                client.getClass().getMethod("addScheduledTask", Runnable.class).invoke(client, task);
                return;
            } catch (Throwable ignored) {}
            try {
                // Wraps the Runnable in a Callable for a client whose addScheduledTask accepts
                // only a Callable.
                client.getClass().getMethod("addScheduledTask", Callable.class).invoke(client, new Callable<Object>() {
                    public Object call() { task.run(); return null; }
                });
                return;
            } catch (Throwable ignored) {}
            task.run();
        }
    }
}
