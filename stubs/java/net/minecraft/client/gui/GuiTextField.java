// Stand-in for Minecraft 1.7.10's GuiTextField (stubs/): a one-line text box with a cursor; typing edits it while it
// has the focus; drawing it draws its text (recorded by the font renderer).
package net.minecraft.client.gui;

import org.lwjgl.input.Keyboard;

public class GuiTextField extends Gui {
    private final FontRenderer font;
    public int field_146209_f, field_146210_g;   // x, y
    private final int width, height;
    private String text = "";
    private int maxLength = 32, cursor;
    private boolean focused, enabled = true, visible = true, background = true;

    public GuiTextField(FontRenderer font, int x, int y, int width, int height) {
        this.font = font; field_146209_f = x; field_146210_g = y; this.width = width; this.height = height;
    }

    /** setText (cut to the maximum length); the cursor goes to the end. */
    public void func_146180_a(String s) {
        text = s == null ? "" : s.length() > maxLength ? s.substring(0, maxLength) : s;
        cursor = text.length();
    }

    /** getText */
    public String func_146179_b() { return text; }

    /** setMaxStringLength (cuts the text if longer) */
    public void func_146203_f(int length) {
        maxLength = length;
        if (text.length() > length) func_146180_a(text);
    }

    /** textboxKeyTyped: true when the box used the key (it must have the focus). */
    public boolean func_146201_a(char c, int key) {
        if (!focused) return false;
        switch (key) {
            case Keyboard.KEY_BACK:
                if (enabled && cursor > 0) { text = text.substring(0, cursor - 1) + text.substring(cursor); cursor--; }
                return true;
            case Keyboard.KEY_DELETE:
                if (enabled && cursor < text.length()) text = text.substring(0, cursor) + text.substring(cursor + 1);
                return true;
            case Keyboard.KEY_HOME: cursor = 0; return true;
            case Keyboard.KEY_END: cursor = text.length(); return true;
            case Keyboard.KEY_LEFT: cursor = Math.max(0, cursor - 1); return true;
            case Keyboard.KEY_RIGHT: cursor = Math.min(text.length(), cursor + 1); return true;
            default:
                if (c < 32 || c == 127 || c == '\u00a7') return false;
                if (enabled && text.length() < maxLength) { text = text.substring(0, cursor) + c + text.substring(cursor); cursor++; }
                return true;
        }
    }

    /** mouseClicked: a click inside gives the focus, one outside takes it away. */
    public void func_146192_a(int mouseX, int mouseY, int button) {
        boolean inside = mouseX >= field_146209_f && mouseX < field_146209_f + width && mouseY >= field_146210_g && mouseY < field_146210_g + height;
        // The mouse button is ignored and the cursor never moves to the click, unlike Minecraft,
        // which places it on a left click.
        func_146195_b(inside);
    }

    /** drawTextBox: border, then the text that fits. */
    public void func_146194_f() {
        if (!visible) return;
        if (background) {
            func_73734_a(field_146209_f - 1, field_146210_g - 1, field_146209_f + width + 1, field_146210_g + height + 1, 0xFFA0A0A0);
            func_73734_a(field_146209_f, field_146210_g, field_146209_f + width, field_146210_g + height, 0xFF000000);
        }
        int x = background ? field_146209_f + 4 : field_146209_f;
        int y = background ? field_146210_g + (height - 8) / 2 : field_146210_g;
        // Always drawn from the first character with no cursor, unlike Minecraft, which scrolls to
        // keep the cursor shown.
        font.func_78261_a(font.func_78269_a(text, background ? width - 8 : width), x, y, enabled ? 0xE0E0E0 : 0x707070);
    }

    /** setFocused */
    public void func_146195_b(boolean f) {
        focused = f;
    }
}
