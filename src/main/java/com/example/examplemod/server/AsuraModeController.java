package com.example.examplemod.server;

import com.example.examplemod.network.PacketWeaponHakiSlash;
import com.example.examplemod.util.HexUnifiedNBT;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.WorldServer;

/**
 * Asura mode: a timed per-player state, entered through the shared technique routine (gate, weapon, Ki) and left by
 * toggling again or when its time runs out. Silver Mist and Dead Man's Game need it; while it lasts, technique hits
 * carry the "hexasura" damage type. Its time left is synced as the countdown of the toggle's action id (12).
 */
public final class AsuraModeController {
    private static final String TAG_UNTIL = "HexAsuraModeUntil";
    private static final int ACTION_TOGGLE = PacketWeaponHakiSlash.ACTION_ASURA_TOGGLE;
    private static final int DURATION_TICKS = 600;

    private AsuraModeController() {}

    public static boolean isActive(EntityPlayer p) {
        // Active while the stored end tick lies after the world time. A missing tag reads 0, which
        // is never active.
        return p != null && p.field_70170_p != null && HexUnifiedNBT.entityData(p).func_74763_f(TAG_UNTIL) > p.field_70170_p.func_82737_E();
    }

    public static void toggle(EntityPlayerMP p) {
        if (isActive(p)) {
            end(p, "\u00a75[Asura] \u00a77Asura mode released.");
            return;
        }
        // Entering pays through begin (gate, weapon, Ki). Asura's row has cooldown 0, so no
        // cooldown starts, and releasing the mode costs nothing.
        if (!WeaponHakiSlashController.begin(p, ACTION_TOGGLE)) return;
        // The mode ends 600 ticks (30 seconds) after entering, measured in world time.
        HexUnifiedNBT.entityData(p).func_74772_a(TAG_UNTIL, p.field_70170_p.func_82737_E() + DURATION_TICKS);
        WeaponHakiSlashController.sync(p, DURATION_TICKS, DURATION_TICKS, ACTION_TOGGLE);
        p.func_145747_a(new ChatComponentText("\u00a75[Asura] \u00a7dAsura mode awakened!"));
    }

    public static void trySilverMist(EntityPlayerMP p, int charge) {
        if (require(p, "Silver Mist")) WeaponHakiSlashController.perform(p, PacketWeaponHakiSlash.ACTION_ASURA_SILVER_MIST, charge);
    }

    public static void tryDeadMansGame(EntityPlayerMP p, int charge) {
        if (require(p, "Dead Man's Game")) WeaponHakiSlashController.perform(p, PacketWeaponHakiSlash.ACTION_ASURA_DEAD_MANS_GAME, charge);
    }

    public static void spawnSilverMistChargeFx(EntityPlayerMP p, int charge) {
        if (isActive(p)) WeaponHakiSlashController.chargeFx(p, PacketWeaponHakiSlash.ACTION_ASURA_SILVER_MIST, charge);
    }

    public static void spawnDeadMansGameChargeFx(EntityPlayerMP p, int charge) {
        if (isActive(p)) WeaponHakiSlashController.chargeFx(p, PacketWeaponHakiSlash.ACTION_ASURA_DEAD_MANS_GAME, charge);
    }

    /** Each player tick: the mode ends when its time is up; while on, its aura shows. */
    public static void tick(EntityPlayerMP p) {
        if (p == null || p.field_70170_p == null || p.field_70170_p.field_72995_K) return;
        long until = HexUnifiedNBT.entityData(p).func_74763_f(TAG_UNTIL);
        // With no mode stored, there is no end to check and no aura.
        if (until == 0L) return;
        long now = p.field_70170_p.func_82737_E();
        // From the end tick on, the mode ends; until then the aura shows on every 5th world tick.
        if (now >= until) {
            end(p, "\u00a75[Asura] \u00a77Asura mode faded.");
        } else if (now % 5L == 0L && p.field_70170_p instanceof WorldServer) {
            ((WorldServer) p.field_70170_p).func_147487_a("reddust", p.field_70165_t, p.field_70163_u + 1.0D, p.field_70161_v, 6, 0.5D, 0.9D, 0.5D, 0.0D);
        }
    }

    public static void resetTransientState(EntityPlayerMP p, boolean syncClient) {
        if (p == null) return;
        HexUnifiedNBT.entityData(p).func_82580_o(TAG_UNTIL);
        // A remaining time of 0 tells the client the countdown is over.
        if (syncClient) WeaponHakiSlashController.sync(p, 0, 1, ACTION_TOGGLE);
    }

    private static boolean require(EntityPlayerMP p, String name) {
        if (isActive(p)) return true;
        if (p != null) p.func_145747_a(new ChatComponentText("\u00a75[" + name + "] \u00a77Enter Asura mode first."));
        return false;
    }

    private static void end(EntityPlayerMP p, String msg) {
        resetTransientState(p, true);
        p.func_145747_a(new ChatComponentText(msg));
    }
}
