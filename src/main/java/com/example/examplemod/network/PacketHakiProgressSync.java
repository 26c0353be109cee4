/*
 * Ships an NBT compound of Haki progress from server to client and copies it onto the client
 * player's data under CLIENT_KEY. The compound is written and read whole with ByteBufUtils' tag
 * methods, and the copy happens inside ClientPacketHooks.run.
 */
package com.example.examplemod.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;
import net.minecraft.nbt.NBTTagCompound;

/** Server-to-client: the player's Haki progress (HakiMasteryData.exportForClient), kept on the client player. */
public class PacketHakiProgressSync implements IMessage {

    /**
     * Key under which the handler stores the compound in the client player data.
     */
    public static final String CLIENT_KEY = "HexHakiProgress";

    private NBTTagCompound data;

    public PacketHakiProgressSync() {
    }

    public PacketHakiProgressSync(NBTTagCompound data) {
        // A null compound is replaced with an empty one, so toBytes always has a tag to write.
        this.data = data == null ? new NBTTagCompound() : data;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.data = ByteBufUtils.readTag(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        ByteBufUtils.writeTag(buf, this.data);
    }

    public static class Handler implements IMessageHandler<PacketHakiProgressSync, IMessage> {
        @Override
        public IMessage onMessage(final PacketHakiProgressSync msg, MessageContext ctx) {
            ClientPacketHooks.run(new Runnable() {
                @Override
                public void run() {
                    NBTTagCompound tag = ClientPacketHooks.playerData();
                    // Skips when there is no player data or the decoded compound is null;
                    // otherwise it replaces any earlier compound under the key.
                    if (tag != null && msg.data != null) tag.func_74782_a(CLIENT_KEY, msg.data);
                }
            });
            return null;
        }
    }
}
