/*
 * Carries a wish choice from the client to the server during an Ultimate Shenron wish session and
 * applies it there. The handler builds a task that first makes sure an ultimate-mode session with
 * wishes left exists. When none exists, the tracker must report a recent ultimate summon, and a
 * fresh two-wish session is then opened. The task then sends choices 5 to 9 to separate wish
 * handlers and choices 0 to 4 to grant. Session mode and remaining count live in
 * PacketMainHubDragonWish. Refused wishes and granted rewards answer with a
 * PacketUltimateShenronWishState carrying the remaining count and whether the session is closed.
 */
package com.example.examplemod.network;

import com.example.examplemod.ModConfig;
import com.example.examplemod.compat.UltimateShenronSummonTracker;
import com.example.examplemod.server.DragonSocketWishHandler;
import com.example.examplemod.server.DragonWeaponGiftWishHandler;
import com.example.examplemod.server.DragonWeaponWishHandler;
import com.example.examplemod.server.DragonWishRewardHandler;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

public class PacketUltimateShenronWishSelect implements IMessage {
  /**
   * Wish index, kept in 0..9 by the sending constructor; fromBytes stores whatever byte arrives,
   * so the handler clamps it again.
   */
  private byte choice;

  /**
   * Needed so the network layer can create an instance before calling fromBytes.
   */
  public PacketUltimateShenronWishSelect() {}

  public PacketUltimateShenronWishSelect(int choice) {
    // Clamps before the narrowing cast so the value always fits a byte, e.g. 12 becomes 9 and -3
    // becomes 0.
    this.choice = (byte) Math.max(0, Math.min(9, choice));
  }

  @Override
  public void fromBytes(ByteBuf buf) {
    choice = buf.readByte();
  }

  @Override
  public void toBytes(ByteBuf buf) {
    buf.writeByte(choice);
  }

  public static class Handler implements IMessageHandler<PacketUltimateShenronWishSelect, IMessage> {
    @Override
    public IMessage onMessage(final PacketUltimateShenronWishSelect msg, MessageContext ctx) {
      // Only a server-side context carries a player; a missing context, handler or player drops
      // the message.
      final EntityPlayerMP player = ctx != null && ctx.getServerHandler() != null ? ctx.getServerHandler().field_147369_b : null;
      if (player == null) return null;
      // The work is wrapped in a task so it can be handed to the scheduler below; player and msg
      // are final so the anonymous class can capture them.
      Runnable task = new Runnable() {
        @Override
        public void run() {
          int mode = PacketMainHubDragonWish.getSessionMode(player);
          int remaining = PacketMainHubDragonWish.getSessionLast(player);
          // With no ultimate session holding wishes, a session may only be opened if the tracker's
          // recent decision for 128.0D is TRUE; false or null tells the client the session is
          // closed.
          if (mode != PacketMainHubDragonWish.SESSION_ULTIMATE || remaining <= 0) {
            Boolean physicalUltimate = UltimateShenronSummonTracker.getRecentDecision(player, 128.0D);
            if (!Boolean.TRUE.equals(physicalUltimate)) {
              HexFracNet.requireChannel().sendTo(new PacketUltimateShenronWishState(0, true), player);
              return;
            }
            // Zeroes the two jrm integer values before opening the session, which always starts
            // with 2 wishes; the locals are updated so the rest of this run sees the new session.
            PacketMainHubDragonWish.jrmSetInt(0, player, "jrmcWishes");
            PacketMainHubDragonWish.jrmSetInt(0, player, "jrmcDrgn");
            PacketMainHubDragonWish.beginSession(player, PacketMainHubDragonWish.SESSION_ULTIMATE, 2);
            mode = PacketMainHubDragonWish.SESSION_ULTIMATE;
            remaining = 2;
            HexFracNet.requireChannel().sendTo(new PacketUltimateShenronWishState(remaining, false), player);
          }

          // Masks to unsigned before clamping, because fromBytes keeps any raw byte: a received -1
          // becomes 255 and then 9, and 10 becomes 9.
          int choice = Math.max(0, Math.min(9, msg.choice & 0xFF));
          // Choices 5 to 9 start a separate wish flow and return without changing the remaining
          // count here; only a refused start gets an error message and a state refresh.
          if (choice == 5) {
            if (!DragonSocketWishHandler.beginSocketWish(player, DragonSocketWishHandler.SOURCE_ULTIMATE, 3, true)) {
              player.func_145747_a(new ChatComponentText("§c[Ultimate Shenron] You need an eligible weapon/accessory with a locked socket."));
              HexFracNet.requireChannel().sendTo(new PacketUltimateShenronWishState(remaining, false), player);
            }
            return;
          }
          if (choice == 6) {
            if (!DragonWeaponWishHandler.begin(player, DragonWeaponWishHandler.SOURCE_ULTIMATE, true)) {
              player.func_145747_a(new ChatComponentText("§c[Ultimate Shenron] You need eligible combat gear below Stronger 5/5."));
              HexFracNet.requireChannel().sendTo(new PacketUltimateShenronWishState(remaining, false), player);
            }
            return;
          }
          if (choice == 7) {
            if (!DragonWeaponWishHandler.beginOrigin(player, DragonWeaponWishHandler.SOURCE_ULTIMATE, true)) {
              player.func_145747_a(new ChatComponentText("§c[Ultimate Shenron] You need a fully strengthened Origin I-IV item."));
              HexFracNet.requireChannel().sendTo(new PacketUltimateShenronWishState(remaining, false), player);
            }
            return;
          }
          if (choice == 8) {
            if (!DragonWeaponWishHandler.beginDurability(player, DragonWeaponWishHandler.SOURCE_ULTIMATE, true)) {
              player.func_145747_a(new ChatComponentText("§c[Ultimate Shenron] You need damageable gear below Durability 5/5."));
              HexFracNet.requireChannel().sendTo(new PacketUltimateShenronWishState(remaining, false), player);
            }
            return;
          }
          if (choice == 9) {
            if (!DragonWeaponGiftWishHandler.begin(player, 2, true)) {
              player.func_145747_a(new ChatComponentText("§c[Ultimate Shenron] No eligible weapon offers are available."));
              HexFracNet.requireChannel().sendTo(new PacketUltimateShenronWishState(remaining, false), player);
            }
            return;
          }

          // Choices 0 to 4 go through grant; on refusal the count is left as is and the client is
          // resynced.
          if (!grant(player, choice)) {
            player.func_145747_a(new ChatComponentText("§c[Ultimate Shenron] That wish could not be granted."));
            HexFracNet.requireChannel().sendTo(new PacketUltimateShenronWishState(remaining, false), player);
            return;
          }

          // Each granted wish uses one: starting from 2, the first grant leaves 1 and keeps the
          // session open, and the second reaches 0, clears the session and tells the client it is
          // closed.
          remaining--;
          PacketMainHubDragonWish.setSessionLast(player, remaining);
          if (remaining <= 0) {
            PacketMainHubDragonWish.clearSession(player);
            player.func_145747_a(new ChatComponentText("§4[Ultimate Shenron] §6The dragon's power fades."));
            HexFracNet.requireChannel().sendTo(new PacketUltimateShenronWishState(0, true), player);
          } else {
            HexFracNet.requireChannel().sendTo(new PacketUltimateShenronWishState(remaining, false), player);
          }
        }
      };
      // Runs through the scheduler when it accepts the task, otherwise right away on the current
      // thread.
      if (!PacketMainHubDragonWish.schedule(task)) task.run();
      return null;
    }
  }

