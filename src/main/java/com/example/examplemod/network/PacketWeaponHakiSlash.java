/*
 * Carries a weapon slash request from the client to the server as one action byte. A second
 * charge-tick byte follows only for the charged techniques and their charge-effect variants. An
 * unknown action byte becomes a normal slash when the packet is built, encoded or read, and charge
 * ticks are kept in 0..127. On the server the handler tests the decoded action against each
 * accessor and calls the matching method on WeaponHakiSlashController or AsuraModeController,
 * passing charge ticks to the charged ones. A normal slash or a null message falls through to
 * trySlash.
 */
package com.example.examplemod.network;

import com.example.examplemod.server.AsuraModeController;
import com.example.examplemod.server.WeaponHakiSlashController;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

public class PacketWeaponHakiSlash implements IMessage {
  /**
   * Wire values for the action byte. The accepted set is exactly 0 to 21, and sanitizeAction turns
   * any other byte into ACTION_NORMAL_SLASH, so a new action must be added there as well as here.
   */
  public static final byte ACTION_NORMAL_SLASH = 0;
  public static final byte ACTION_MULTI_SLASH = 1;
  public static final byte ACTION_PHOENIX_REND = 2;
  public static final byte ACTION_DRAGON_RISING = 3;
  public static final byte ACTION_TIGER_HUNT = 4;
  public static final byte ACTION_TIGER_HUNT_CHARGE_FX = 5;
  public static final byte ACTION_LIONS_REQUIEM = 6;
  public static final byte ACTION_LIONS_REQUIEM_CHARGE_FX = 7;
  public static final byte ACTION_SIX_PATHS = 8;
  public static final byte ACTION_SIX_PATHS_CHARGE_FX = 9;
  public static final byte ACTION_TRICHILIOCOSM = 10;
  public static final byte ACTION_TRICHILIOCOSM_CHARGE_FX = 11;
  public static final byte ACTION_ASURA_TOGGLE = 12;
  public static final byte ACTION_ASURA_SILVER_MIST = 13;
  public static final byte ACTION_ASURA_SILVER_MIST_CHARGE_FX = 14;
  public static final byte ACTION_ASURA_DEAD_MANS_GAME = 15;
  public static final byte ACTION_ASURA_DEAD_MANS_GAME_CHARGE_FX = 16;
  public static final byte ACTION_DRAGON_TWISTER = 17;
  public static final byte ACTION_DRAGON_TWISTER_CHARGE_FX = 18;
  public static final byte ACTION_POUND_PHOENIX = 19;
  public static final byte ACTION_RIFTBREAKER_CRESCENT = 20;
  public static final byte ACTION_EARTHSPLITTER_DESCENT = 21;
  /**
   * Upper bound on charge ticks sent over the network. 127 is the largest value that stays
   * positive through the (byte) cast, so storing it in a byte and reading it back with & 0xFF
   * returns the same count.
   */
  public static final int MAX_NETWORK_CHARGE_TICKS = 127;

  private byte action;
  /**
   * Held in 0..127 by every path that sets it; stays 0 for actions that carry no charge byte.
   */
  private byte chargeTicks;

  public PacketWeaponHakiSlash() {}

  /**
   * Short form for the two basic slashes: true gives ACTION_MULTI_SLASH, false gives
   * ACTION_NORMAL_SLASH, both with no charge.
   */
  public PacketWeaponHakiSlash(boolean multiSlash) {
    this.action = multiSlash ? ACTION_MULTI_SLASH : ACTION_NORMAL_SLASH;
  }

  public PacketWeaponHakiSlash(byte action) {
    this(action, 0);
  }

  /**
   * Sanitizes and clamps at construction, e.g. action 40 with 300 ticks becomes a normal slash
   * with 127 ticks, and -5 ticks becomes 0.
   */
  public PacketWeaponHakiSlash(byte action, int chargeTicks) {
    this.action = sanitizeAction(action);
    this.chargeTicks = (byte) clampChargeTicks(chargeTicks);
  }

