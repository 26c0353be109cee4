package com.example.examplemod.server;

import net.minecraft.entity.player.EntityPlayerMP;

/** TEMPORARY skeleton so the channel compiles; issue 5 writes the real class. */
public final class WeaponHakiSlashController {
    public static void clearTransientRuntime(EntityPlayerMP player) {}
    public static void spawnDragonTwisterChargeFx(EntityPlayerMP player, int chargeTicks) {}
    public static void spawnLionsRequiemChargeFx(EntityPlayerMP player, int chargeTicks) {}
    public static void spawnSixPathsChargeFx(EntityPlayerMP player, int chargeTicks) {}
    public static void spawnTigerHuntChargeFx(EntityPlayerMP player, int chargeTicks) {}
    public static void spawnTrichiliocosmChargeFx(EntityPlayerMP player, int chargeTicks) {}
    public static void tickDragonRising(EntityPlayerMP player) {}
    public static void tickDragonTwister(EntityPlayerMP player) {}
    public static void tickEarthsplitterDescent(EntityPlayerMP player) {}
    public static void tickLionsRequiemCounter(EntityPlayerMP player) {}
    public static void tickSixPathsSeverance(EntityPlayerMP player) {}
    public static void tickTigerHuntReturn(EntityPlayerMP player) {}
    public static void tickTrichiliocosm(EntityPlayerMP player) {}
    public static void tryDragonRising(EntityPlayerMP player) {}
    public static void tryDragonTwister(EntityPlayerMP player, int chargeTicks) {}
    public static void tryEarthsplitterDescent(EntityPlayerMP player) {}
    public static void tryLionsRequiem(EntityPlayerMP player, int chargeTicks) {}
    public static void tryMultiSlash(EntityPlayerMP player) {}
    public static void tryPhoenixRend(EntityPlayerMP player) {}
    public static void tryPoundPhoenix(EntityPlayerMP player) {}
    public static void tryRiftbreakerCrescent(EntityPlayerMP player) {}
    public static void trySixPathsSeverance(EntityPlayerMP player, int chargeTicks) {}
    public static void trySlash(EntityPlayerMP player) {}
    public static void tryTigerHunt(EntityPlayerMP player, int chargeTicks) {}
    public static void tryTrichiliocosm(EntityPlayerMP player, int chargeTicks) {}
}
