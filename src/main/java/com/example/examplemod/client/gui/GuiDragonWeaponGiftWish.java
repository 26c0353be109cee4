/*
 * Client screen that shows a capped list of weapon offers in a two-column, three-row grid, one
 * page at a time, paged with the mouse wheel. Drawing and click handling each work out the same
 * panel and card rectangles from the screen size, so a click lands on the card that is drawn
 * there. A left click on a card sends that offer's index to the server. BACK or Escape sends a
 * cancel packet instead. The sent flag lets only the first of these actions through, and both then
 * return to the parent screen or close the GUI.
 */
package com.example.examplemod.client.gui;

import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketDragonSocketWishCancel;
import com.example.examplemod.network.PacketDragonWeaponGiftSelect;
import com.example.examplemod.server.DragonWeaponGiftWishHandler;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Locale;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/**
 * Dragon Socket wish screen: choose one of the rolled dragon gift weapon offers.
 *
 * <p>Draws a textured panel with cloud accents and up to three pages of offer cards, browsed with the mouse wheel.</p>
 */
@SideOnly(Side.CLIENT)
public final class GuiDragonWeaponGiftWish extends GuiScreen {
    private static final int COLS = 2;
    private static final int ROWS = 3;
    /**
     * With 2 columns and 3 rows this is 6, so page p shows offer indices 6p to 6p+5.
     */
    private static final int PER_PAGE = COLS * ROWS;
    private static final int CELL_W = 216;
    private static final int CELL_H = 59;
    private static final ResourceLocation PANEL = new ResourceLocation("hexcolortext", "textures/gui/bt3_native/panel4.png");
    private static final ResourceLocation BTN = new ResourceLocation("hexcolortext", "textures/gui/bt3_native/btn2.png");
    private static final ResourceLocation BTN_HOVER = new ResourceLocation("hexcolortext", "textures/gui/bt3_native/btn1.png");
    private static final ResourceLocation CLOUDS = new ResourceLocation("hexcolortext", "textures/gui/bt3_native/panel_512x252.png");

    /**
     * Held in the range 0..2; it picks the dragon title, the heading colour and the bonus percent
     * shown.
     */
    private final int source;
    private final ItemStack[] offers;
    private final GuiScreen parentScreen;
    private int page;
    /**
     * Becomes true once a select or cancel packet has gone out; it blocks any later click or
     * cancel.
     */
    private boolean sent;

    public GuiDragonWeaponGiftWish(int source, ItemStack[] offers) {
        this(source, offers, null);
    }

    public GuiDragonWeaponGiftWish(int source, ItemStack[] offers, GuiScreen parentScreen) {
        // Example: a source of 5 becomes 2 and a source of -1 becomes 0.
        this.source = Math.max(0, Math.min(2, source));
        this.parentScreen = parentScreen;
        // A null array gives no offers, and a longer array is cut to MAX_OFFERS entries.
        int count = offers == null ? 0 : Math.min(DragonWeaponGiftWishHandler.MAX_OFFERS, offers.length);
        this.offers = new ItemStack[count];
        // Null entries stay null, so drawing skips them.
        for (int i = 0; i < count; i++) this.offers[i] = offers[i] == null ? null : offers[i].func_77946_l();
    }

    @Override public void func_73866_w_() {
        Keyboard.enableRepeatEvents(true);
        // Keeps the page valid whenever the screen is initialised.
        clampPage();
    }

    /**
     * Turns key repeat back off, undoing the setting made when the screen opened.
     */
    @Override public void func_146281_b() { Keyboard.enableRepeatEvents(false); }

    @Override public boolean func_73868_f() { return false; }

    @Override public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Darkened gradient backdrop behind the panel.
        func_73733_a(0, 0, this.field_146294_l, this.field_146295_m, 0xD70A0710, 0xE3120710);

        // The panel fills the screen less a margin, up to 476x305. Example: a width of 427 gives
        // panelW 397 and left 15.
        int panelW = Math.min(this.field_146294_l - 30, 476);
        int panelH = Math.min(this.field_146295_m - 28, 305);
        int left = (this.field_146294_l - panelW) / 2;
        int top = (this.field_146295_m - panelH) / 2;
        drawTex(PANEL, left, top, panelW, panelH, 1.0F);
        drawCloudAccent(left, top, panelW, panelH);