  @Override
  public void fromBytes(ByteBuf buf) {
    // An empty or missing buffer decodes as a plain normal slash instead of failing on the read.
    if (buf == null || buf.readableBytes() <= 0) {
      action = ACTION_NORMAL_SLASH;
      chargeTicks = 0;
      return;
    }
    byte b = buf.readByte();
    // Bytes outside 0..21 fall back to ACTION_NORMAL_SLASH through sanitizeAction.
    if (b == ACTION_NORMAL_SLASH) action = ACTION_NORMAL_SLASH;
    else if (b == ACTION_MULTI_SLASH) action = ACTION_MULTI_SLASH;
    else action = sanitizeAction(b);
    chargeTicks = 0;
    // Reads the charge byte only for the fourteen charged actions and only if a byte is left, so a
    // short packet keeps 0 ticks. This list must match the one in toBytes, or reader and writer
    // disagree on packet length.
    if ((action == ACTION_TIGER_HUNT || action == ACTION_TIGER_HUNT_CHARGE_FX
        || action == ACTION_LIONS_REQUIEM || action == ACTION_LIONS_REQUIEM_CHARGE_FX
        || action == ACTION_SIX_PATHS || action == ACTION_SIX_PATHS_CHARGE_FX
        || action == ACTION_TRICHILIOCOSM || action == ACTION_TRICHILIOCOSM_CHARGE_FX
        || action == ACTION_ASURA_SILVER_MIST || action == ACTION_ASURA_SILVER_MIST_CHARGE_FX
        || action == ACTION_ASURA_DEAD_MANS_GAME || action == ACTION_ASURA_DEAD_MANS_GAME_CHARGE_FX
        || action == ACTION_DRAGON_TWISTER || action == ACTION_DRAGON_TWISTER_CHARGE_FX)
        && buf.readableBytes() > 0) {
      // readUnsignedByte gives 0..255, which is then clamped, e.g. 200 is stored as 127.
      chargeTicks = (byte) clampChargeTicks(buf.readUnsignedByte());
    }
  }

  @Override
  public void toBytes(ByteBuf buf) {
    if (buf == null) return;
    // Encodes the sanitized action, so the written byte is always in 0..21 and the charge-byte
    // decision below uses that same value.
    byte safeAction = sanitizeAction(action);
    buf.writeByte(safeAction);
    if (safeAction == ACTION_TIGER_HUNT || safeAction == ACTION_TIGER_HUNT_CHARGE_FX
        || safeAction == ACTION_LIONS_REQUIEM || safeAction == ACTION_LIONS_REQUIEM_CHARGE_FX
        || safeAction == ACTION_SIX_PATHS || safeAction == ACTION_SIX_PATHS_CHARGE_FX
        || safeAction == ACTION_TRICHILIOCOSM || safeAction == ACTION_TRICHILIOCOSM_CHARGE_FX
        || safeAction == ACTION_ASURA_SILVER_MIST || safeAction == ACTION_ASURA_SILVER_MIST_CHARGE_FX
        || safeAction == ACTION_ASURA_DEAD_MANS_GAME || safeAction == ACTION_ASURA_DEAD_MANS_GAME_CHARGE_FX
        || safeAction == ACTION_DRAGON_TWISTER || safeAction == ACTION_DRAGON_TWISTER_CHARGE_FX) {
      // Masking turns the stored byte back into its unsigned value before clamping, so the written
      // charge byte is in 0..127.
      buf.writeByte(clampChargeTicks(chargeTicks & 0xFF));
    }
  }

  /**
   * Every is... accessor compares against this sanitized value, so they agree with what toBytes
   * writes.
   */
  public byte getAction() {
    return sanitizeAction(action);
  }

  public int getChargeTicks() {
    // Masked so the stored byte reads as an unsigned count rather than a signed value.
    return chargeTicks & 0xFF;
  }

  public boolean isMultiSlash() {
    return getAction() == ACTION_MULTI_SLASH;
  }

  public boolean isPhoenixRend() {
    return getAction() == ACTION_PHOENIX_REND;
  }

