/*
 * Works out where the Dragon Wish icon and the legacy totem icon go on the HUD, next to JRMCore's
 * status icon row. If captureNativeShelf ran within the last second, its recorded position wins.
 * Otherwise X is found by counting active statuses through reflection into JRMCore's helper class,
 * and Y is a fixed base. The legacy totem is moved past the Dragon Wish icon while a buff is
 * active: sideways for a horizontal row, down one step for a vertical one.
 */
package com.example.examplemod.client.hud;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;

/**
 * Small reflective bridge to JRMCore's Player Statuses HUD. It counts active status icons
 * and returns the first free status slot, so the Dragon Wish icon can sit in the same row.
 */
@SideOnly(Side.CLIENT)
public final class JrmStatusShelfBridge {

    private static final int FALLBACK_BASE_X = 6;
    private static final int FALLBACK_BASE_Y = 34;
    private static final int NATIVE_ICON_STEP = 18;
    private static final int MAX_NATIVE_SLOTS = 16;
    /**
     * A capture older than this many milliseconds is ignored, and the fallback position is used
     * instead.
     */
    private static final long CAPTURE_FRESH_MS = 1_000L;

    /**
     * Set before the lookup is tried, so a failed lookup is not retried. Reads and writes are not
     * synchronized.
     */
    private static boolean lookupDone;
    private static Method statusClientMethod;
    private static Field statusTokensField;

    private static volatile int capturedX = FALLBACK_BASE_X;
    private static volatile int capturedY = FALLBACK_BASE_Y;
    private static volatile int capturedOrientation = 0;
    private static volatile int capturedTextColor = 0;
    private static volatile long capturedAtMs = 0L;

    private JrmStatusShelfBridge() {
    }

    /**
     * Negative occupied offsets count as zero. The timestamp is written last, so a reader that
     * sees it as fresh also sees the values written before it.
     */
    public static void captureNativeShelf(int baseX, int baseY, int orientation, int textColor, int occupiedX, int occupiedY) {
        capturedX = baseX + Math.max(0, occupiedX);
        capturedY = baseY + Math.max(0, occupiedY);
        capturedOrientation = orientation;
        capturedTextColor = textColor;
        capturedAtMs = System.currentTimeMillis();
    }

    public static int getDragonWishX(Minecraft mc) {
        if (hasFreshNativeCapture()) return capturedX;

        int nativeCount = countNativeStatuses(mc == null ? null : mc.field_71439_g);
        // The status count is clamped to 0..16. For example, 3 statuses give 6 + 3*18 = 60, and
        // the largest possible result is 6 + 16*18 = 294.
        return FALLBACK_BASE_X + Math.min(MAX_NATIVE_SLOTS, Math.max(0, nativeCount)) * NATIVE_ICON_STEP;
    }

    public static int getDragonWishY(Minecraft mc) {
        if (hasFreshNativeCapture()) return capturedY;
        return FALLBACK_BASE_Y;
    }

    public static int getNativeTextColor() {
        return hasFreshNativeCapture() ? capturedTextColor : 0;
    }

    public static boolean isNativeVertical() {
        // Any nonzero orientation counts as vertical.
        return hasFreshNativeCapture() && capturedOrientation != 0;
    }

    public static int getLegacyTotemX(Minecraft mc) {
        int x = getDragonWishX(mc);
        if (DragonWishBuffHudOverlay.hasActiveBuff() && !isNativeVertical()) {
            x += DragonWishBuffHudOverlay.getShelfAdvance(mc);
        }
        return x;
    }

    public static int getLegacyTotemY(Minecraft mc) {
        int y = getDragonWishY(mc);
        if (DragonWishBuffHudOverlay.hasActiveBuff() && isNativeVertical()) {
            y += NATIVE_ICON_STEP;
        }
        return y;
    }

    private static boolean hasFreshNativeCapture() {
        long at = capturedAtMs;
        // A timestamp of zero means nothing has been captured yet.
        return at > 0L && (System.currentTimeMillis() - at) <= CAPTURE_FRESH_MS;
    }

    private static int countNativeStatuses(EntityPlayer player) {
        if (player == null) return 0;
        ensureReflection();
        if (statusClientMethod == null || statusTokensField == null) return 0;

        try {
            Object rawValue = statusClientMethod.invoke(null, player);
            Object tokensValue = statusTokensField.get(null);
            if (!(rawValue instanceof String) || !(tokensValue instanceof String[])) return 0;

            String raw = (String) rawValue;
            String[] tokens = (String[]) tokensValue;
            if (raw.length() == 0 || tokens == null) return 0;

            int count = 0;
            for (int i = 0; i < tokens.length; i++) {
                String token = tokens[i];
                // Each non-empty token adds one if it appears anywhere in the client status
                // string. Repeated appearances of the same token still count once.
                if (token != null && token.length() > 0 && raw.contains(token)) count++;
            }
            return count;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    private static void ensureReflection() {
        if (lookupDone) return;
        lookupDone = true;
        try {
            Class<?> cls = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            statusClientMethod = cls.getMethod("StusEfctsClient", EntityPlayer.class);
            statusTokensField = cls.getField("StusEfcts");
        } catch (Throwable ignored) {
            statusClientMethod = null;
            statusTokensField = null;
        }
    }
}