  /**
   * Maps choices 0 to 4 to rewards scaled from the Porunga wish config values, each floored at
   * zero. Cases 0 and 3 and the default report success whatever the reward handler does, while
   * cases 1 and 2 pass on its result. Only choice 4 reaches the default, since the handler takes 5
   * to 9 earlier.
   */
  private static boolean grant(EntityPlayerMP player, int choice) {
    long haki = Math.max(0L, ModConfig.dragonBallWishPorungaHakiExp);
    long sword = Math.max(0L, ModConfig.dragonBallWishPorungaSwordExp);
    long tp = Math.max(0L, ModConfig.dragonBallWishPorungaTp);
    int stat = Math.max(0, ModConfig.dragonBallWishPorungaStatAmount);
    switch (choice) {
      case 0:
        DragonWishRewardHandler.grantHakiAndSwordExp(player, haki * 2L, sword * 2L, "Ultimate Shenron");
        return true;
      case 1:
        return DragonWishRewardHandler.grantTp(player, clampInt(tp * 2L), "Ultimate Shenron");
      case 2:
        // The buff uses twice the configured stat amount, e.g. a configured 25 gives 50.
        return DragonWishRewardHandler.grantStatBuff(player, false, clampInt(stat * 2L), 8400);
      case 3:
        DragonWishRewardHandler.grantHakiAndSwordExp(player, haki, sword, "Ultimate Shenron");
        DragonWishRewardHandler.grantTp(player, clampInt(tp * 2L), "Ultimate Shenron");
        return true;
      default:
        DragonWishRewardHandler.grantHakiAndSwordExp(player, haki * 3L, sword * 3L, "Ultimate Shenron");
        DragonWishRewardHandler.grantTp(player, clampInt(tp * 2L), "Ultimate Shenron");
        return true;
    }
  }

  /**
   * Narrows a long reward to int: zero or negative gives 0 and anything above Integer.MAX_VALUE
   * saturates. For example, a configured TP of 1,500,000,000 doubled to 3,000,000,000 comes out as
   * 2,147,483,647.
   */
  private static int clampInt(long v) {
    if (v <= 0L) return 0;
    return v > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) v;
  }
}