        String dragon = source == 1 ? "PORUNGA"
                : source == 2 ? "ULTIMATE SHENRON" : "SHENRON";
        int headColor = source == 2 ? 0xFFD34D : 0x65F3FF;
        double pct = DragonWeaponGiftWishHandler.percentForSource(source);
        this.func_73732_a(this.field_146289_q, "\u00a7l" + dragon + " - I WANT A WEAPON", this.field_146294_l / 2, top + 16, headColor);
        this.func_73732_a(this.field_146289_q, "\u00a7fChoose one of this wish's random weapon offers  \u00a78\u2022  \u00a7a+" + trim(pct) + "% melee Attack Damage", this.field_146294_l / 2, top + 38, 0xFFFFFF);
        this.func_73732_a(this.field_146289_q, "\u00a77A fresh set is rolled each time you use this wish. Up to three pages can appear.", this.field_146294_l / 2, top + 50, 0xD8D8D8);

        int start = page * PER_PAGE;
        int gridX = left + 18;
        int gridY = top + 72;
        for (int n = 0; n < PER_PAGE; n++) {
            int idx = start + n;
            // Breaking ends the page at the last offer, while a null slot only leaves its cell
            // empty.
            if (idx >= offers.length) break;
            ItemStack stack = offers[idx];
            if (stack == null) continue;
            // Example: n = 3 falls in column 1, row 1, so x = gridX + 216 and y = gridY + 59.
            int x = gridX + (n % COLS) * CELL_W;
            int y = gridY + (n / COLS) * CELL_H;
            int cardW = CELL_W - 10;
            int cardH = CELL_H - 7;
            // The hover test uses the card, not the whole cell, so the 10 px and 7 px gutters
            // between cards never highlight.
            boolean hover = mouseX >= x && mouseX < x + cardW && mouseY >= y && mouseY < y + cardH;
            drawTex(hover ? BTN_HOVER : BTN, x, y, cardW, cardH, hover ? 1.0F : 0.96F);
            // The lighting calls on either side of the icon draw come in a pair, so the text drawn
            // after the icon uses the state from before it.
            RenderHelper.func_74520_c();
            try {
                this.field_146296_j.func_82406_b(this.field_146289_q, this.field_146297_k.func_110434_K(), stack, x + 10, y + 17);
            } catch (Throwable ignored) {
                /* Item icon rendering failures are ignored so the rest of the card still draws. */
            }
            RenderHelper.func_74518_a();
            // The name is cut to fit the card width less the 44 px taken by the icon and padding.
            String name = this.field_146289_q.func_78269_a(stack.func_82833_r(), cardW - 44);
            this.field_146289_q.func_85187_a(name, x + 34, y + 8, 0xFFFFFF, false);
            double main = DragonWeaponGiftWishHandler.getGiftMainAttack(stack);
            this.field_146289_q.func_85187_a("\u00a77Attack Damage: \u00a7a" + trim(main), x + 34, y + 25, 0xFFFFFF, false);
            this.field_146289_q.func_85187_a("\u00a76Dragon Gift \u00a78\u2022 \u00a7fOffer " + (idx + 1), x + 34, y + 38, 0xFFFFFF, false);
        }
        // Shown only when the array is empty. An array holding only nulls draws an empty grid and
        // no message.
        if (offers.length == 0) {
            this.func_73732_a(this.field_146289_q, "\u00a7cNo weapon offers were received.", this.field_146294_l / 2, top + panelH / 2, 0xFFFFFF);
        }

        int backX = left + 18;
        int backY = top + panelH - 31;
        int backW = 66;
        int backH = 19;
        boolean backHover = mouseX >= backX && mouseX < backX + backW && mouseY >= backY && mouseY < backY + backH;
        drawTex(backHover ? BTN_HOVER : BTN, backX, backY, backW, backH, backHover ? 1.0F : 0.96F);
        this.func_73732_a(this.field_146289_q, "\u00a7fBACK", backX + backW / 2, backY + 6, 0xFFFFFF);
        // Ceiling of offers/6, capped at MAX_PAGES, with a floor of 1. Example: 13 offers give 3
        // pages and 0 offers give 1.
        int pages = Math.max(1, Math.min(DragonWeaponGiftWishHandler.MAX_PAGES, (offers.length + PER_PAGE - 1) / PER_PAGE));
        this.func_73732_a(this.field_146289_q, "\u00a77Mouse wheel to browse  \u00a78\u2022  \u00a7fPage " + (page + 1) + "/" + pages, this.field_146294_l / 2, top + panelH - 17, 0xFFFFFF);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override public void func_146274_d() {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        // Wheel up moves back a page and wheel down moves forward. clampPage then pulls the page
        // back inside the valid range.
        if (wheel > 0) page--;
        else if (wheel < 0) page++;
        clampPage();
    }

