// Stand-in for Minecraft 1.7.10's Gui (stubs/): the 2D drawing helpers. Rectangles draw nothing but leave the GL
// state as the real ones do; text goes through the FontRenderer (which records it).
package net.minecraft.client.gui;

import net.minecraft.client.renderer.Tessellator;
import org.lwjgl.opengl.GL11;

public class Gui {
    /** zLevel */
    protected float field_73735_i;

    /** drawRect(left, top, right, bottom, argb): leaves blending off, texturing on, the colour set to argb. */
    public static void func_73734_a(int left, int top, int right, int bottom, int color) {
        if (left < right) { int t = left; left = right; right = t; }
        if (top < bottom) { int t = top; top = bottom; bottom = t; }
        Tessellator t = Tessellator.field_78398_a;
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4f((color >> 16 & 255) / 255.0F, (color >> 8 & 255) / 255.0F, (color & 255) / 255.0F, (color >> 24 & 255) / 255.0F);
        t.func_78382_b();
        t.func_78377_a(left, bottom, 0); t.func_78377_a(right, bottom, 0); t.func_78377_a(right, top, 0); t.func_78377_a(left, top, 0);
        t.func_78381_a();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_BLEND);
    }

    /** drawGradientRect: leaves blending off, alpha test and texturing on. */
    protected void func_73733_a(int left, int top, int right, int bottom, int colorTop, int colorBottom) {
        Tessellator t = Tessellator.field_78398_a;
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glShadeModel(GL11.GL_SMOOTH);
        t.func_78382_b();
        t.func_78377_a(right, top, field_73735_i); t.func_78377_a(left, top, field_73735_i);
        t.func_78377_a(left, bottom, field_73735_i); t.func_78377_a(right, bottom, field_73735_i);
        t.func_78381_a();
        GL11.glShadeModel(GL11.GL_FLAT);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }

    /** drawCenteredString (with shadow) */
    public void func_73732_a(FontRenderer font, String s, int x, int y, int color) {
        font.func_78261_a(s, x - font.func_78256_a(s) / 2, y, color);
    }

    /** drawTexturedModalRect */
    public void func_73729_b(int x, int y, int u, int v, int width, int height) {
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        t.func_78374_a(x, y + height, field_73735_i, u, v + height);
        t.func_78374_a(x + width, y + height, field_73735_i, u + width, v + height);
        t.func_78374_a(x + width, y, field_73735_i, u + width, v);
        t.func_78374_a(x, y, field_73735_i, u, v);
        t.func_78381_a();
    }
}