  public boolean isDragonRising() {
    return getAction() == ACTION_DRAGON_RISING;
  }

  public boolean isTigerHunt() {
    return getAction() == ACTION_TIGER_HUNT;
  }

  public boolean isTigerHuntChargeFx() {
    return getAction() == ACTION_TIGER_HUNT_CHARGE_FX;
  }

  public boolean isLionsRequiem() {
    return getAction() == ACTION_LIONS_REQUIEM;
  }

  public boolean isLionsRequiemChargeFx() {
    return getAction() == ACTION_LIONS_REQUIEM_CHARGE_FX;
  }

  public boolean isSixPaths() {
    return getAction() == ACTION_SIX_PATHS;
  }

  public boolean isSixPathsChargeFx() {
    return getAction() == ACTION_SIX_PATHS_CHARGE_FX;
  }

  public boolean isTrichiliocosm() {
    return getAction() == ACTION_TRICHILIOCOSM;
  }

  public boolean isTrichiliocosmChargeFx() {
    return getAction() == ACTION_TRICHILIOCOSM_CHARGE_FX;
  }

  public boolean isAsuraToggle() {
    return getAction() == ACTION_ASURA_TOGGLE;
  }

  public boolean isAsuraSilverMist() {
    return getAction() == ACTION_ASURA_SILVER_MIST;
  }

  public boolean isAsuraSilverMistChargeFx() {
    return getAction() == ACTION_ASURA_SILVER_MIST_CHARGE_FX;
  }

  public boolean isAsuraDeadMansGame() {
    return getAction() == ACTION_ASURA_DEAD_MANS_GAME;
  }

  public boolean isAsuraDeadMansGameChargeFx() {
    return getAction() == ACTION_ASURA_DEAD_MANS_GAME_CHARGE_FX;
  }

  public boolean isDragonTwister() {
    return getAction() == ACTION_DRAGON_TWISTER;
  }

  public boolean isDragonTwisterChargeFx() {
    return getAction() == ACTION_DRAGON_TWISTER_CHARGE_FX;
  }

  public boolean isPoundPhoenix() {
    return getAction() == ACTION_POUND_PHOENIX;
  }

  public boolean isRiftbreakerCrescent() {
    return getAction() == ACTION_RIFTBREAKER_CRESCENT;
  }

  public boolean isEarthsplitterDescent() {
    return getAction() == ACTION_EARTHSPLITTER_DESCENT;
  }

  /**
   * Clamps to 0..MAX_NETWORK_CHARGE_TICKS, e.g. 300 gives 127 and -1 gives 0.
   */
  private static int clampChargeTicks(int ticks) {
    if (ticks < 0) return 0;
    if (ticks > MAX_NETWORK_CHARGE_TICKS) return MAX_NETWORK_CHARGE_TICKS;
    return ticks;
  }

  /**
   * Returns the action unchanged for 1 to 21 and ACTION_NORMAL_SLASH for anything else, including
   * negative bytes such as -1.
   */
  private static byte sanitizeAction(byte action) {
    if (action == ACTION_MULTI_SLASH || action == ACTION_PHOENIX_REND || action == ACTION_DRAGON_RISING
        || action == ACTION_TIGER_HUNT || action == ACTION_TIGER_HUNT_CHARGE_FX
        || action == ACTION_LIONS_REQUIEM || action == ACTION_LIONS_REQUIEM_CHARGE_FX
        || action == ACTION_SIX_PATHS || action == ACTION_SIX_PATHS_CHARGE_FX
        || action == ACTION_TRICHILIOCOSM || action == ACTION_TRICHILIOCOSM_CHARGE_FX
        || action == ACTION_ASURA_TOGGLE
        || action == ACTION_ASURA_SILVER_MIST || action == ACTION_ASURA_SILVER_MIST_CHARGE_FX
        || action == ACTION_ASURA_DEAD_MANS_GAME || action == ACTION_ASURA_DEAD_MANS_GAME_CHARGE_FX
        || action == ACTION_DRAGON_TWISTER || action == ACTION_DRAGON_TWISTER_CHARGE_FX
        || action == ACTION_POUND_PHOENIX || action == ACTION_RIFTBREAKER_CRESCENT
        || action == ACTION_EARTHSPLITTER_DESCENT) {
      return action;
    }
    return ACTION_NORMAL_SLASH;
  }

