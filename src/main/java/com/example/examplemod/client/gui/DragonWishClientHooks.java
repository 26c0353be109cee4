/*
 * Provides static client-side entry points that open the dragon wish screens, either this mod's
 * own screens or the native Dragon Block C wish screen. The custom screens receive whatever screen
 * is showing as their parent so they can return to it. The native screen is opened by reflection
 * and recognised only by its class name; whether that worked decides if a wish session is begun or
 * ended on DbcWishClientHooks. Server-requested opens reply with a PacketMainHubDragonWishAck
 * carrying the same type and token and the open result, so the server learns the outcome even when
 * opening fails.
 */
package com.example.examplemod.client.gui;

import com.example.examplemod.client.DbcWishClientHooks;
import com.example.examplemod.compat.DbcHakiWishIntegration;
import com.example.examplemod.compat.UltimateShenronSummonTracker;
import com.example.examplemod.compat.UltimateShenronVisualState;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketMainHubDragonWishAck;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/** Client-only entry points that open the dragon wish screens. */
@SideOnly(Side.CLIENT)
public final class DragonWishClientHooks {

    private DragonWishClientHooks() {}

    public static void openSummon(int type, int token) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null) return;
        mc.func_147108_a(new GuiDragonWishSummon(type, token));
    }

    /**
     * Passing -1L and -1 as masks puts the socket screen in its local mode, where items are
     * filtered on the client instead of by server bit masks.
     */
    public static void openSocketWish(int source, int amount) {
        openSocketWish(source, amount, -1L, -1);
    }

    public static void openSocketWish(int source, int amount, long mainMask, int armorMask) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null) return;
        // The screen showing now becomes the parent, so the wish screen can go back to it after a
        // choice or a cancel.
        GuiScreen parent = mc.field_71462_r;
        mc.func_147108_a(new GuiDragonSocketWish(source, amount, mainMask, armorMask, parent));
    }

    public static void openWeaponWish(int source) {
        openWeaponWish(source, 0);
    }

    /**
     * Defaults the masks to -1L and -1, the same no-mask values used by the socket overloads.
     */
    public static void openWeaponWish(int source, int mode) {
        openWeaponWish(source, mode, -1L, -1);
    }

    public static void openWeaponWish(int source, int mode, long mainMask, int armorMask) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null) return;
        GuiScreen parent = mc.field_71462_r;
        mc.func_147108_a(new GuiDragonWeaponWish(source, mode, mainMask, armorMask, parent));
    }
    public static void openWeaponGift(int source, ItemStack[] offers) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null) return;
        GuiScreen parent = mc.field_71462_r;
        mc.func_147108_a(new GuiDragonWeaponGiftWish(source, offers, parent));
    }

    /**
     * Resets the ultimate visual state and registers the haki integration, ignoring failures in
     * either. It then reuses a native wish screen that is already showing or opens one for type 0,
     * and begins a type-0 session only if a native screen ends up current.
     */
    public static void beginNativeShenronPipeline() {
        try { UltimateShenronVisualState.clear(); } catch (Throwable ignored) {}
        try { DbcHakiWishIntegration.ensureRegistered(); } catch (Throwable ignored) {}
        Minecraft mc = Minecraft.func_71410_x();
        // The native screen class is matched by its fully qualified name, so this works without a
        // compile-time dependency on that mod.
        boolean nativeOpen = mc != null && mc.field_71462_r != null
            && "JinRyuu.DragonBC.common.Gui.DBCWishGui".equals(mc.field_71462_r.getClass().getName());
        if (!nativeOpen) nativeOpen = openNativeWishScreen(0);
        if (nativeOpen) DbcWishClientHooks.beginWishSession(0);
        else DbcWishClientHooks.endWishSession();
    }

    /**
     * Looks for an earth dragon within the search radius of findNearestDbcDragon and reports true
     * when the ultimate visual is active for that dragon or for its dimension; no world, no
     * player, no dragon or any exception gives false.
     */
    public static boolean isNativeUltimateVisualActive() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71441_e == null || mc.field_71439_g == null) return false;
        try {
            Entity dragon = findNearestDbcDragon(mc);
            return dragon != null
                && (UltimateShenronVisualState.isActiveFor(dragon)
                    || UltimateShenronVisualState.isActiveInDimension(dragon));
        } catch (Throwable ignored) {
            return false;
        }
    }


    /**
     * Returns a three-state Boolean: the tracker's recent decision within 128.0 of the player, or
     * null when there is no world or player or the lookup throws.
     */
    public static Boolean getNativeUltimateDecision() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71441_e == null || mc.field_71439_g == null) return null;
        try {
            return UltimateShenronSummonTracker.getRecentDecision(mc.field_71439_g, 128.0D);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Ends any native session and builds a new ultimate screen with token 0 without showing it;
     * the caller decides when to display it.
     */
    public static GuiScreen createPendingNativeUltimateGui() {
        DbcWishClientHooks.endWishSession();
        return new GuiUltimateShenronWish(0);
    }

    /**
     * Ends the native session, marks the ultimate visual active, then shows the ultimate screen
     * and pushes server state 2 into it.
     */
    public static void openNativeUltimateUpgrade() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null) return;
        DbcWishClientHooks.endWishSession();
        try {
            Entity dragon = findNearestDbcDragon(mc);
            if (dragon != null) {
                UltimateShenronVisualState.activate(dragon);
                UltimateShenronSummonTracker.applyUltimateDisplayName(dragon);
            } else if (mc.field_71441_e != null && mc.field_71441_e.field_73011_w != null) {
                UltimateShenronVisualState.activate(mc.field_71441_e.field_73011_w.field_76574_g);
            }
        } catch (Throwable ignored) {}

        GuiUltimateShenronWish gui;
        // An ultimate screen that is already showing is reused, so its state is kept instead of
        // being replaced by a fresh one.
        if (mc.field_71462_r instanceof GuiUltimateShenronWish) {
            gui = (GuiUltimateShenronWish) mc.field_71462_r;
        } else {
            gui = new GuiUltimateShenronWish(0);
            mc.func_147108_a(gui);
        }
        gui.applyServerState(2, false);
    }

    /**
     * Unlike the other openers, this does not check mc for null; a null client throws inside the
     * try, so opened stays false and the ACK is still sent.
     */
    public static void openUltimateWish(int type, int token) {
        // The ACK reports whether the screen actually became current.
        Minecraft mc = Minecraft.func_71410_x();
        boolean opened = false;
        try {
            DbcWishClientHooks.endWishSession();
            GuiUltimateShenronWish gui = new GuiUltimateShenronWish(token);
            mc.func_147108_a(gui);
            opened = (mc.field_71462_r == gui);
        } catch (Throwable t) {
            System.err.println("[HexColorText] Ultimate Shenron GUI open failed: " + t);
        }
        HexFracNet.requireChannel().sendToServer(new PacketMainHubDragonWishAck(type, token, opened));
    }

    /**
     * The session is begun only when the native screen really became current, and the ACK reports
     * that same result.
     */
    public static void openNativeWish(int type, int token) {
        boolean opened = openNativeWishScreen(type);
        if (opened) DbcWishClientHooks.beginWishSession(type);
        else DbcWishClientHooks.endWishSession();
        HexFracNet.requireChannel().sendToServer(new PacketMainHubDragonWishAck(type, token, opened));
    }

    /**
     * Reopens the native screen without touching the session or sending an ACK.
     */
    public static boolean reopenNativeWish(int type) {
        return openNativeWishScreen(type);
    }

    public static boolean reopenNativePorunga() {
        return reopenNativeWish(1);
    }

    /**
     * Scans every loaded entity and keeps the closest earth dragon by squared distance. bestSq
     * starts at 128*128 = 16384, so only dragons with a value below that qualify, and on a tie the
     * first one seen is kept. An exception during the scan returns the best match found up to that
     * point.
     */
    private static Entity findNearestDbcDragon(Minecraft mc) {
        if (mc == null || mc.field_71441_e == null || mc.field_71439_g == null) return null;
        Entity best = null;
        double bestSq = 128.0D * 128.0D;
        try {
            for (Object obj : mc.field_71441_e.field_72996_f) {
                if (!(obj instanceof Entity)) continue;
                Entity entity = (Entity) obj;
                if (!UltimateShenronSummonTracker.isEarthDragon(entity)) continue;
                double d = mc.field_71439_g.func_70068_e(entity);
                if (d < bestSq) { bestSq = d; best = entity; }
            }
        } catch (Throwable ignored) {}
        return best;
    }

    private static boolean openNativeWishScreen(int type) {
        // Runs before the null checks, so it happens even when opening later fails.
        DbcWishClientHooks.prepareManagedWishOpen();
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null || mc.field_71441_e == null) return false;
        try {
            // mod_DragonBC is reached only by reflection and its public static instance field is
            // read; if the class or field is missing, the catch below returns false.
            Class<?> dbc = Class.forName("JinRyuu.DragonBC.common.mod_DragonBC");
            Field f = dbc.getField("instance");
            Object instance = f.get(null);
            if (instance == null) return false;
            EntityPlayer player = mc.field_71439_g;
            int guiId = type == 1 ? 3 : 2; // DBC GUI id: 3 for Porunga, 2 for Shenron
            // The player's coordinates are truncated to int by the casts before being passed as
            // the GUI position.
            player.openGui(instance, guiId, mc.field_71441_e,
                (int) player.field_70165_t, (int) player.field_70163_u, (int) player.field_70161_v);
            GuiScreen screen = mc.field_71462_r;
            // Success means the native wish screen class is current after the call, not just that
            // openGui returned.
            return screen != null && "JinRyuu.DragonBC.common.Gui.DBCWishGui".equals(screen.getClass().getName());
        } catch (Throwable t) {
            System.err.println("[HexColorText] Native DBC wish GUI open failed: " + t);
            return false;
        }
    }
}
