// Stand-in for Minecraft 1.7.10's RenderItem (stubs/): item icons in GUIs are recorded in `frame` (the host clears it
// each frame); the count/overlay text is drawn through the font renderer.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.item.ItemStack;
import org.lwjgl.opengl.GL11;

public class RenderItem {
    /** One item icon drawn at GUI coordinates. */
    public static final class Drawn {
        public final ItemStack stack;
        public final int x, y;
        public Drawn(ItemStack stack, int x, int y) { this.stack = stack; this.x = x; this.y = y; }
    }

    public final List<Drawn> frame = new ArrayList<Drawn>();

    /** renderItemAndEffectIntoGUI */
    public void func_82406_b(FontRenderer font, TextureManager textures, ItemStack stack, int x, int y) {
        if (stack != null && stack.func_77973_b() != null) frame.add(new Drawn(stack, x, y));
    }

    /** renderItemOverlayIntoGUI: the stack size (when above 1) or the given text, at the slot's bottom right. */
    public void func_94148_a(FontRenderer font, TextureManager textures, ItemStack stack, int x, int y, String text) {
        if (stack == null || (stack.field_77994_a <= 1 && text == null)) return;
        String s = text == null ? String.valueOf(stack.field_77994_a) : text;
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        font.func_78261_a(s, x + 19 - 2 - font.func_78256_a(s), y + 6 + 3, 0xFFFFFF);
        GL11.glEnable(GL11.GL_LIGHTING);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    public void clearFrame() { frame.clear(); }
}
