/*
 * Shows a client screen where the player picks one of ten wishes from a vertical carousel and
 * sends the chosen index to the server. The mouse wheel, arrow keys or a click on an unselected
 * bar change the selection. Enter, Space or a click on the selected bar calls activate, which
 * sends a PacketUltimateShenronWishSelect and waits for a reply. Server replies come in through
 * the static handleServerState, which forwards them to applyServerState on the open screen; that
 * method clears the wait and closes the screen once the session is finished or no wishes remain.
 * Drawing and click hit-testing use the same layout math, driven by visualSelected.
 */
package com.example.examplemod.client.gui;

import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketUltimateShenronWishSelect;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public final class GuiUltimateShenronWish extends GuiScreen {
    private static final ResourceLocation BAR_NORMAL = new ResourceLocation("hexcolortext", "textures/gui/bt3/button_normal.png");
    private static final ResourceLocation BAR_SELECTED = new ResourceLocation("hexcolortext", "textures/gui/bt3/button_selected.png");
    private static final ResourceLocation CURSOR_SOUND = new ResourceLocation("hexcolortext", "main_hub_cursor");

    /**
     * NAMES and DESCRIPTIONS are matched by index, and the index sent to the server is the
     * position in this array. Both arrays must keep the same length and order, because
     * moveSelection bounds the selection by NAMES.length.
     */
    private static final String[] NAMES = new String[]{
            "Supreme Mastery",
            "Transcendent Training",
            "Divine Might",
            "Dragon's Hoard",
            "Ultimate Blessing",
            "Unlock Item Sockets",
            "Make My Item Stronger",
            "Upgrade Origin Rank",
            "Fortify Item Durability",
            "I Want a Weapon"
    };

    private static final String[] DESCRIPTIONS = new String[]{
            "Massively increases Haki mastery and Sword Style experience.",
            "Grants a huge amount of JRMC Training Points.",
            "Temporarily raises your core combat attributes far beyond Porunga's blessing.",
            "A mixed cache of mastery experience and Training Points.",
            "The strongest progression blessing in Ultimate Shenlong's current pool.",
            "Choose an eligible weapon or accessory and unlock up to 3 sockets instantly.",
            "Choose combat gear. Existing rolled stats are strengthened when present, melee weapons gain real attack power, and wish 5 unlocks Origin I.",
            "Choose a fully strengthened Origin I-IV item and advance it by one Origin rank, up to Origin V.",
            "Choose damageable gear and increase its real max durability by +40%. This can stack up to five times on one item.",
            "Roll a fresh selection of weapons across up to three pages, choose one, and receive it with +100% real melee Attack Damage."
    };

    private final int token;
    private int selected;
    /**
     * Trails selected as an animated float so the bars slide between positions instead of jumping.
     */
    private float visualSelected;
    /**
     * Starts at 2, and applyServerState keeps it within 0..2.
     */
    private int remaining = 2;
    /**
     * When this is false, the panel shows a sync message and Escape is allowed to close the
     * screen.
     */
    private boolean serverReady = true;
    /**
     * Blocks repeated activate calls until the next server state arrives.
     */
    private boolean waitingForGrant;

    public GuiUltimateShenronWish(int token) {
        this.token = token;
        this.selected = 0;
        this.visualSelected = 0.0F;
    }

    @Override
    public void func_73866_w_() {
        // Repeat events let a held arrow key keep stepping through the list.
        Keyboard.enableRepeatEvents(true);
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    public boolean func_73868_f() {
        // Returning false keeps the game from pausing while this screen is open.
        return false;
    }

    /**
     * For example, remaining 5 with finished false gives remaining 2 and serverReady true, while
     * remaining 0 gives serverReady false and closes the screen. The screen closes only while it
     * is the current one, so another screen is never replaced.
     */
    public void applyServerState(int remaining, boolean finished) {
        this.remaining = Math.max(0, Math.min(2, remaining));
        this.serverReady = !finished && this.remaining > 0;
        this.waitingForGrant = false;
        if (finished || this.remaining <= 0) {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc != null && mc.field_71462_r == this) {
                mc.func_147108_a(null);
            }
        }
    }

    /**
     * Entry point for packet handling; if a different screen is open, the update is dropped.
     */
    public static void handleServerState(int remaining, boolean finished) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null) {
            return;
        }
        if (mc.field_71462_r instanceof GuiUltimateShenronWish) {
            ((GuiUltimateShenronWish) mc.field_71462_r).applyServerState(remaining, finished);
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Each frame covers 24% of the remaining gap: going from 0 toward 1 gives 0.24, then about
        // 0.42. Snapping within 0.002 lets the value settle exactly on the integer.
        this.visualSelected += (this.selected - this.visualSelected) * 0.24F;
        if (Math.abs(this.selected - this.visualSelected) < 0.002F) {
            this.visualSelected = this.selected;
        }

        this.func_73733_a(0, 0, this.field_146294_l, this.field_146295_m, -234224376, -233373177);
        this.func_73733_a(0, this.field_146295_m / 2, this.field_146294_l, this.field_146295_m, 1114120, -1069545964);

        int titleY = Math.max(12, this.field_146295_m / 18);
        this.func_73732_a(this.field_146289_q, "§4§lULTIMATE SHENLONG", this.field_146294_l / 2, titleY, 0xFFFFFF);
        String count = "§6Wishes Remaining: §f" + this.remaining;
        this.func_73732_a(this.field_146289_q, count, this.field_146294_l / 2, titleY + 14, 0xFFFFFF);

        // The vertical center is clamped so the carousel fits: height 240 gives 124, while height
        // 150 gives 79, capped to 64, then raised to 88.
        int centerY = Math.max(88, Math.min(this.field_146295_m - 86, this.field_146295_m / 2 + 4));
        int frontX = Math.max(18, this.field_146294_l / 18);
        for (int i = 0; i < NAMES.length; i++) {
            float rel = i - this.visualSelected;
            // Only bars within 2.65 slots of the animated center are drawn.
            if (rel < -2.65F || rel > 2.65F) {
                continue;
            }
            float abs = Math.abs(rel);
            float front = Math.max(0.0F, 1.0F - abs);
            // The centered bar (abs 0) sits at frontX and is 236 by 30. A bar one slot away sits
            // 35 lower, 31 further right, and is 177 by 21. Two slots away it is 110 further right
            // and 170 by 20.
            int y = centerY + Math.round(rel * 35.0F);
            int x = frontX + Math.round(abs * abs * 24.0F + abs * 7.0F);
            int w = Math.round(188.0F + front * 48.0F - Math.min(1.6F, abs) * 11.0F);
            int h = Math.round(23.0F + front * 7.0F - Math.min(1.5F, abs) * 2.0F);
            boolean focused = i == this.selected;
            boolean hover = mouseX >= x && mouseX <= x + w && mouseY >= y - h / 2 && mouseY <= y + h / 2;
            // The normal texture is always drawn first; the selected texture is laid over it,
            // nearly opaque for focus and faint for hover.
            this.drawBar(BAR_NORMAL, x, y - h / 2, w, h, 0.88F);
            if (focused) {
                this.drawBar(BAR_SELECTED, x, y - h / 2, w, h, 0.96F);
            } else if (hover) {
                this.drawBar(BAR_SELECTED, x, y - h / 2, w, h, 0.25F);
            }
            // Focus compares against selected, not visualSelected, so the highlight switches at
            // once while the bars are still moving.
            int textColor = focused ? -535702 : -1509377;
            this.field_146289_q.func_85187_a((focused ? "§l" : "") + NAMES[i], x + 30, y - 4, textColor, true);
        }

        // With width 427 the panel spans 300 to 405 and is drawn; with width 400 the right edge is
        // 378, which is too narrow, so the panel is hidden.
        int panelLeft = Math.max(this.field_146294_l / 2 + 22, 300);
        int panelRight = this.field_146294_l - 22;
        if (panelRight > panelLeft + 90) {
            this.func_73734_a(panelLeft, centerY - 58, panelRight, centerY + 58, 1477838352);
            this.func_73734_a(panelLeft, centerY - 58, panelLeft + 2, centerY + 58, -1194186427);
            this.field_146289_q.func_85187_a("§c§l" + NAMES[this.selected], panelLeft + 12, centerY - 40, 0xFFFFFF, true);
            this.drawWrapped(DESCRIPTIONS[this.selected], panelLeft + 12, centerY - 20, panelRight - panelLeft - 24, -1839625);
            // "Synchronizing" takes priority over "Granting", which takes priority over the
            // prompt.
            String state = !this.serverReady ? "§7Synchronizing wish session..." : this.waitingForGrant ? "§6Granting wish..." : "§fClick/Enter again to grant selected wish";
            this.drawWrapped(state, panelLeft + 12, centerY + 30, panelRight - panelLeft - 24, 0xFFFFFF);
        }

        this.func_73732_a(this.field_146289_q, "§7Mouse Wheel / Arrow Keys  §8•  §fEnter to Wish", this.field_146294_l / 2, this.field_146295_m - 18, 0xFFFFFF);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        // Scrolling the wheel up moves to a lower index.
        if (wheel > 0) {
            this.moveSelection(-1);
        } else if (wheel < 0) {
            this.moveSelection(1);
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == Keyboard.KEY_UP || keyCode == Keyboard.KEY_LEFT) {
            this.moveSelection(-1);
        } else if (keyCode == Keyboard.KEY_DOWN || keyCode == Keyboard.KEY_RIGHT) {
            this.moveSelection(1);
        } else if (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER || keyCode == Keyboard.KEY_SPACE) {
            this.activate();
        } else if (keyCode == Keyboard.KEY_ESCAPE && this.serverReady && this.remaining > 0) {
            // Escape cannot close the screen while wishes remain.
        } else {
            super.func_73869_a(typedChar, keyCode);
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int button) {
        if (button != 0) {
            return;
        }
        // This layout must match the drawing method exactly, or clicks will miss the visible bars.
        // Because it uses visualSelected, clicks land on bars where they are drawn mid-animation,
        // and the lowest index wins where bars overlap.
        int centerY = Math.max(88, Math.min(this.field_146295_m - 86, this.field_146295_m / 2 + 4));
        int frontX = Math.max(18, this.field_146294_l / 18);
        for (int i = 0; i < NAMES.length; i++) {
            float rel = i - this.visualSelected;
            if (rel < -2.65F || rel > 2.65F) {
                continue;
            }
            float abs = Math.abs(rel);
            float front = Math.max(0.0F, 1.0F - abs);
            int y = centerY + Math.round(rel * 35.0F);
            int x = frontX + Math.round(abs * abs * 24.0F + abs * 7.0F);
            int w = Math.round(188.0F + front * 48.0F - Math.min(1.6F, abs) * 11.0F);
            int h = Math.round(23.0F + front * 7.0F - Math.min(1.5F, abs) * 2.0F);
            if (mouseX >= x && mouseX <= x + w && mouseY >= y - h / 2 && mouseY <= y + h / 2) {
                if (this.selected != i) {
                    this.selected = i;
                    this.playCursor();
                } else {
                    this.activate();
                }
                return;
            }
        }
    }

    /**
     * Clamps at both ends without wrapping, and plays the sound only when the index actually
     * changes.
     */
    private void moveSelection(int delta) {
        int next = this.selected + delta;
        if (next < 0) {
            next = 0;
        }
        if (next >= NAMES.length) {
            next = NAMES.length - 1;
        }
        if (next != this.selected) {
            this.selected = next;
            this.playCursor();
        }
    }

    private void activate() {
        if (this.waitingForGrant || this.remaining <= 0) {
            return;
        }
        // The flag is set before sending, so repeated presses send a single packet until
        // applyServerState clears it.
        this.waitingForGrant = true;
        HexFracNet.requireChannel().sendToServer(new PacketUltimateShenronWishSelect(this.selected));
    }

    private void playCursor() {
        // Any failure while playing the sound is caught, so the menu keeps working.
        try {
            if (this.field_146297_k != null && this.field_146297_k.func_147118_V() != null) {
                this.field_146297_k.func_147118_V().func_147682_a(PositionedSoundRecord.func_147674_a(CURSOR_SOUND, 1.0F));
            }
        } catch (Throwable ignored) {
            // Sound playback failures are ignored.
        }
    }

    private void drawBar(ResourceLocation texture, int x, int y, int w, int h, float alpha) {
        if (this.field_146297_k == null || texture == null) {
            return;
        }
        // Saving the blend and enable state and restoring it in finally keeps this bar's alpha and
        // blending from leaking into later drawing, even if drawing throws.
        GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT);
        try {
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, Math.max(0.0F, Math.min(1.0F, alpha)));
            this.field_146297_k.func_110434_K().func_110577_a(texture);
            Tessellator t = Tessellator.field_78398_a;
            t.func_78382_b();
            // Maps the full texture (UV 0 to 1) stretched onto the w by h rectangle, starting at
            // the bottom-left corner.
            t.func_78374_a(x, y + h, 0.0D, 0.0D, 1.0D);
            t.func_78374_a(x + w, y + h, 0.0D, 1.0D, 1.0D);
            t.func_78374_a(x + w, y, 0.0D, 1.0D, 0.0D);
            t.func_78374_a(x, y, 0.0D, 0.0D, 0.0D);
            t.func_78381_a();
        } finally {
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glPopAttrib();
        }
    }

    private void drawWrapped(String text, int x, int y, int maxWidth, int color) {
        if (text == null || maxWidth <= 8) {
            return;
        }
        // Splits the text to the given width and draws one line every 11 pixels; a null text or a
        // width of 8 or less draws nothing.
        List lines = this.field_146289_q.func_78271_c(text, maxWidth);
        for (int i = 0; i < lines.size(); i++) {
            this.field_146289_q.func_85187_a(String.valueOf(lines.get(i)), x, y + i * 11, color, false);
        }
    }
}
