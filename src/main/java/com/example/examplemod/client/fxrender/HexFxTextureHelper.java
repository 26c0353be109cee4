/*
 * Binds the texture, sets a tint from a packed RGB value and an alpha, then emits one quad
 * spanning x to x+w and y to y+h.
 */
package com.example.examplemod.client.fxrender;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/** Draws a whole texture as one tinted quad in HUD space (the caller sets up blending). */
public final class HexFxTextureHelper {
    private HexFxTextureHelper() {}

    public static void drawHudTexture(ResourceLocation tex, int x, int y, int w, int h, float alpha, int rgb) {
        Minecraft.func_71410_x().func_110434_K().func_110577_a(tex);
        // Channels are unpacked as 0xRRGGBB, so 0xFF8000 gives red 1.0, green about 0.5 and blue
        // 0.
        GL11.glColor4f(((rgb >> 16) & 255) / 255.0F, ((rgb >> 8) & 255) / 255.0F, (rgb & 255) / 255.0F, alpha);
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        // Corners go bottom-left, bottom-right, top-right, top-left, with UVs from 0 to 1, so the
        // whole texture is mapped once.
        t.func_78374_a(x, y + h, 0.0D, 0.0D, 1.0D);
        t.func_78374_a(x + w, y + h, 0.0D, 1.0D, 1.0D);
        t.func_78374_a(x + w, y, 0.0D, 1.0D, 0.0D);
        t.func_78374_a(x, y, 0.0D, 0.0D, 0.0D);
        t.func_78381_a();
    }
}
