/*
 * Provides a client screen that edits a HexNpcAuraGradientData.Config in place, covering an on/off
 * flag, a mode toggled between 0 and 1, a bounded speed, and three colours typed as hex text. The
 * layout method centres a fixed 286x202 panel and stores its corner in left/top, which drawing
 * reuses for every label and swatch. Typed colours reach the config through commitFields, which
 * runs after a consumed keystroke, before every button action, on close, and before returning to
 * the parent screen. Text that fails validation leaves the stored colour unchanged.
 */
package com.example.examplemod.client;

import com.example.examplemod.compat.HexNpcAuraGradientData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;

import org.lwjgl.input.Keyboard;

public final class HexNpcAuraGradientEditor extends GuiScreen {
    /**
     * Button ids; the button handler dispatches on these values, so each must be distinct.
     */
    private static final int ENABLE = 1;
    private static final int MODE = 2;
    private static final int SPEED_DOWN = 3;
    private static final int SPEED_UP = 4;
    private static final int DONE = 5;

    private final GuiScreen parent;
    private final Object aura;
    /**
     * Never null after construction, since the constructor substitutes a default Config when given
     * null.
     */
    private final HexNpcAuraGradientData.Config config;
    /**
     * Null until the layout method runs, which is why the input and drawing handlers check each
     * field before use.
     */
    private GuiTextField color1;
    private GuiTextField color2;
    private GuiTextField color3;
    private int left;
    private int top;

    public HexNpcAuraGradientEditor(GuiScreen parent, Object aura, HexNpcAuraGradientData.Config config) {
        this.parent = parent;
        this.aura = aura;
        this.config = config == null ? new HexNpcAuraGradientData.Config() : config;
    }

    @Override
    public void func_73866_w_() {
        Keyboard.enableRepeatEvents(true);
        // Clearing first keeps repeated layout passes from stacking duplicate buttons.
        this.field_146292_n.clear();

        int panelW = 286;
        int panelH = 202;
        // For a screen 480 wide, left is (480 - 286) / 2 = 97; the drawing method repeats the 286
        // and 202 constants, so they must change together.
        this.left = (this.field_146294_l - panelW) / 2;
        this.top = (this.field_146295_m - panelH) / 2;

        // Fields are rebuilt from the config each pass, so any text must already be committed for
        // it to survive a re-layout.
        this.color1 = makeField(this.left + 104, this.top + 74, this.config.color1);
        this.color2 = makeField(this.left + 104, this.top + 98, this.config.color2);
        this.color3 = makeField(this.left + 104, this.top + 122, this.config.color3);

        this.field_146292_n.add(new GuiButton(ENABLE, this.left + 16, this.top + 40, 120, 20, enableText()));
        this.field_146292_n.add(new GuiButton(MODE, this.left + 150, this.top + 40, 120, 20, modeText()));
        this.field_146292_n.add(new GuiButton(SPEED_DOWN, this.left + 104, this.top + 148, 24, 20, "-"));
        this.field_146292_n.add(new GuiButton(SPEED_UP, this.left + 246, this.top + 148, 24, 20, "+"));
        this.field_146292_n.add(new GuiButton(DONE, this.left + 93, this.top + 174, 100, 20, "Done"));
    }

