/*
 * Draws a textured badge in three passes: an additive tinted halo one pixel larger on each side,
 * the icon itself with normal alpha blending, then an additive vertical glint band. A clock value
 * drives a pulse and the band's position, so each call draws the next animation frame. Blend
 * function and colour are reset at the end.
 */
package com.example.examplemod.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * Animation en GL pur pour le badge d'origine :
 * - halo qui respire,
 * - léger balayage de reflet.
 */
public final class OriginBadgeAnimator {

    private OriginBadgeAnimator() { }

    public static void draw(ResourceLocation tex, int x, int y, int w, int h, float alpha) {
        if (tex == null || w <= 0 || h <= 0) {
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.func_110434_K() == null) {
            return;
        }

        // Masking to the low 32 bits keeps t non-negative, so the modulo results below stay
        // positive.
        long t = Minecraft.func_71386_F() & 0xFFFFFFFFL;
        // Pulse cycles from 0 to 1 and back every 1500 clock units; for example t%1500=375 gives
        // sin(π/2)=1, so pulse is 1.
        float pulse = 0.5F + 0.5F * (float) Math.sin((t % 1500L) / 1500.0 * Math.PI * 2.0);
        float sweep = (t % 2100L) / 2100.0F;

        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_LIGHTING);

        // halo additif légèrement plus grand que l'icône
        mc.func_110434_K().func_110577_a(tex);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        GL11.glColor4f(1.0F, 0.58F + 0.18F * pulse, 0.12F, alpha * (0.10F + 0.08F * pulse));
        quad(x - 1, y - 1, w + 2, h + 2, 0.0, 0.0, 1.0, 1.0);

        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4f(1.0F, 0.93F + 0.07F * pulse, 0.78F + 0.22F * pulse, alpha);
        quad(x, y, w, h, 0.0, 0.0, 1.0, 1.0);

        float sweepW = 0.18F;
        // Start runs from -0.18 to 1.18, so the band enters and leaves fully outside the icon;
        // sweep 0.5 gives start 0.5 and end 0.68.
        float start = sweep * (1.0F + sweepW * 2.0F) - sweepW;
        float end = start + sweepW;
        float u0 = Math.max(0.0F, start);
        float u1 = Math.min(1.0F, end);
        // The band is clipped to the icon's 0..1 range and skipped when wholly outside it.
        if (u1 > u0) {
            float dx0 = x + w * u0;
            float dx1 = x + w * u1;
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            // reflet chaud en bande verticale
            GL11.glColor4f(1.0F, 0.96F, 0.60F, alpha * (0.22F + 0.12F * pulse));
            quad(dx0, y, dx1 - dx0, h, u0, 0.0, u1, 1.0);
        }

        // Restores standard blending and a white colour so later drawing is not tinted.
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private static void quad(int x, int y, int w, int h, double u0, double v0, double u1, double v1) {
        quad((double) x, (double) y, (double) w, (double) h, u0, v0, u1, v1);
    }

    private static void quad(double x, double y, double w, double h, double u0, double v0, double u1, double v1) {
        Tessellator tessellator = Tessellator.field_78398_a;
        tessellator.func_78382_b();
        // Vertices go bottom-left, bottom-right, top-right, top-left, all at depth 420.
        tessellator.func_78374_a(x, y + h, 420.0D, u0, v1);
        tessellator.func_78374_a(x + w, y + h, 420.0D, u1, v1);
        tessellator.func_78374_a(x + w, y, 420.0D, u1, v0);
        tessellator.func_78374_a(x, y, 420.0D, u0, v0);
        tessellator.func_78381_a();
    }
}
