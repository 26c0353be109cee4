/*
 * Handles the client's report of whether the wish screen opened, carrying a wish type, a token and
 * an opened flag. The server handler finds the sending player and builds a task that first checks
 * the type and token against the pending wish in PacketMainHubDragonWish. If the screen did not
 * open, the task clears that pending state; if it did, the task tries to commit the wish. The task
 * goes through PacketMainHubDragonWish.schedule and runs at once on the receiving thread when
 * scheduling is refused.
 */
package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

/** Client confirmation of whether DBC's wish screen opened. */
public class PacketMainHubDragonWishAck implements IMessage {
    private byte type; private int token; private boolean opened;
    public PacketMainHubDragonWishAck() {}
    /**
     * Any type other than 1 is stored as 0, so 5 or -1 both become 0.
     */
    public PacketMainHubDragonWishAck(int type, int token, boolean opened) { this.type=(byte)(type==1 ? 1 : 0); this.token=token; this.opened=opened; }
    /**
     * Fields are read in the same byte, int, boolean order that toBytes writes them, so changing
     * one side alone misreads everything after it.
     */
    public void fromBytes(ByteBuf buf) { type=buf.readByte(); token=buf.readInt(); opened=buf.readBoolean(); }
    public void toBytes(ByteBuf buf) { buf.writeByte(type); buf.writeInt(token); buf.writeBoolean(opened); }

    public static class Handler implements IMessageHandler<PacketMainHubDragonWishAck, IMessage> {
        public IMessage onMessage(final PacketMainHubDragonWishAck msg, MessageContext ctx) {
            final EntityPlayerMP player = ctx != null && ctx.getServerHandler()!=null ? ctx.getServerHandler().field_147369_b : null;
            // The type is normalized again because fromBytes accepts any byte value from the wire.
            if (player==null) return null; final int type=msg.type==1 ? 1 : 0;
            Runnable task=new Runnable() { public void run() {
                if (!PacketMainHubDragonWish.validatePending(player, type, msg.token)) return;
                if (!msg.opened) { PacketMainHubDragonWish.clearPending(player); player.func_145747_a(new ChatComponentText("§c[Hex Hub] DBC's wish screen could not be opened; no Dragon Balls were consumed.")); return; }
                if (!PacketMainHubDragonWish.commitWish(player, type, msg.token)) {
                    if (PacketMainHubDragonWish.isUltimateToken(type, msg.token)) HexFracNet.requireChannel().sendTo(new PacketUltimateShenronWishState(0, true), player);
                    player.func_145747_a(new ChatComponentText("§c[Hex Hub] Wish initialization failed; your Dragon Balls were preserved/restored."));
                }
            }};
            if (!PacketMainHubDragonWish.schedule(task)) task.run(); return null;
        }
    }
}
