/*
 * Shows a centred panel with a title and two text lines, and returns to the screen it was opened
 * from on Backspace, Escape or right click. The constructor replaces null strings so drawing never
 * concatenates null. The draw pass sizes the panel from the current window width on each frame.
 */
package com.example.examplemod.client.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;

/**
 * Simple fallback screen showing a title and two lines of text.
 * Backspace, Esc or right click returns to the parent screen.
 */
@SideOnly(Side.CLIENT)
public class GuiHexHubPlaceholder extends GuiScreen {

    private final GuiScreen parent;
    private final String title;
    private final String line1;
    private final String line2;

    public GuiHexHubPlaceholder(GuiScreen parent, String title, String line1, String line2) {
        this.parent = parent;
        this.title = title == null ? "HexColorText" : title;
        this.line1 = line1 == null ? "" : line1;
        this.line2 = line2 == null ? "" : line2;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();

        // Width is 40 pixels narrower than the window, up to 470; a 300-wide window gives a width
        // of 260 placed at x 20. Height is fixed at 180.
        int w = Math.min(470, this.field_146294_l - 40);
        int h = 180;
        int x = (this.field_146294_l - w) / 2;
        int y = (this.field_146295_m - h) / 2;
        func_73734_a(x, y, x + w, y + h, 0xe8101722);
        // The inner rectangle is inset by 2 pixels, leaving a border in the outer colour.
        func_73734_a(x + 2, y + 2, x + w - 2, y + h - 2, 0xb8152131);
        this.func_73732_a(this.field_146289_q, "§b" + this.title, this.field_146294_l / 2, y + 24, 0xffffff);
        this.func_73732_a(this.field_146289_q, "§f" + this.line1, this.field_146294_l / 2, y + 70, 0xffffff);
        this.func_73732_a(this.field_146289_q, "§7" + this.line2, this.field_146294_l / 2, y + 92, 0xb8c7d6);
        this.func_73732_a(this.field_146289_q, "§8Backspace / Esc / Right Click §7— Back",
                this.field_146294_l / 2, y + h - 30, 0x8ea2b5);

        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // Esc (1) or Backspace (14) returns to the parent screen.
        if (keyCode == Keyboard.KEY_ESCAPE || keyCode == Keyboard.KEY_BACK) {
            // Reopens the stored parent instance rather than building a new screen.
            this.field_146297_k.func_147108_a(this.parent);
            return;
        }
        super.func_73869_a(typedChar, keyCode);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int button) {
        if (button == 1) { // RMB back.
            this.field_146297_k.func_147108_a(this.parent);
            return;
        }
        super.func_73864_a(mouseX, mouseY, button);
    }

    @Override
    public boolean func_73868_f() {
        // The game keeps running behind the panel.
        return false;
    }
}
