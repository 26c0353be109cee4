/*
 * Shows the player's eligible gear in a paged 3-by-4 grid and sends the server a
 * PacketDragonSocketWishSelect for the item clicked, or a PacketDragonSocketWishCancel on BACK or
 * Escape. Entries come from the main inventory and armor arrays, chosen by server bit masks when
 * any mask differs from -1, otherwise by HexSocketAPI's local eligibility check. Drawing and click
 * handling recompute the same panel and cell geometry independently, so any layout change must be
 * made in both places. The sent flag allows at most one select or cancel per screen, after which
 * the screen returns to its parent or closes.
 */
package com.example.examplemod.client.gui;

import com.example.examplemod.api.HexSocketAPI;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketDragonSocketWishCancel;
import com.example.examplemod.network.PacketDragonSocketWishSelect;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/**
 * Socket-unlock selection screen: 3×4 items per page (max 12), 48px rows.
 */
@SideOnly(Side.CLIENT)
public final class GuiDragonSocketWish extends GuiScreen {

    /**
     * 3 columns times 4 rows gives 12 cells per page, which is the literal 12 used for paging and
     * hit-testing below.
     */
    private static final int COLS = 3;
    private static final int ROWS = 4;
    private static final int CELL_W = 146;
    private static final int CELL_H = 48;

    private static final ResourceLocation PANEL =
        new ResourceLocation("hexcolortext", "textures/gui/bt3_native/panel4.png");
    private static final ResourceLocation BTN =
        new ResourceLocation("hexcolortext", "textures/gui/bt3_native/btn2.png");
    private static final ResourceLocation BTN_HOVER =
        new ResourceLocation("hexcolortext", "textures/gui/bt3_native/btn1.png");
    private static final ResourceLocation CLOUDS =
        new ResourceLocation("hexcolortext", "textures/gui/bt3_native/panel_512x252.png");

    /**
     * Clamped to 0..2 in the constructor; the header and returnToParent treat 1 as Porunga, 2 as
     * Ultimate Shenron and anything else as Shenron.
     */
    private final int source;
    /**
     * Clamped to 1..3 and used only for the "+N socket(s)" header text.
     */
    private final int amount;
    /** Server-provided bit mask of selectable main inventory slots. */
    private final long mainMask;
    /** Server-provided bit mask of selectable armor slots. */
    private final int armorMask;
    /**
     * Screen to return to; when it is null, returnToParent falls back on source instead.
     */
    private final GuiScreen parentScreen;

    /** Flat view of eligible items (main inventory + armor). */
    private final List<Entry> entries = new ArrayList<>();
    /**
     * Index of the current page, not of a row; clampScroll keeps it within 0..pages-1.
     */
    private int scroll;
    /**
     * Set by the first select or cancel, after which clicks and further cancels are ignored, so
     * the server gets at most one answer.
     */
    private boolean sent;

    /** Opens without server masks or a parent screen. */
    public GuiDragonSocketWish(int source, int amount) {
        this(source, amount, -1L, -1, null);
    }

    public GuiDragonSocketWish(int source, int amount, GuiScreen parentScreen) {
        this(source, amount, -1L, -1, parentScreen);
    }

    /**
     * Out-of-range values are clamped rather than rejected, for example source 5 becomes 2 and
     * amount 0 becomes 1.
     */
    public GuiDragonSocketWish(int source, int amount, long mainMask, int armorMask,
                               GuiScreen parentScreen) {
        this.source = Math.max(0, Math.min(2, source));
        this.amount = Math.max(1, Math.min(3, amount));
        this.mainMask = mainMask;
        this.armorMask = armorMask;
        this.parentScreen = parentScreen;
    }

    @Override
    public void func_73866_w_() {
        // Key repeat is enabled here and turned off again in func_146281_b.
        Keyboard.enableRepeatEvents(true);
        rebuild();
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    public boolean func_73868_f() { return false; }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        // An empty list is rebuilt on every call, so entries show up once the player and inventory
        // exist, or once eligible gear appears.
        if (entries.isEmpty()) rebuild();
    }

