/*
 * Sends the armed Dragon Fist window from server to client as two ints and a method byte. The
 * handler stores the countdown under one fixed key, then, through ClientPacketHooks.run, sets the
 * window's method byte on the client player data while time remains or removes it once remaining
 * is 0.
 */
package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;
import net.minecraft.nbt.NBTTagCompound;

/** Server-to-client: the armed Dragon Fist window (remaining 0 hides it), kept on the client player. */
public class PacketDragonFistRushWindowSync implements IMessage {

    private int remaining;
    private int max;
    private byte method;

    public PacketDragonFistRushWindowSync() {
    }

    /**
     * remaining is floored at 0 and max at 1; the method byte is sent as given.
     */
    public PacketDragonFistRushWindowSync(int remaining, int max, byte method) {
        this.remaining = Math.max(0, remaining);
        this.max = Math.max(1, max);
        this.method = method;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Same field order as toBytes: two ints, then the byte.
        this.remaining = buf.readInt();
        this.max = buf.readInt();
        this.method = buf.readByte();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(this.remaining);
        buf.writeInt(this.max);
        buf.writeByte(this.method);
    }

    public static class Handler implements IMessageHandler<PacketDragonFistRushWindowSync, IMessage> {
        @Override
        public IMessage onMessage(final PacketDragonFistRushWindowSync msg, MessageContext ctx) {
            // The countdown is stored here in the handler, while the NBT edit below goes through
            // ClientPacketHooks.run.
            ClientPacketHooks.storeCountdown("HexDragonFistWindow", msg.remaining, msg.max);
            ClientPacketHooks.run(new Runnable() {
                @Override
                public void run() {
                    NBTTagCompound tag = ClientPacketHooks.playerData();
                    // Without player data the method update is skipped; the countdown above has
                    // already been stored.
                    if (tag == null) return;
                    // Any remaining above 0 records the method; 0 removes the key, so no method is
                    // left behind after the window closes.
                    if (msg.remaining > 0) tag.func_74774_a("HexDragonFistWindowMethod", msg.method);
                    else tag.func_82580_o("HexDragonFistWindowMethod");
                }
            });
            return null;
        }
    }
}
