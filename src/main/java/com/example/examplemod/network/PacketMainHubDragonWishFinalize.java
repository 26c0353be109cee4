/*
 * Handles a client's request to finish a Main Hub dragon wish on the server. The handler finds the
 * sending player, reduces the type to 0 or 1, and builds a task that checks the token with
 * PacketMainHubDragonWish.validatePending and then checks hasSet again. If the set is gone, the
 * task clears the pending state and warns the player in chat. Otherwise it sends
 * PacketMainHubDragonWishOpen back to that player. The task goes to
 * PacketMainHubDragonWish.schedule and runs at once if schedule returns false.
 */
package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

/** Client-to-server finalization packet used by the Main Hub cutscene. */
public class PacketMainHubDragonWishFinalize implements IMessage {

    private byte type;
    private int token;

    public PacketMainHubDragonWishFinalize() {
    }

    public PacketMainHubDragonWishFinalize(int type, int token) {
        // Any type other than 1 is stored as 0, so a type of 2 or -1 is sent as 0.
        this.type = (byte) (type == 1 ? 1 : 0);
        this.token = token;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Read without normalizing, so any byte can arrive; the handler reduces it to 0 or 1
        // before use.
        this.type = buf.readByte();
        this.token = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeByte(this.type);
        buf.writeInt(this.token);
    }

    public static class Handler implements IMessageHandler<PacketMainHubDragonWishFinalize, IMessage> {

        @Override
        public IMessage onMessage(PacketMainHubDragonWishFinalize msg, MessageContext ctx) {
            // A null context or server handler gives a null player, and the packet is dropped.
            final EntityPlayerMP player = ctx != null && ctx.getServerHandler() != null
                    ? ctx.getServerHandler().field_147369_b : null;
            if (player == null) return null;
            final int type = msg.type == 1 ? 1 : 0;

            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // When validatePending rejects this player, type and token, the task ends
                    // without a reply.
                    if (!PacketMainHubDragonWish.validatePending(player, type, msg.token)) return;
                    if (!PacketMainHubDragonWish.hasSet(player, type)) {
                        // Pending state is cleared before the warning, so no open packet goes out
                        // for this token.
                        PacketMainHubDragonWish.clearPending(player);
                        player.func_145747_a(new ChatComponentText(
                                "\u00a7c[Hex Hub] The Dragon Ball set changed during summoning."));
                        return;
                    }

                    // The set is still intact: tell the client to open the wish GUI.
                    boolean ultimate = PacketMainHubDragonWish.isUltimateToken(type, msg.token);
                    HexFracNet.requireChannel().sendTo(
                            new PacketMainHubDragonWishOpen(type, msg.token, ultimate), player);
                }
            };
            // A false return from schedule runs the task on the current thread instead.
            if (!PacketMainHubDragonWish.schedule(task)) task.run();
            return null;
        }
    }
}