    /**
     * Rebuilds the entry list from the player's main inventory array field_70462_a and armor array
     * field_70460_b, main slots first, and leaves the list empty while the player or inventory is
     * missing.
     */
    private void rebuild() {
        entries.clear();
        if (this.field_146297_k == null || this.field_146297_k.field_71439_g == null
                || this.field_146297_k.field_71439_g.field_71071_by == null) return;
        // When the server sent masks, they alone decide which slots are listed;
        // otherwise eligibility is checked locally.
        boolean authoritative = mainMask != -1L || armorMask != -1;
        for (int i = 0; i < field_146297_k.field_71439_g.field_71071_by.field_70462_a.length; i++) {
            ItemStack s = field_146297_k.field_71439_g.field_71071_by.field_70462_a[i];
            // One bit per slot index, for example mainMask 0b101 lists slots 0 and 2. Indices 63
            // and up are never picked, and if only armorMask was sent, the -1 main mask has every
            // tested bit set, so every non-null main stack below index 63 is listed.
            boolean selectedByServer = i < 63 && (mainMask & (1L << i)) != 0L;
            if (s != null && (authoritative ? selectedByServer
                    : HexSocketAPI.isWishSocketEligible(s))) {
                entries.add(new Entry(0, i, s));
            }
        }
        for (int i = 0; i < field_146297_k.field_71439_g.field_71071_by.field_70460_b.length; i++) {
            ItemStack s = field_146297_k.field_71439_g.field_71071_by.field_70460_b[i];
            // Same rule for armor with an int mask, limited to indices below 31.
            boolean selectedByServer = i < 31 && (armorMask & (1 << i)) != 0;
            if (s != null && (authoritative ? selectedByServer
                    : HexSocketAPI.isWishSocketEligible(s))) {
                entries.add(new Entry(1, i, s));
            }
        }
        // The list may have shrunk, so the page index is pulled back into range.
        clampScroll();
    }

