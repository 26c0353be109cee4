/*
 * Tracks a client-side wish session in static flags so that, after the wish GUI closes, the client
 * either reopens it locally or asks the server to continue. beginWishSession and endWishSession
 * set and reset the shared state, and handleDragonRemaining reacts to a remaining count. onGuiOpen
 * watches the GUI named by DBC_WISH_GUI open and close. onClientTick counts continuationDelay down
 * on END ticks and then sends PacketMainHubDragonWishContinueRequest, leaving waitingForServer set
 * until handleDragonRemaining clears it. prepareManagedWishOpen arms a one-shot flag that stops
 * the native upgrade request if the GUI opens within 1500 ms.
 */
package com.example.examplemod.client;

import com.example.examplemod.client.gui.DragonWishClientHooks;
import com.example.examplemod.compat.DbcHakiWishIntegration;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketMainHubDragonWishContinueRequest;
import com.example.examplemod.network.PacketNativeShenronUpgradeRequest;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.GuiOpenEvent;

import org.lwjgl.input.Keyboard;

@SideOnly(Side.CLIENT)
public final class DbcWishClientHooks {
    /**
     * Compared with getClass().getName(), so only this exact class name matches and a subclass
     * does not.
     */
    private static final String DBC_WISH_GUI = "JinRyuu.DragonBC.common.Gui.DBCWishGui";

    private static boolean wishSession;
    private static boolean sawWishGui;
    private static boolean waitingForServer;
    /**
     * -1 means nothing is scheduled, a positive value is the END ticks left to wait, and 0 makes
     * the next END tick act.
     */
    private static int continuationDelay = -1;
    /**
     * Holds only 0 or 1 and is passed to reopenNativeWish.
     */
    private static int activeType = 0;
    /**
     * One-shot: the next wish GUI open consumes it whether or not it is still within the time
     * window.
     */
    private static boolean suppressNativeUpgradeOnce;
    private static long suppressNativeUpgradePreparedAt;
    /**
     * Allows one upgrade request per wish GUI open; it is cleared only when a screen closes
     * outside a session.
     */
    private static boolean nativeUpgradeRequested;

    /**
     * Call just before the wish GUI opens: onGuiOpen honours it only if 0 to 1500 ms have passed.
     */
    public static void prepareManagedWishOpen() {
        suppressNativeUpgradeOnce = true;
        suppressNativeUpgradePreparedAt = System.currentTimeMillis();
    }

    public static void beginWishSession(int type) {
        // Any type other than 1 becomes 0; for example 2 maps to 0.
        activeType = type == 1 ? 1 : 0;
        wishSession = true;
        sawWishGui = true;
        waitingForServer = false;
        continuationDelay = -1;
    }

    public static void endWishSession() {
        wishSession = false;
        sawWishGui = false;
        waitingForServer = false;
        continuationDelay = -1;
        activeType = 0;
    }

    public static void beginPorungaSession() {
        beginWishSession(1);
    }

    public static void endPorungaSession() {
        endWishSession();
    }

    /**
     * Clears waitingForServer even outside a session, so a reply always unblocks the tick loop.
     */
    public static void handleDragonRemaining(int remaining) {
        waitingForServer = false;
        if (!wishSession) {
            return;
        }

        if (remaining <= 0) {
            endWishSession();
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null || mc.field_71441_e == null) {
            endWishSession();
            return;
        }

        // While mc.field_71462_r is set, onClientTick retries in 8 ticks and then sends the
        // continue request instead of reopening.
        if (mc.field_71462_r != null) {
            continuationDelay = 8;
            return;
        }

        // If reopening fails, onClientTick retries after 10 ticks.
        if (!DragonWishClientHooks.reopenNativeWish(activeType)) {
            continuationDelay = 10;
            return;
        }

        sawWishGui = true;
        continuationDelay = -1;
    }

    public static void handlePorungaRemaining(int remaining) {
        handleDragonRemaining(remaining);
    }

    @SubscribeEvent
    public void onGuiOpen(GuiOpenEvent event) {
        if (event == null) {
            return;
        }

        if (event.gui != null && DBC_WISH_GUI.equals(event.gui.getClass().getName())) {
            DbcHakiWishIntegration.ensureRegistered();
            boolean suppressThisOpen = false;
            if (suppressNativeUpgradeOnce) {
                long age = System.currentTimeMillis() - suppressNativeUpgradePreparedAt;
                // For example, if it was prepared 2000 ms ago the age is 2000 and the open is not
                // suppressed; a negative age, from a clock that moved back, is not suppressed
                // either.
                suppressThisOpen = age >= 0L && age <= 1500L;
                suppressNativeUpgradeOnce = false;
                suppressNativeUpgradePreparedAt = 0L;
            }
            // The request goes only outside a session and once until the latch is cleared.
            if (!suppressThisOpen && !wishSession && !nativeUpgradeRequested) {
                nativeUpgradeRequested = true;
                Boolean trackedDecision = DragonWishClientHooks.getNativeUltimateDecision();
                boolean preopenUltimate = Boolean.TRUE.equals(trackedDecision);
                if (trackedDecision == null) {
                    // No tracked decision yet; fall back to the current visual state.
                    preopenUltimate = DragonWishClientHooks.isNativeUltimateVisualActive();
                }
                if (preopenUltimate) {
                    // Swaps the screen that is opening for the pending ultimate GUI.
                    event.gui = DragonWishClientHooks.createPendingNativeUltimateGui();
                }
                HexFracNet.requireChannel().sendToServer(new PacketNativeShenronUpgradeRequest());
            }
            // A wish GUI opening during a session cancels any pending continuation.
            if (wishSession) {
                sawWishGui = true;
                waitingForServer = false;
                continuationDelay = -1;
            }
            return;
        }

        // A screen closing outside a session re-arms the upgrade request for the next open.
        if (!wishSession && event.gui == null) {
            nativeUpgradeRequested = false;
        }

        if (wishSession && event.gui == null && sawWishGui) {
            // Holding Escape as the wish GUI closes ends the session instead of continuing it.
            if (Keyboard.isKeyDown(Keyboard.KEY_ESCAPE)) {
                endWishSession();
                return;
            }

            sawWishGui = false;
            waitingForServer = false;
            // Schedules the continue request 8 END ticks after the wish GUI closes.
            continuationDelay = 8;
        }
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event == null || event.phase != TickEvent.Phase.END || !wishSession) {
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null || mc.field_71441_e == null) {
            endWishSession();
            return;
        }

        // While the wish GUI is shown, the countdown is frozen.
        if (mc.field_71462_r != null && DBC_WISH_GUI.equals(mc.field_71462_r.getClass().getName())) {
            sawWishGui = true;
            return;
        }

        if (continuationDelay < 0 || waitingForServer) {
            return;
        }

        if (continuationDelay > 0) {
            continuationDelay--;
            return;
        }

        // Another screen is open, so the request is pushed back another 8 ticks.
        if (mc.field_71462_r != null) {
            continuationDelay = 8;
            return;
        }

        // Set before sending, so each wait sends one request until handleDragonRemaining answers.
        waitingForServer = true;
        continuationDelay = -1;
        HexFracNet.requireChannel().sendToServer(new PacketMainHubDragonWishContinueRequest());
    }
}
