/*
 * Sends one Haki technique's cooldown as remaining, max and a kind id; the handler files it with
 * ClientPacketHooks.storeCountdown under a key per kind.
 */
package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/**
 * Server-to-client: a Haki technique's cooldown, kept on the client player. The kind is the PacketWeaponHakiSlash
 * action id (Conqueror's Haki uses 23).
 */
public class PacketHakiSlashCooldownSync implements IMessage {

    private int remaining;
    private int max;
    private int kind;

    public PacketHakiSlashCooldownSync() {
    }

    /**
     * remaining is floored at 0 and max at 1; kind passes unchanged.
     */
    public PacketHakiSlashCooldownSync(int remaining, int max, int kind) {
        this.remaining = Math.max(0, remaining);
        this.max = Math.max(1, max);
        this.kind = kind;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.remaining = buf.readInt();
        this.max = buf.readInt();
        // kind is written as one byte and read unsigned, so 0..255 round-trip: 23 stays 23, while
        // 300 arrives as 44.
        this.kind = buf.readUnsignedByte();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(this.remaining);
        buf.writeInt(this.max);
        buf.writeByte(this.kind);
    }

    public static class Handler implements IMessageHandler<PacketHakiSlashCooldownSync, IMessage> {
        @Override
        public IMessage onMessage(PacketHakiSlashCooldownSync msg, MessageContext ctx) {
            // Conqueror's Haki (kind 23) lands under "HexHakiCooldown_23".
            ClientPacketHooks.storeCountdown("HexHakiCooldown_" + msg.kind, msg.remaining, msg.max);
            return null;
        }
    }
}
