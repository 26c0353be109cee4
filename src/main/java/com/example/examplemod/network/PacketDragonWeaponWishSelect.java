/*
 * Carries the kind and slot chosen in the item wish picker to the server. The handler resolves the
 * sending player and, in a task, calls DragonWeaponWishHandler.grantSelected with both values read
 * unsigned. When that refuses, the task cancels the item wish, restores the reserved wish, resends
 * the Ultimate wish state if wishes remain, and tells the player the item is no longer eligible.
 */
package com.example.examplemod.network;

import com.example.examplemod.server.DragonSkillWishHandler;
import com.example.examplemod.server.DragonWeaponWishHandler;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

/** Dragon item wish: item was selected in the picker. */
public class PacketDragonWeaponWishSelect implements IMessage {

    private byte kind;
    private byte slot;

    public PacketDragonWeaponWishSelect() { }
    /**
     * The kind defaults to 0 when only a slot is given.
     */
    public PacketDragonWeaponWishSelect(int slot){ this(0, slot); }
    /**
     * Both values are stored by a plain byte cast, so 300 is kept as its low 8 bits and reaches
     * the handler as 44.
     */
    public PacketDragonWeaponWishSelect(int kind, int slot){ this.kind=(byte)kind; this.slot=(byte)slot; }

    @Override public void fromBytes(ByteBuf buf) { kind = buf.readByte(); slot = buf.readByte(); }
    @Override public void toBytes(ByteBuf buf) { buf.writeByte(kind); buf.writeByte(slot); }

    public static class Handler implements IMessageHandler<PacketDragonWeaponWishSelect, IMessage> {
        @Override
        public IMessage onMessage(final PacketDragonWeaponWishSelect msg, MessageContext ctx) {
            final EntityPlayerMP p = ctx != null && ctx.getServerHandler()!=null ? ctx.getServerHandler().field_147369_b : null;
            if (p == null) return null;
            final Runnable task = new Runnable(){ public void run(){
                if (!DragonWeaponWishHandler.grantSelected(p, msg.kind & 0xFF, msg.slot & 0xFF)) {
                    // Captured before cancel and the restore run; any session other than Ultimate
                    // gives 0, which skips the resend.
                    int remaining = PacketMainHubDragonWish.getSessionMode(p) == PacketMainHubDragonWish.SESSION_ULTIMATE ? PacketMainHubDragonWish.getSessionLast(p) : 0;
                    DragonWeaponWishHandler.cancel(p);
                    DragonSkillWishHandler.restorePendingGuiWish(p);
                    if (remaining > 0) HexFracNet.requireChannel().sendTo(new PacketUltimateShenronWishState(remaining, false), p);
                    p.func_145747_a(new ChatComponentText("\u00a7c[Dragon Wish] That item is no longer eligible. Your reserved wish was restored."));
                }
            }};
            // Runs the task directly when the shared scheduler does not accept it.
            if (!PacketMainHubDragonWish.schedule(task)) task.run();
            return null;
        }
    }
}
