/*
 * Keeps one client-side buff snapshot in the player's entity NBT and draws it as a framed icon
 * with a countdown label after the hotbar renders. syncBuff writes the id, remaining ticks,
 * maximum, amplifier and a wall-clock stamp. hasActiveBuff, getActiveShelfLabel and onHud each
 * subtract the ticks elapsed since that stamp, so the countdown advances without further syncs. A
 * buff counts as present only while the id, stored time and stamp are all positive and the
 * computed remainder is still above zero.
 */
package com.example.examplemod.client.hud;

import com.example.examplemod.client.fxrender.HexFxTextureHelper;
import com.example.examplemod.util.HexUnifiedNBT;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderGameOverlayEvent;

import org.lwjgl.opengl.GL11;

/**
 * A small status icon with a countdown label that sits beside JRMCore's Player Statuses.
 *
 * Its position comes from JrmStatusShelfBridge; getShelfAdvance reports the measured width
 * so following elements do not overlap the text.
 */
@SideOnly(Side.CLIENT)
public final class DragonWishBuffHudOverlay {

    private static final ResourceLocation ICON_WISH_BUFF =
            new ResourceLocation("hexcolortext", "textures/gui/hud/wish_buff_icon.png");

    /**
     * syncBuff writes these five keys together or removes all five together.
     */
    private static final String KEY_ID = "hexBuffId";
    private static final String KEY_TIME = "hexBuffTime";
    private static final String KEY_MAX_TIME = "hexBuffMaxTime";
    private static final String KEY_AMP = "hexBuffAmp";
    private static final String KEY_STAMP = "hexBuffStamp";

    /**
     * Stores a synced buff snapshot on the client player. The remaining duration then counts
     * down on the client from this snapshot.
     */
    public static void syncBuff(int buffId, int remainingTicks, int maxTicks, int amp) {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc == null || mc.field_71439_g == null) return;

            NBTTagCompound tag = HexUnifiedNBT.entityData(mc.field_71439_g);
            if (tag == null) return;

            // Clamps remaining ticks to 0..max and max to at least 1. For example remainingTicks
            // 500 with maxTicks 0 stores max 1 and rem 1.
            int rem = Math.max(0, remainingTicks);
            int max = Math.max(1, maxTicks);
            if (rem > max) rem = max;

            // A non-positive id or an empty remainder removes every key instead of writing zeros,
            // which clears the snapshot.
            if (buffId <= 0 || rem <= 0) {
                tag.func_82580_o(KEY_ID);
                tag.func_82580_o(KEY_TIME);
                tag.func_82580_o(KEY_MAX_TIME);
                tag.func_82580_o(KEY_AMP);
                tag.func_82580_o(KEY_STAMP);
                return;
            }