    @Override protected void func_73864_a(int mouseX, int mouseY, int button) {
        // Only the left button counts, and nothing happens after a packet has been sent.
        if (button != 0 || sent) return;
        // This geometry repeats the numbers in func_73863_a and must change with them, or clicks
        // will miss the drawn cards and button.
        int panelW = Math.min(this.field_146294_l - 30, 476);
        int panelH = Math.min(this.field_146295_m - 28, 305);
        int left = (this.field_146294_l - panelW) / 2;
        int top = (this.field_146295_m - panelH) / 2;
        int backX = left + 18;
        int backY = top + panelH - 31;
        int backW = 66;
        int backH = 19;
        if (mouseX >= backX && mouseX < backX + backW && mouseY >= backY && mouseY < backY + backH) {
            goBack();
            return;
        }
        int gridX = left + 18;
        int gridY = top + 72;
        int start = page * PER_PAGE;
        for (int n = 0; n < PER_PAGE; n++) {
            int idx = start + n;
            if (idx >= offers.length) break;
            int x = gridX + (n % COLS) * CELL_W;
            int y = gridY + (n / COLS) * CELL_H;
            int cardW = CELL_W - 10;
            int cardH = CELL_H - 7;
            if (mouseX >= x && mouseX < x + cardW && mouseY >= y && mouseY < y + cardH) {
                // The flag is set before sending, so a fast second click cannot select twice.
                sent = true;
                HexFracNet.requireChannel().sendToServer(new PacketDragonWeaponGiftSelect(idx));
                returnToParent();
                return;
            }
        }
    }

    @Override protected void func_73869_a(char ch, int keyCode) {
        // Escape runs goBack so the server gets the cancel packet instead of the screen simply
        // closing.
        if (keyCode == Keyboard.KEY_ESCAPE) { goBack(); return; }
        super.func_73869_a(ch, keyCode);
    }

    private void goBack() {
        if (sent) return;
        sent = true;
        // A failed send is ignored so the player still leaves the screen.
        try {
            HexFracNet.requireChannel().sendToServer(new PacketDragonSocketWishCancel(PacketDragonSocketWishCancel.PICKER_WEAPON_GIFT));
        } catch (Throwable ignored) {
        }
        returnToParent();
    }

    private void returnToParent() {
        // With no client attached there is no screen to switch.
        if (this.field_146297_k == null) return;
        // A parent that is this screen itself would reopen it, so that case closes the GUI
        // instead.
        if (parentScreen != null && parentScreen != this) this.field_146297_k.func_147108_a(parentScreen);
        else this.field_146297_k.func_147108_a(null);
    }

    private void clampPage() {
        // Same page-count formula as in func_73863_a.
        int pages = Math.max(1, Math.min(DragonWeaponGiftWishHandler.MAX_PAGES, (offers.length + PER_PAGE - 1) / PER_PAGE));
        if (page < 0) page = 0;
        if (page >= pages) page = pages - 1;
    }

    /**
     * Draws the same cloud texture as two faint strips along the lower-left and lower-right edges.
     * Each strip is min(190, w/2) wide at alpha 0.25 and 0.22.
     */
    private void drawCloudAccent(int x, int y, int w, int h) {
        GL11.glPushMatrix();
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        drawTex(CLOUDS, x + 8, y + h - 50, Math.min(190, w / 2), 46, 0.25F);
        drawTex(CLOUDS, x + w - Math.min(190, w / 2) - 8, y + h - 50, Math.min(190, w / 2), 46, 0.22F);
        GL11.glPopMatrix();
    }

    /**
     * Stretches the whole texture (UV 0..1) over the given rectangle, tinted only by alpha. The
     * colour is reset to opaque at the end so the text and icons drawn next are not faded.
     */
    private void drawTex(ResourceLocation tex, int x, int y, int w, int h, float alpha) {
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4f(1, 1, 1, alpha);
        this.field_146297_k.func_110434_K().func_110577_a(tex);
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        t.func_78374_a(x, y + h, 0, 0, 1);
        t.func_78374_a(x + w, y + h, 0, 1, 1);
        t.func_78374_a(x + w, y, 0, 1, 0);
        t.func_78374_a(x, y, 0, 0, 0);
        t.func_78381_a();
        GL11.glColor4f(1, 1, 1, 1);
    }

    /**
     * Whole numbers print without decimals and others with two. Example: 12.0 gives "12" and 7.5
     * gives "7.50". Locale.ROOT keeps the dot as the decimal separator.
     */
    private static String trim(double value) {
        long whole = (long) value;
        return Math.abs(value - whole) < 0.00001D ? String.valueOf(whole) : String.format(Locale.ROOT, "%.2f", value);
    }
}
