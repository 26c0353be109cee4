/*
 * Shows a menu screen of three mode buttons over a full-screen gradient and opens the item picker
 * in the mode clicked. The panel is centred and kept 24 px smaller than the screen, at most
 * 300x200. The draw and click methods each work out the same panel and button geometry on their
 * own, so the two must change together. drawTex and the three textures are package-private because
 * the station screens draw with them too.
 */
package com.example.examplemod.client.gui;

import com.example.examplemod.client.fxrender.HexFxTextureHelper;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * Hex Socket station hub: Socket / Unsocket / Open slots, each opening the item picker in that mode.
 */
@SideOnly(Side.CLIENT)
public final class GuiHubMenu extends GuiScreen {

    /**
     * Package-private so GuiHexSocketStation draws with the same panel and button art.
     */
    static final ResourceLocation PANEL =
            new ResourceLocation("hexcolortext", "textures/gui/bt3_native/panel4.png");
    static final ResourceLocation ITEM_BUTTON =
            new ResourceLocation("hexcolortext", "textures/gui/bt3_native/btn2.png");
    static final ResourceLocation ITEM_BUTTON_HOVER =
            new ResourceLocation("hexcolortext", "textures/gui/bt3_native/btn1.png");

    /**
     * Parallel arrays: index i of MODES, LABELS and HINTS describes one button. Both loops run to
     * MODES.length, so the other two need at least as many entries.
     */
    private static final String[] MODES = {"socket", "unsocket", "open"};
    private static final String[] LABELS = {"SOCKET", "UNSOCKET", "OPEN SLOTS"};
    private static final String[] HINTS = {
            "§7Insert a gem into an open socket",
            "§7Take socketed gems back out",
            "§7Unlock one more socket slot"
    };

    private final EntityPlayer player;

    public GuiHubMenu(EntityPlayer player) {
        this.player = player;
    }

    @Override
    public boolean func_73868_f() { return false; }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_73733_a(0, 0, field_146294_l, field_146295_m, 0xD7071119, 0xE3081B24);
        // For a 250 px wide screen, panelW = min(226, 300) = 226 and left = (250 - 226) / 2 = 12.
        int panelW = Math.min(field_146294_l - 24, 300);
        int panelH = Math.min(field_146295_m - 24, 200);
        int left = (field_146294_l - panelW) / 2;
        int top = (field_146295_m - panelH) / 2;
        drawTex(PANEL, left, top, panelW, panelH, 1.0f);

        func_73732_a(field_146289_q, "§lHEX SOCKET STATION", field_146294_l / 2, top + 15, 0x65F3FF);
        func_73732_a(field_146289_q, "§fChoose what to do at the station", field_146294_l / 2, top + 29, 0xE6F8FF);

        for (int i = 0; i < MODES.length; i++) {
            // Buttons are 34 high on a 40 px pitch, leaving 6 px gaps; the third starts at
            // top+124.
            int x = left + 30, y = top + 44 + i * 40, w = panelW - 60, h = 34;
            boolean hover = inside(mouseX, mouseY, x, y, w, h);
            drawTex(hover ? ITEM_BUTTON_HOVER : ITEM_BUTTON, x, y, w, h, hover ? 1.0f : 0.96f);
            // The third label is always gold; the others turn white on hover.
            func_73732_a(field_146289_q, "§l" + LABELS[i], x + w / 2, y + 7, i == 2 ? 0xFFD466 : (hover ? 0xFFFFFF : 0xD8E6EA));
            func_73732_a(field_146289_q, HINTS[i], x + w / 2, y + 20, 0xFFFFFF);
        }

        func_73732_a(field_146289_q, "§7Esc to close", field_146294_l / 2, top + panelH - 17, 0xFFFFFF);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int button) {
        if (button == 0) {
            // Must match the geometry in the draw method exactly, or clicks would land off the
            // drawn buttons.
            int panelW = Math.min(field_146294_l - 24, 300);
            int panelH = Math.min(field_146295_m - 24, 200);
            int left = (field_146294_l - panelW) / 2;
            int top = (field_146295_m - panelH) / 2;
            for (int i = 0; i < MODES.length; i++) {
                if (inside(mouseX, mouseY, left + 30, top + 44 + i * 40, panelW - 60, 34)) {
                    // Replaces this screen with the picker, passing the player and the mode string
                    // the picker is opened in.
                    field_146297_k.func_147108_a(new GuiHexSocketUnifiedPicker(player, MODES[i]));
                    return;
                }
            }
        }
        super.func_73864_a(mouseX, mouseY, button);
    }

    private static boolean inside(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** A whole texture as one quad, blended; also the station screens' panels and buttons. */
    static void drawTex(ResourceLocation tex, int x, int y, int w, int h, float alpha) {
        // Turns on texturing and alpha blending before the textured draw, then resets the GL
        // colour to opaque white, so later drawing does not start from the colour state left
        // behind.
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        HexFxTextureHelper.drawHudTexture(tex, x, y, w, h, alpha, 0xFFFFFF);
        GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    }
}
