/*
 * The client signals the coating combo with an empty payload, and the server toggles the held
 * weapon's Haki coating. The handler resolves the sender from the context and runs toggle through
 * PacketMainHubDragonWish.schedule, or directly when that returns false. toggle checks the held
 * item, chooses the new mode, stores it on the stack, marks the inventory changed and reports the
 * outcome in chat.
 */
package com.example.examplemod.network;

import com.example.examplemod.haki.WeaponHakiHelper;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;

/**
 * Client-to-server: the coating combo was performed. The held weapon's Haki coating goes off, or on at the highest
 * mode the player's Haki allows.
 */
public class PacketWeaponHakiToggle implements IMessage {

    public PacketWeaponHakiToggle() {
    }

    /**
     * No fields, so nothing is read or written; the arrival of the packet is the whole message.
     */
    @Override
    public void fromBytes(ByteBuf buf) {
    }

    @Override
    public void toBytes(ByteBuf buf) {
    }

    /**
     * Expects the server-side player; every path out of this method tells the player the outcome
     * in chat.
     */
    static void toggle(EntityPlayerMP player) {
        ItemStack held = player.func_71045_bC();
        if (!WeaponHakiHelper.canApply(held)) {
            player.func_145747_a(new ChatComponentText("\u00a77[Haki] \u00a7cHold a weapon to coat it with Haki."));
            return;
        }
        // A coated weapon (mode above 0) goes to 0; an uncoated one gets the highest mode
        // clampModeForPlayer allows up to 3, e.g. 2 for a player allowed 2.
        int mode = WeaponHakiHelper.getMode(held) > 0 ? 0 : WeaponHakiHelper.clampModeForPlayer(player, 3);
        // True only when the weapon was uncoated and the clamp gave 0 or less, so there is no mode
        // to turn on.
        if (mode <= 0 && WeaponHakiHelper.getMode(held) <= 0) {
            player.func_145747_a(new ChatComponentText("\u00a77[Haki] \u00a7cYour Haki is not strong enough to coat a weapon yet."));
            return;
        }
        WeaponHakiHelper.setMode(held, mode);
        // Marks the inventory as changed after the stack's mode was edited in place.
        player.field_71071_by.func_70296_d();
        // A new mode above 0 is reported by its effective name for this player; 0 is reported as a
        // release.
        player.func_145747_a(new ChatComponentText(mode > 0
                ? "\u00a77[Haki] \u00a7fWeapon coating: \u00a7a" + WeaponHakiHelper.getEffectiveModeName(player, mode)
                : "\u00a77[Haki] \u00a7fWeapon coating released."));
    }

    public static class Handler implements IMessageHandler<PacketWeaponHakiToggle, IMessage> {
        @Override
        public IMessage onMessage(PacketWeaponHakiToggle msg, MessageContext ctx) {
            // A null context or server handler leaves player null, and the message is then
            // ignored.
            final EntityPlayerMP player = ctx != null && ctx.getServerHandler() != null ? ctx.getServerHandler().field_147369_b : null;
            if (player == null) return null;
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    toggle(player);
                }
            };
            if (!PacketMainHubDragonWish.schedule(task)) task.run();
            return null;
        }
    }
}