    @Override
    public void func_73863_a(int mx, int my, float pt) {
        func_73733_a(0, 0, field_146294_l, field_146295_m, 0xD7071119, 0xE3081B24);
        // The panel shrinks on small windows, for example width 427 gives min(397, 476) = 397, and
        // left = (427 - 397) / 2 = 15.
        int panelW = Math.min(field_146294_l - 30, 476);
        int panelH = Math.min(field_146295_m - 28, 305);
        int left = (field_146294_l - panelW) / 2;
        int top = (field_146295_m - panelH) / 2;
        drawTex(PANEL, left, top, panelW, panelH, 1f);
        drawCloudAccent(left, top, panelW, panelH);

        String dragon = source == 1 ? "PORUNGA" : source == 2 ? "ULTIMATE SHENRON" : "SHENRON";
        int headColor = source == 2 ? 0xFFD34D : 0x65F3FF;
        func_73732_a(field_146289_q, "\u00a7l" + dragon + " - SOCKET UNLOCK",
            field_146294_l / 2, top + 16, headColor);
        func_73732_a(field_146289_q, "\u00a7fChoose supported combat gear  \u00a78\u2022 \u00a7a+" + amount
            + (amount == 1 ? " socket" : " sockets") + " \u00a77(no XP/material cost)",
            field_146294_l / 2, top + 39, 0xFFFFFF);
        func_73732_a(field_146289_q, "\u00a77Weapons, armor and supported accessories; utility/admin items remain excluded.",
            field_146294_l / 2, top + 51, 0xD8D8D8);

        int start = scroll * 12;
        int gridX = left + 17;
        int gridY = top + 69;
        for (int n = 0; n < 12; n++) {
            int idx = start + n;
            if (idx >= entries.size()) break;
            Entry e = entries.get(idx);
            // Cells fill row by row, for example n = 7 gives column 7 % 3 = 1 and row 7 / 3 = 2,
            // so x = gridX + 146 and y = gridY + 96.
            int x = gridX + (n % COLS) * CELL_W;
            int y = gridY + (n / COLS) * CELL_H;
            // The hover box is CELL_W-8 by CELL_H-5, one pixel wider and taller than the drawn
            // button, and must match the hit test in func_73864_a.
            boolean hover = mx >= x && mx < x + CELL_W - 8 && my >= y && my < y + CELL_H - 5;
            drawTex(hover ? BTN_HOVER : BTN, x, y, CELL_W - 9, CELL_H - 6, hover ? 1f : 0.96f);
            // Item lighting is switched on only around the item render and turned off again before
            // the text is drawn; a failing item render is skipped so the rest of the cell still
            // draws.
            RenderHelper.func_74520_c();
            try {
                field_146296_j.func_82406_b(field_146289_q, field_146297_k.func_110434_K(),
                    e.stack, x + 8, y + 13);
            } catch (Throwable ignored) {}
            RenderHelper.func_74518_a();
            // The display name is trimmed to CELL_W - 43 = 103 pixels so it fits to the right of
            // the icon.
            String name = field_146289_q.func_78269_a(e.stack.func_82833_r(), CELL_W - 43);
            field_146289_q.func_85187_a(name, x + 30, y + 7, 0xFFFFFF, false);
            int open = HexSocketAPI.getSocketsOpen(e.stack);
            int max = HexSocketAPI.getSocketsMax(e.stack);
            // A negative socket maximum is shown as an infinity sign instead of a number.
            field_146289_q.func_85187_a(("\u00a77Sockets: \u00a7f" + open + "/"
                + (max < 0 ? "\u221e" : String.valueOf(max))), x + 30, y + 23, 0xFFFFFF, false);
        }

        if (entries.isEmpty()) {
            func_73732_a(field_146289_q,
                "\u00a7cNo gear with a locked socket was found.",
                field_146294_l / 2, top + panelH / 2 - 6, 0xFFFFFF);
            func_73732_a(field_146289_q,
                "\u00a77Weapons, armor and accessories appear here while below their socket cap.",
                field_146294_l / 2, top + panelH / 2 + 8, 0xD0D0D0);
        }

        int backX = left + 18;
        int backY = top + panelH - 31;
        int backW = 66;
        int backH = 19;
        boolean backHover = mx >= backX && mx < backX + backW && my >= backY && my < backY + backH;
        drawTex(backHover ? BTN_HOVER : BTN, backX, backY, backW, backH, backHover ? 1f : 0.96f);
        func_73732_a(field_146289_q, "\u00a7fBACK", backX + backW / 2, backY + 6, 0xFFFFFF);

        // Ceiling division with a one-page floor, for example 13 entries give (13 + 11) / 12 = 2
        // pages, and 0 entries still show page 1/1.
        int pages = Math.max(1, (entries.size() + 12 - 1) / 12);
        func_73732_a(field_146289_q,
            "\u00a77Mouse wheel to scroll  " + "\u00a78\u2022 "
                + "\u00a7fPage " + (scroll + 1) + "/" + pages,
            field_146294_l / 2 + 18, top + panelH - 17, 0xFFFFFF);
        super.func_73863_a(mx, my, pt);
    }

    /** Draws two faint cloud strips along the bottom of the panel. */
    private void drawCloudAccent(int x, int y, int w, int h) {
        // Both strips are at most 190 wide and inset 8 from the panel sides, drawn at low alpha so
        // they stay faint.
        drawTex(CLOUDS, x + 8, y + h - 50, Math.min(190, w / 2), 46, 0.23f);
        drawTex(CLOUDS, x + w - Math.min(190, w / 2) - 8, y + h - 50, Math.min(190, w / 2), 46, 0.20f);
    }

