package com.example.examplemod.server;

import net.minecraft.entity.player.EntityPlayerMP;

/** TEMPORARY skeleton so the channel compiles; issue 5 writes the real class. */
public final class AsuraModeController {
    public static void tick(EntityPlayerMP player) {}
    public static void toggle(EntityPlayerMP player) {}
    public static void spawnDeadMansGameChargeFx(EntityPlayerMP player, int chargeTicks) {}
    public static void spawnSilverMistChargeFx(EntityPlayerMP player, int chargeTicks) {}
    public static void tryDeadMansGame(EntityPlayerMP player, int chargeTicks) {}
    public static void trySilverMist(EntityPlayerMP player, int chargeTicks) {}
    public static void resetTransientState(EntityPlayerMP player, boolean syncClient) {}
}