    private GuiTextField makeField(int x, int y, int color) {
        GuiTextField f = new GuiTextField(this.field_146289_q, x, y, 166, 18);
        // A maximum of nine characters leaves room for prefixed six-digit forms such as
        // "0xRRGGBB".
        f.func_146203_f(9);
        f.func_146180_a(HexNpcAuraGradientData.toHex(color));
        return f;
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button == null) {
            return;
        }
        // Committing before the action means a toggle or Done never discards colours typed since
        // the last commit.
        commitFields();
        if (button.field_146127_k == ENABLE) {
            this.config.enabled = !this.config.enabled;
            button.field_146126_j = enableText();
        } else if (button.field_146127_k == MODE) {
            this.config.mode = this.config.mode == 0 ? 1 : 0;
            button.field_146126_j = modeText();
        } else if (button.field_146127_k == SPEED_DOWN) {
            // Speed moves in 0.25 steps clamped to [0.05, 8]; for example, 0.25 minus 0.25 clamps
            // to 0.05, and one press of "+" then gives 0.30.
            this.config.speed = Math.max(0.05F, this.config.speed - 0.25F);
        } else if (button.field_146127_k == SPEED_UP) {
            this.config.speed = Math.min(8.0F, this.config.speed + 0.25F);
        } else if (button.field_146127_k == DONE) {
            returnToParent();
        }
    }

    @Override
    protected void func_73869_a(char ch, int key) {
        if (key == Keyboard.KEY_ESCAPE) {
            commitFields();
            returnToParent();
            return;
        }
        // Each field is offered the key, and only a focused field consumes it.
        boolean used = false;
        if (this.color1 != null && this.color1.func_146201_a(ch, key)) {
            used = true;
        }
        if (this.color2 != null && this.color2.func_146201_a(ch, key)) {
            used = true;
        }
        if (this.color3 != null && this.color3.func_146201_a(ch, key)) {
            used = true;
        }
        // Committing on every consumed key makes the swatches follow valid input as it is typed.
        if (used) {
            commitFields();
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        // Buttons handle the click first, then each field updates its focus from the click
        // position.
        super.func_73864_a(mouseX, mouseY, mouseButton);
        if (this.color1 != null) {
            this.color1.func_146192_a(mouseX, mouseY, mouseButton);
        }
        if (this.color2 != null) {
            this.color2.func_146192_a(mouseX, mouseY, mouseButton);
        }
        if (this.color3 != null) {
            this.color3.func_146192_a(mouseX, mouseY, mouseButton);
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // The drawing order is background, panel, labels, swatches and fields, with buttons drawn
        // last by the superclass so they sit on top.
        this.func_146276_q_();
        int right = this.left + 286;
        int bottom = this.top + 202;
        func_73734_a(this.left, this.top, right, bottom, 0xEE121217);
        func_73734_a(this.left, this.top, right, this.top + 2, 0xFFB66CFF);
        func_73734_a(this.left, bottom - 2, right, bottom, 0xFF552277);
        func_73732_a(this.field_146289_q, "Hex Aura", this.field_146294_l / 2, this.top + 10, 0xFFE9D7FF);
        func_73732_a(this.field_146289_q, "Animated NPCDBC Aura Test", this.field_146294_l / 2, this.top + 23, 0xFFAAAAAA);

        this.field_146289_q.func_78276_b("Color A", this.left + 16, this.top + 79, 0xFFFFFFFF);
        this.field_146289_q.func_78276_b("Color B", this.left + 16, this.top + 103, 0xFFFFFFFF);
        this.field_146289_q.func_78276_b("Color C", this.left + 16, this.top + 127, 0xFFFFFFFF);
        drawSwatch(this.left + 78, this.top + 77, this.config.color1);
        drawSwatch(this.left + 78, this.top + 101, this.config.color2);
        drawSwatch(this.left + 78, this.top + 125, this.config.color3);

        this.field_146289_q.func_78276_b("Speed", this.left + 16, this.top + 154, 0xFFFFFFFF);
        // Shown with two decimals, so a speed of 1.5 reads "1.50x".
        func_73732_a(this.field_146289_q, String.format("%.2fx", this.config.speed), this.left + 188, this.top + 154,
                0xFFDDDDDD);

        if (this.color1 != null) {
            this.color1.func_146194_f();
        }
        if (this.color2 != null) {
            this.color2.func_146194_f();
        }
        if (this.color3 != null) {
            this.color3.func_146194_f();
        }
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public void func_146281_b() {
        // Undoes the key repeat turned on in the layout method and saves pending text as the
        // screen closes.
        Keyboard.enableRepeatEvents(false);
        commitFields();
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    private void returnToParent() {
        commitFields();
        Minecraft.func_71410_x().func_147108_a(this.parent);
    }

    private void commitFields() {
        if (this.config == null) {
            return;
        }
        this.config.color1 = parseIfValid(this.color1, this.config.color1);
        this.config.color2 = parseIfValid(this.color2, this.config.color2);
        this.config.color3 = parseIfValid(this.color3, this.config.color3);
    }

    /**
     * Validates the text before delegating to parseHex: it trims the text, strips one "#" or
     * "0x"/"0X" prefix, and requires exactly three or six hex digits, otherwise returning
     * fallback. For example, "#FA3" passes, while "12345" fails the length check and keeps the old
     * colour.
     */
    private static int parseIfValid(GuiTextField f, int fallback) {
        if (f == null) {
            return fallback;
        }
        String s = f.func_146179_b();
        if (s == null) {
            return fallback;
        }
        String t = s.trim();
        if (t.startsWith("#")) {
            t = t.substring(1);
        } else if (t.startsWith("0x") || t.startsWith("0X")) {
            t = t.substring(2);
        }
        // The length is checked after the prefix is removed, so "0x12" has two digits and is
        // rejected.
        if (t.length() != 3 && t.length() != 6) {
            return fallback;
        }
        for (int i = 0; i < t.length(); i++) {
            if (Character.digit(t.charAt(i), 16) < 0) {
                return fallback;
            }
        }
        // The untrimmed, still-prefixed original string is what gets passed here.
        return HexNpcAuraGradientData.parseHex(s, fallback);
    }

    private String enableText() {
        return this.config.enabled ? "Gradient: ON" : "Gradient: OFF";
    }

    /**
     * Any mode other than 1 is labelled as Gradient.
     */
    private String modeText() {
        return this.config.mode == 1 ? "Mode: Rainbow" : "Mode: Gradient";
    }

    private static void drawSwatch(int x, int y, int rgb) {
        // Draws a white 20x14 border, then fills the colour 18x12 inset by one pixel; the mask
        // drops any alpha bits in rgb and 0xFF000000 makes the fill opaque.
        func_73734_a(x - 1, y - 1, x + 19, y + 13, 0xFFFFFFFF);
        func_73734_a(x, y, x + 18, y + 12, 0xFF000000 | (rgb & 0xFFFFFF));
    }
}
