/*
 * Answers a client's empty query with the number of wishes left in its dragon session, sent back
 * as PacketMainHubDragonWishContinue. The handler finds the player and queues a task that reads
 * the session mode and stored count from PacketMainHubDragonWish, along with the player's jrmcDrgn
 * and jrmcWishes values. The task then reconciles the stored count with the live one and clears
 * the session when the dragon no longer matches or no wishes remain.
 */
package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

/** Client query for the remaining wishes of the active dragon session. */
public class PacketMainHubDragonWishContinueRequest implements IMessage {
    public void fromBytes(ByteBuf buf) {}
    public void toBytes(ByteBuf buf) {}
    public static class Handler implements IMessageHandler<PacketMainHubDragonWishContinueRequest, IMessage> {
        public IMessage onMessage(PacketMainHubDragonWishContinueRequest msg, MessageContext ctx) {
            final EntityPlayerMP player = ctx != null && ctx.getServerHandler()!=null ? ctx.getServerHandler().field_147369_b : null;
            if (player==null) return null;
            Runnable task=new Runnable() { public void run() {
                int mode=PacketMainHubDragonWish.getSessionMode(player); if (mode==PacketMainHubDragonWish.SESSION_NONE) { HexFracNet.requireChannel().sendTo(new PacketMainHubDragonWishContinue(0), player); return; }
                // Ultimate sessions report the stored count capped at 2 without consulting
                // jrmcWishes.
                if (mode==PacketMainHubDragonWish.SESSION_ULTIMATE) { int remaining=Math.min(2,PacketMainHubDragonWish.getSessionLast(player)); HexFracNet.requireChannel().sendTo(new PacketMainHubDragonWishContinue(remaining), player); return; }
                // A Porunga session expects dragon value 1; every other mode reaching this line
                // expects 0.
                int dragon=PacketMainHubDragonWish.jrmGetInt(player, "jrmcDrgn"), expectedDragon=mode==PacketMainHubDragonWish.SESSION_PORUNGA?1:0;
                if (dragon!=expectedDragon) { PacketMainHubDragonWish.clearSession(player); HexFracNet.requireChannel().sendTo(new PacketMainHubDragonWishContinue(0), player); return; }
                int wishes=Math.max(0, PacketMainHubDragonWish.jrmGetInt(player, "jrmcWishes")); int last=PacketMainHubDragonWish.getSessionLast(player);
                // The stored count follows the live one in both directions: stored 3 with live 1
                // stores 1, while live 5 over stored 3 stores 5.
                if (wishes<last) { int spent=Math.min(3, last-wishes); if (mode==PacketMainHubDragonWish.SESSION_ULTIMATE) for (int i=0;i<spent;i++) PacketMainHubDragonWish.grantUltimateBonus(player); PacketMainHubDragonWish.setSessionLast(player, wishes); }
                else if (wishes>last) PacketMainHubDragonWish.setSessionLast(player, wishes);
                // The reported count is capped at 3, so live 5 sends 3, and a count of 0 ends the
                // session.
                int remaining=Math.min(3, wishes); if (remaining<=0) PacketMainHubDragonWish.clearSession(player);
                HexFracNet.requireChannel().sendTo(new PacketMainHubDragonWishContinue(remaining), player);
            }};
            if (!PacketMainHubDragonWish.schedule(task)) task.run(); return null;
        }
    }
}