  public static class Handler implements IMessageHandler<PacketWeaponHakiSlash, IMessage> {
    @Override
    public IMessage onMessage(PacketWeaponHakiSlash message, MessageContext ctx) {
      // Only a server-side context with a player is handled; otherwise the message is ignored.
      if (ctx == null || ctx.getServerHandler() == null) return null;
      EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
      if (player == null) return null;
      // Exactly one branch runs, picked by the decoded action. Charge-effect variants call the
      // spawn...ChargeFx methods and charged techniques call try... methods, both with the tick
      // count. The Asura toggle and the uncharged techniques below take only the player. A null
      // message reaches the final else and performs a normal slash.
      if (message != null && message.isDragonTwisterChargeFx()) {
        WeaponHakiSlashController.spawnDragonTwisterChargeFx(player, message.getChargeTicks());
      } else if (message != null && message.isDragonTwister()) {
        WeaponHakiSlashController.tryDragonTwister(player, message.getChargeTicks());
      } else if (message != null && message.isAsuraToggle()) {
        AsuraModeController.toggle(player);
      } else if (message != null && message.isAsuraSilverMistChargeFx()) {
        AsuraModeController.spawnSilverMistChargeFx(player, message.getChargeTicks());
      } else if (message != null && message.isAsuraSilverMist()) {
        AsuraModeController.trySilverMist(player, message.getChargeTicks());
      } else if (message != null && message.isAsuraDeadMansGameChargeFx()) {
        AsuraModeController.spawnDeadMansGameChargeFx(player, message.getChargeTicks());
      } else if (message != null && message.isAsuraDeadMansGame()) {
        AsuraModeController.tryDeadMansGame(player, message.getChargeTicks());
      } else if (message != null && message.isTigerHuntChargeFx()) {
        WeaponHakiSlashController.spawnTigerHuntChargeFx(player, message.getChargeTicks());
      } else if (message != null && message.isTigerHunt()) {
        WeaponHakiSlashController.tryTigerHunt(player, message.getChargeTicks());
      } else if (message != null && message.isLionsRequiemChargeFx()) {
        WeaponHakiSlashController.spawnLionsRequiemChargeFx(player, message.getChargeTicks());
      } else if (message != null && message.isLionsRequiem()) {
        WeaponHakiSlashController.tryLionsRequiem(player, message.getChargeTicks());
      } else if (message != null && message.isSixPathsChargeFx()) {
        WeaponHakiSlashController.spawnSixPathsChargeFx(player, message.getChargeTicks());
      }
      else if (message != null && message.isSixPaths()) WeaponHakiSlashController.trySixPathsSeverance(player, message.getChargeTicks());
      else if (message != null && message.isTrichiliocosmChargeFx()) WeaponHakiSlashController.spawnTrichiliocosmChargeFx(player, message.getChargeTicks());
      else if (message != null && message.isTrichiliocosm()) WeaponHakiSlashController.tryTrichiliocosm(player, message.getChargeTicks());
      else if (message != null && message.isEarthsplitterDescent()) WeaponHakiSlashController.tryEarthsplitterDescent(player);
      else if (message != null && message.isRiftbreakerCrescent()) WeaponHakiSlashController.tryRiftbreakerCrescent(player);
      else if (message != null && message.isDragonRising()) WeaponHakiSlashController.tryDragonRising(player);
      else if (message != null && message.isPoundPhoenix()) WeaponHakiSlashController.tryPoundPhoenix(player);
      else if (message != null && message.isPhoenixRend()) WeaponHakiSlashController.tryPhoenixRend(player);
      else if (message != null && message.isMultiSlash()) WeaponHakiSlashController.tryMultiSlash(player);
      else WeaponHakiSlashController.trySlash(player);
      // No reply message is sent back to the client.
      return null;
    }
  }
}