    /**
     * Draws the whole texture, UV 0 to 1, stretched over the given rectangle with alpha a and
     * standard alpha blending.
     */
    private void drawTex(ResourceLocation tex, int x, int y, int w, int h, float a) {
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA,
            GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4f(1f, 1f, 1f, a);
        field_146297_k.func_110434_K().func_110577_a(tex);
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        t.func_78374_a(x, y + h, 0.0, 0.0, 1.0);
        t.func_78374_a(x + w, y + h, 0.0, 1.0, 1.0);
        t.func_78374_a(x + w, y, 0.0, 1.0, 0.0);
        t.func_78374_a(x, y, 0.0, 0.0, 0.0);
        t.func_78381_a();
        // The colour is reset to opaque white so later drawing is not tinted by the alpha used
        // here.
        GL11.glColor4f(1f, 1f, 1f, 1f);
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        int w = Mouse.getEventDWheel();
        // Wheel up moves to the previous page and wheel down to the next; clampScroll stops it at
        // the first and last page.
        if (w > 0) scroll--; else if (w < 0) scroll++;
        clampScroll();
    }

    @Override
    protected void func_73864_a(int mx, int my, int button) {
        if (button != 0 || sent) return;
        int panelW = Math.min(field_146294_l - 30, 476), panelH = Math.min(field_146295_m - 28, 305);
        int left = (field_146294_l - panelW) / 2, top = (field_146295_m - panelH) / 2;
        int backX = left + 18, backY = top + panelH - 31, backW = 66, backH = 19;
        if (mx >= backX && mx < backX + backW && my >= backY && my < backY + backH) {
            goBack();
            return;
        }
        int gridX = left + 17;
        int gridY = top + 69;
        int start = scroll * 12;
        for (int n = 0; n < 12; n++) {
            int idx = start + n;
            if (idx >= entries.size()) break;
            int x = gridX + (n % COLS) * CELL_W;
            int y = gridY + (n / COLS) * CELL_H;
            if (mx >= x && mx < x + CELL_W - 8 && my >= y && my < y + CELL_H - 5) {
                Entry e = entries.get(idx);
                // The flag is set before the packet goes out, so a repeated click or Escape cannot
                // send a second answer.
                sent = true;
                HexFracNet.requireChannel().sendToServer(
                    new PacketDragonSocketWishSelect(e.kind, e.slot));
                returnToParent();
                return;
            }
        }
    }

    @Override
    protected void func_73869_a(char ch, int keyCode) {
        // Escape sends the same cancel as the BACK button instead of just closing the screen.
        if (keyCode == Keyboard.KEY_ESCAPE) { goBack(); return; }
        super.func_73869_a(ch, keyCode);
    }

    /**
     * Cancels at most once. A failure to send the cancel packet is swallowed, so the screen still
     * closes.
     */
    private void goBack() {
        if (sent) return;
        sent = true;
        // Tell the server the wish selection was cancelled.
        try {
            HexFracNet.requireChannel()
                .sendToServer(new PacketDragonSocketWishCancel());
        } catch (Throwable ignored) {}
        if (this.field_146297_k == null) return;
        returnToParent();
    }

    private void returnToParent() {
        if (this.field_146297_k == null) return;
        // A parent that is this same screen is skipped so that showing it again does not loop back
        // to this screen.
        if (parentScreen != null && parentScreen != this) {
            this.field_146297_k.func_147108_a(parentScreen);
            return;
        }
        // Without a usable parent, an Ultimate Shenron wish goes back to a fresh ultimate screen
        // with token 0, and any other source closes the GUI.
        if (source == 2) this.field_146297_k.func_147108_a(new GuiUltimateShenronWish(0));
        else this.field_146297_k.func_147108_a(null);
    }

    private void clampScroll() {
        int pages = Math.max(1, (entries.size() + 12 - 1) / 12);
        if (scroll < 0) scroll = 0;
        if (scroll >= pages) scroll = pages - 1;
    }

    /**
     * kind 0 means a main inventory slot and 1 an armor slot; kind and slot are exactly what the
     * select packet sends to the server.
     */
    private static final class Entry {
        final int kind, slot;
        final ItemStack stack;
        Entry(int kind, int slot, ItemStack stack) { this.kind = kind; this.slot = slot; this.stack = stack; }
    }
}