            tag.func_74768_a(KEY_ID, buffId);
            tag.func_74768_a(KEY_TIME, rem);
            tag.func_74768_a(KEY_MAX_TIME, max);
            tag.func_74768_a(KEY_AMP, Math.max(0, amp));
            // The countdown is measured against this stamp, so every sync restarts it from the new
            // remaining value.
            tag.func_74772_a(KEY_STAMP, clientHudTick());
        } catch (Throwable ignored) {}
    }

    public static boolean hasActiveBuff() {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc == null || mc.field_71439_g == null) return false;
            NBTTagCompound tag = HexUnifiedNBT.entityData(mc.field_71439_g);
            if (tag == null) return false;
            int rem0 = safeInt(tag, KEY_TIME);
            long stamp = safeLong(tag, KEY_STAMP);
            // The elapsed time is clamped at 0 so a clock that moves backwards cannot add time.
            // For example rem0 200 stamped at 1000 and read at 1150 leaves 50 ticks.
            return safeInt(tag, KEY_ID) > 0 && rem0 > 0 && stamp > 0L
                    && (rem0 - Math.max(0L, clientHudTick() - stamp)) > 0L;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static int getShelfAdvance(Minecraft mc) {
        // 18 is the width of the icon frame alone, used when there is no font renderer or no
        // active label.
        if (mc == null || mc.field_71466_p == null) return 18;
        String label = getActiveShelfLabel(mc);
        return label.length() == 0 ? 18 : 20 + mc.field_71466_p.func_78256_a(label); // the label is drawn at x + 20
    }

    @SubscribeEvent
    public void onHud(RenderGameOverlayEvent.Post event) {
        // Runs once per frame after the HOTBAR element. It stays hidden while mc.field_71462_r is
        // set or there is no player or world.
        if (event == null || event.type != RenderGameOverlayEvent.ElementType.HOTBAR) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null || mc.field_71441_e == null) return;
        if (mc.field_71462_r != null) return;

        NBTTagCompound tag = HexUnifiedNBT.entityData(mc.field_71439_g);
        if (tag == null) return;

        int buffId = safeInt(tag, KEY_ID);
        int rem0 = safeInt(tag, KEY_TIME);
        int max = Math.max(1, safeInt(tag, KEY_MAX_TIME));
        int amp = Math.max(0, safeInt(tag, KEY_AMP));
        long stamp = safeLong(tag, KEY_STAMP);
        if (buffId <= 0 || rem0 <= 0 || stamp <= 0L) return;

        // Uses the same elapsed-tick subtraction as hasActiveBuff, so the overlay and the width
        // report agree on when the buff ends.
        long rem = rem0 - Math.max(0L, clientHudTick() - stamp);
        if (rem <= 0L) return;

        int x = JrmStatusShelfBridge.getDragonWishX(mc);
        int y = JrmStatusShelfBridge.getDragonWishY(mc);
        // Id 2 gets a green frame and every other id a yellow one, matching the name choice in
        // buildShelfLabel.
        int color = buffId == 2 ? 0x7CFF6B : 0xFFE66D;


        // The attribute and matrix pushes are popped in finally, so the blend, texture and colour
        // changes here do not leak into later HUD drawing, even when drawing throws.
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        GL11.glPushMatrix();
        try {
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

            drawIconFrame(mc, x, y, color);

            String label = buildShelfLabel(buffId, amp, rem);
            int textColor = JrmStatusShelfBridge.getNativeTextColor();
            mc.field_71466_p.func_78276_b(label, x + 20, y + 12, textColor);
        } finally {
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glPopMatrix();
            GL11.glPopAttrib();
        }
    }

    private static void drawIconFrame(Minecraft mc, int x, int y, int rgb) {
        // Draws a translucent 18x18 background, then four 1-pixel border strips, then the 16x16
        // icon inset by one pixel.
        Gui.func_73734_a(x, y, x + 18, y + 18, 0x54000000);
        Gui.func_73734_a(x, y, x + 18, y + 1, withAlpha(rgb, 150));
        Gui.func_73734_a(x, y + 17, x + 18, y + 18, withAlpha(rgb, 150));
        Gui.func_73734_a(x, y + 1, x + 1, y + 17, withAlpha(rgb, 150));
        Gui.func_73734_a(x + 17, y + 1, x + 18, y + 17, withAlpha(rgb, 150));
        HexFxTextureHelper.drawHudTexture(ICON_WISH_BUFF, x + 1, y + 1, 16, 16, 0.96F, 0xFFFFFF);
    }

    // Wall-clock time in 50 ms steps (one game tick).
    private static long clientHudTick() {
        // Because this is wall-clock time, the countdown keeps running while the game is paused.
        return System.currentTimeMillis() / 50L;
    }

    private static String getActiveShelfLabel(Minecraft mc) {
        try {
            if (mc == null || mc.field_71439_g == null) return "";
            NBTTagCompound tag = HexUnifiedNBT.entityData(mc.field_71439_g);
            if (tag == null) return "";
            int buffId = safeInt(tag, KEY_ID);
            int amp = Math.max(0, safeInt(tag, KEY_AMP));
            int rem0 = safeInt(tag, KEY_TIME);
            long stamp = safeLong(tag, KEY_STAMP);
            if (buffId <= 0 || rem0 <= 0 || stamp <= 0L) return "";

            long rem = rem0 - Math.max(0L, clientHudTick() - stamp);
            if (rem <= 0L) return "";
            return buildShelfLabel(buffId, amp, rem);
        } catch (Throwable ignored) {
            return "";
        }
    }

    private static String buildShelfLabel(int buffId, int amp, long ticks) {
        String name = buffId == 2 ? "PorungaPower" : "ShenronPower";
        String bonus = amp > 0 ? "+" + compact(amp) : "";
        return name + bonus + "(" + formatNativeTime(ticks) + ")";
    }

    /**
     * Rounds up to whole seconds, with a minimum of 1. For example 1 tick gives "1s", 1210 ticks
     * gives 61 s and so "1m", and 90000 ticks gives 4500 s and so "1h15m". Leftover seconds are
     * dropped once the value reaches a minute.
     */
    private static String formatNativeTime(long ticks) {
        int total = Math.max(1, (int) Math.ceil(ticks / 20.0));
        if (total >= 3600) {
            int hours = total / 3600;
            int minutes = (total % 3600) / 60;
            return minutes > 0 ? hours + "h" + minutes + "m" : hours + "h";
        }
        if (total >= 60) {
            return (total / 60) + "m";
        }
        return total + "s";
    }

    /**
     * Integer division truncates, so 1500 gives "1k" and 2_500_000 gives "2m".
     */
    private static String compact(int value) {
        if (value >= 1_000_000) return (value / 1_000_000) + "m";
        if (value >= 1_000) return (value / 1_000) + "k";
        return String.valueOf(value);
    }

    /**
     * Returns 0 for a null tag or key, or when the read throws. safeLong does the same with 0L.
     */
    private static int safeInt(NBTTagCompound tag, String key) {
        try { return tag == null || key == null ? 0 : tag.func_74762_e(key); }
        catch (Throwable ignored) { return 0; }
    }

    private static long safeLong(NBTTagCompound tag, String key) {
        try { return tag == null || key == null ? 0L : tag.func_74763_f(key); }
        catch (Throwable ignored) { return 0L; }
    }

    /**
     * Clamps alpha to 0..255 and puts it in the top byte. For example withAlpha(0x7CFF6B, 150)
     * gives 0x967CFF6B.
     */
    private static int withAlpha(int rgb, int alpha) {
        if (alpha < 0) alpha = 0;
        if (alpha > 255) alpha = 255;
        return (alpha << 24) | (rgb & 0xFFFFFF);
    }
}
