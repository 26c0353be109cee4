/*
 * A client-side picker screen for a dragon wish. It lists the player's main-inventory and armor
 * stacks that qualify for the chosen wish mode, draws them as a paged three-by-four grid with
 * status text, and sends the picked kind and slot to the server. A stack qualifies by a
 * server-sent bit mask when that mask is non-negative, and by the local checks in isEligible
 * otherwise. rebuild fills the entry list on init and is retried on ticks while the list stays
 * empty. Drawing and clicking recompute the same layout, so the hit boxes match the drawn cells,
 * and the sent flag lets only one selection or cancel go out.
 */
package com.example.examplemod.client.gui;

import com.example.examplemod.client.OriginBadgeAnimator;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketDragonSocketWishCancel;
import com.example.examplemod.network.PacketDragonWeaponWishSelect;
import com.example.examplemod.server.DragonDurabilityWishHandler;
import com.example.examplemod.server.DragonWeaponWishHandler;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public final class GuiDragonWeaponWish extends GuiScreen {
    /**
     * The grid holds COLS times ROWS, which is 12 cells. The page size 12 is written as a literal
     * in the drawing, clicking and scrolling code, so changing these constants means editing those
     * literals as well.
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
     * This value is always within 0..2, because the constructor clamps it.
     */
    private final int source;
    /**
     * This value is always one of the three handler mode constants, because the constructor
     * normalizes it.
     */
    private final int mode;
    // Slot masks sent by the server; a negative mask means eligibility is checked locally.
    private final long mainMask;
    /**
     * Bit i marks armor slot i. Only bits 0..30 are tested.
     */
    private final int armorMask;
    /**
     * This is the screen to go back to. When it is null, leaving the picker closes the GUI.
     */
    private final GuiScreen parentScreen;
    /**
     * Main-inventory entries come first, followed by armor entries, each group in slot order.
     */
    private final List<Entry> entries = new ArrayList<Entry>();
    /**
     * This is the page index, kept within 0..pages-1 by clampScroll.
     */
    private int scroll;
    /**
     * Counts the ticks spent retrying rebuild while the list is empty.
     */
    private int retryTicks;
    /**
     * Set once a selection or cancel has been sent. After that, clicks are ignored and goBack does
     * nothing.
     */
    private boolean sent;

    public GuiDragonWeaponWish(int source) {
        // Mode 0 goes through the same normalization as any other mode. Masks of -1 switch on
        // local eligibility checks.
        this(source, 0, -1L, -1, null);
    }

    public GuiDragonWeaponWish(int source, int mode) {
        this(source, mode, -1L, -1, null);
    }

    public GuiDragonWeaponWish(int source, int mode, long mainMask, int armorMask) {
        this(source, mode, mainMask, armorMask, null);
    }

    public GuiDragonWeaponWish(int source, int mode, long mainMask, int armorMask, GuiScreen parentScreen) {
        // Out-of-range sources are clamped, so 5 becomes 2 and -1 becomes 0.
        this.source = Math.max(0, Math.min(2, source));
        // Any mode that is neither origin nor durability falls back to strengthen.
        this.mode = mode == DragonWeaponWishHandler.MODE_ORIGIN
                ? DragonWeaponWishHandler.MODE_ORIGIN
                : mode == DragonWeaponWishHandler.MODE_DURABILITY
                ? DragonWeaponWishHandler.MODE_DURABILITY
                : DragonWeaponWishHandler.MODE_STRENGTHEN;
        this.mainMask = mainMask;
        this.armorMask = armorMask;
        this.parentScreen = parentScreen;
    }

    @Override
    public void func_73866_w_() {
        // Key repeat is switched back off in the close hook below.
        Keyboard.enableRepeatEvents(true);
        // The list is built here rather than in the constructor because the client player is only
        // reachable once the screen is initialized.
        rebuild();
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    public boolean func_73868_f() {
        // Returning false keeps the game running while the picker is open.
        return false;
    }

    private void rebuild() {
        entries.clear();
        // With no player or inventory yet, the list stays empty, and the tick retry fills it
        // later.
        if (field_146297_k == null || field_146297_k.field_71439_g == null
                || field_146297_k.field_71439_g.field_71071_by == null) return;

        for (int i = 0; i < field_146297_k.field_71439_g.field_71071_by.field_70462_a.length; i++) {
            ItemStack s = field_146297_k.field_71439_g.field_71071_by.field_70462_a[i];
            // Bit i of the long mask selects main slot i, so a mask of 5 (binary 101) selects
            // slots 0 and 2. The i < 63 bound keeps the shift below the sign bit.
            boolean serverEligible = mainMask >= 0L && i < 63 && (mainMask & (1L << i)) != 0L;
            boolean fallbackEligible = mainMask < 0L && isEligible(s);
            // A slot whose mask bit is set but which holds no stack is still skipped.
            if ((serverEligible || fallbackEligible) && s != null) {
                // Kind 0 means main inventory and kind 1 means armor. The kind and slot are sent
                // back to the server unchanged.
                entries.add(new Entry(0, i, s));
            }
        }
        for (int i = 0; i < field_146297_k.field_71439_g.field_71071_by.field_70460_b.length; i++) {
            ItemStack s = field_146297_k.field_71439_g.field_71071_by.field_70460_b[i];
            boolean serverEligible = armorMask >= 0 && i < 31 && (armorMask & (1 << i)) != 0;
            boolean fallbackEligible = armorMask < 0 && isEligible(s);
            if ((serverEligible || fallbackEligible) && s != null) {
                entries.add(new Entry(1, i, s));
            }
        }
        // The list may have shrunk since the last build, so the page index is pulled back into
        // range.
        clampScroll();
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        // The comparison uses the value before the increment, and the modulo uses the value after
        // it. This makes rebuild run when the counter reaches 4, 8 and so on up to 40, which is
        // ten attempts. Retrying stops as soon as the list is non-empty or a choice is sent.
        if (!sent && entries.isEmpty() && retryTicks++ < 40 && retryTicks % 4 == 0) {
            rebuild();
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_73733_a(0, 0, field_146294_l, field_146295_m, 0xD70A0710, 0xE3120710);

        // The panel is capped at 476 by 305 with at least a 15 and a 14 pixel margin. For example,
        // a screen 400 wide gives panelW 370 and left 15.
        int panelW = Math.min(field_146294_l - 30, 476);
        int panelH = Math.min(field_146295_m - 28, 305);
        int left = (field_146294_l - panelW) / 2;
        int top = (field_146295_m - panelH) / 2;
        drawTex(PANEL, left, top, panelW, panelH, 1.0F);
        drawCloudAccent(left, top, panelW, panelH);

        String dragon = source == DragonWeaponWishHandler.SOURCE_PORUNGA
                ? "PORUNGA"
                : source == DragonWeaponWishHandler.SOURCE_ULTIMATE
                ? "ULTIMATE SHENRON"
                : "SHENRON";
        // Ultimate Shenron gets a gold heading, and the other dragons get cyan.
        int headColor = source == DragonWeaponWishHandler.SOURCE_ULTIMATE ? 0x00FFD34D : 0x0065F3FF;
        boolean originMode = mode == DragonWeaponWishHandler.MODE_ORIGIN;
        boolean durabilityMode = mode == DragonWeaponWishHandler.MODE_DURABILITY;
        String title = originMode
                ? " - ORIGIN UPGRADE"
                : durabilityMode
                ? " - FORTIFY ITEM DURABILITY"
                : " - MAKE MY ITEM STRONGER";
        func_73732_a(field_146289_q, "§l" + dragon + title,
                field_146294_l / 2, top + 16, headColor);
        // This is the percentage the current dragon adds, used in the description and in the
        // next-maximum preview.
        double durabilityAdd = DragonDurabilityWishHandler.percentForSource(source);
        func_73732_a(field_146289_q, originMode
                        ? "§fAdvance Origin by one rank  §8• §a+10% base rolled power §8• §c+20% melee power"
                        : durabilityMode
                        ? "§fIncrease this stack's real max durability by §a+" + trim(durabilityAdd)
                                + "% §8• §fstackable"
                        : "§fFive-step strengthening  §8• §a+5% base rolled stats §8• §c+8% melee damage per wish",
                field_146294_l / 2, top + 38, 0x00FFFFFF);
        func_73732_a(field_146289_q, originMode
                        ? "§7Requires Stronger 5/5 and Origin I-IV. Rank V is the cap."
                        : durabilityMode
                        ? "§7Up to 5 durability wishes per stack. Shenron < Porunga < Ultimate Shenron."
                        : "§7Wish 5 unlocks Origin I. Further Origin ranks use the separate Origin Upgrade wish.",
                field_146294_l / 2, top + 50, 0x00D8D8D8);

        // Page 1 starts at entry 12 and shows entries 12..23.
        int start = scroll * 12;
        int gridX = left + 17;
        int gridY = top + 69;
        for (int n = 0; n < 12; n++) {
            int idx = start + n;
            if (idx >= entries.size()) break;
            Entry e = entries.get(idx);
            // For example, n = 4 falls in column 1, row 1, so the cell sits 146 pixels right of
            // and 48 pixels below the grid origin.
            int x = gridX + (n % COLS) * CELL_W;
            int y = gridY + (n / COLS) * CELL_H;
            // The hit box leaves out the last 8 pixels of width and 5 of height, which leaves gaps
            // between cells. The click handler uses the same box.
            boolean hover = mouseX >= x && mouseX < x + CELL_W - 8
                    && mouseY >= y && mouseY < y + CELL_H - 5;
            drawTex(hover ? BTN_HOVER : BTN, x, y, 137, 42, hover ? 1.0F : 0.96F);

            RenderHelper.func_74520_c();
            // Errors while drawing an item are swallowed, so one faulty stack does not stop the
            // rest of the grid from drawing.
            try {
                field_146296_j.func_82406_b(field_146289_q,
                        field_146297_k.func_110434_K(), e.stack, x + 8, y + 13);
            } catch (Throwable ignored) {
            }
            RenderHelper.func_74518_a();

            // The display name is cut to fit 103 pixels.
            String name = field_146289_q.func_78269_a(e.stack.func_82833_r(), 103);
            field_146289_q.func_85187_a(name, x + 30, y + 7, 0x00FFFFFF, false);
            int count = DragonWeaponWishHandler.getStrengthenCount(e.stack);
            int tier = DragonWeaponWishHandler.getOriginTier(e.stack);
            String status;
            if (originMode) {
                // The next rank is capped at MAX_ORIGIN_TIER, so an item already at the cap shows
                // the same rank on both sides.
                status = "§6Origin " + DragonWeaponWishHandler.roman(tier)
                        + " §7→ §6" + DragonWeaponWishHandler.roman(Math.min(DragonWeaponWishHandler.MAX_ORIGIN_TIER, tier + 1));
            } else if (durabilityMode) {
                int uses = DragonDurabilityWishHandler.getUses(e.stack);
                double pct = DragonDurabilityWishHandler.getBonusPercent(e.stack);
                // The previewed bonus is capped at MAX_BONUS_PCT.
                double next = Math.min(DragonDurabilityWishHandler.MAX_BONUS_PCT,
                        pct + durabilityAdd);
                int currentMax = DragonDurabilityWishHandler.getEffectiveMaxDamage(e.stack);
                int baseMax = e.stack.func_77973_b() == null ? 0 : e.stack.func_77973_b().func_77612_l();
                // The preview is the base maximum scaled by 1 + next/100 and rounded up, so base
                // 250 with next 20 gives 300. Items with no positive base maximum show their
                // current maximum instead.
                int nextMax = baseMax <= 0
                        ? currentMax
                        : (int) Math.min(Integer.MAX_VALUE,
                        Math.ceil(baseMax * (1.0D + next / 100.0D)));
                status = "§7Max §f" + currentMax
                        + " §7→ §a" + nextMax
                        + " §8• §f" + uses + "/" + DragonDurabilityWishHandler.MAX_USES;
            } else {
                status = "§7Stronger: §f" + count + "/" + DragonWeaponWishHandler.MAX_STRENGTHEN_WISHES
                        + (tier > 0 ? " §8• §6Origin " + DragonWeaponWishHandler.roman(tier) : "");
            }
            // The status text gets a narrower width whenever an origin badge will sit beside it.
            String shownStatus = field_146289_q.func_78269_a(status, !durabilityMode && tier > 0 ? 69 : 108);
            field_146289_q.func_85187_a(shownStatus, x + 30, y + 22, 0x00FFFFFF, false);
            if (!durabilityMode && tier > 0) {
                drawOriginBadge(x + CELL_W - 42, y + 24, tier);
            }
        }

        // The empty-list text explains why nothing is listed, worded for each mode.
        if (entries.isEmpty()) {
            func_73732_a(field_146289_q, originMode
                            ? "§cNo Origin I-IV items are ready for an Origin upgrade."
                            : durabilityMode
                            ? "§cNo damageable gear is ready for another durability wish."
                            : "§cNo eligible combat gear can be strengthened further.",
                    field_146294_l / 2, top + panelH / 2, 0x00FFFFFF);
            func_73732_a(field_146289_q, originMode
                            ? "§7Finish Stronger 5/5 first; Origin V is already maxed."
                            : durabilityMode
                            ? "§7Each stack can receive up to five durability wishes."
                            : "§7Weapons, armor and supported accessories can appear even before a rarity roll.",
                    field_146294_l / 2, top + panelH / 2 + 13, 0x00D0D0D0);
        }

        // This geometry is repeated in the click handler, so the two must be kept in step.
        int backX = left + 18;
        int backY = top + panelH - 31;
        int backW = 66;
        int backH = 19;
        boolean backHover = mouseX >= backX && mouseX < backX + backW
                && mouseY >= backY && mouseY < backY + backH;
        drawTex(backHover ? BTN_HOVER : BTN, backX, backY, backW, backH, backHover ? 1.0F : 0.96F);
        func_73732_a(field_146289_q, "§fBACK", backX + backW / 2, backY + 6, 0x00FFFFFF);

        // This is ceiling division, so 13 entries give 2 pages. An empty list still counts as 1
        // page.
        int pages = Math.max(1, (entries.size() + 12 - 1) / 12);
        func_73732_a(field_146289_q, "§7Mouse wheel to scroll  §8•  §fPage "
                        + (scroll + 1) + "/" + pages,
                field_146294_l / 2, top + panelH - 17, 0x00FFFFFF);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    private boolean isEligible(ItemStack stack) {
        return mode == DragonWeaponWishHandler.MODE_ORIGIN
                ? DragonWeaponWishHandler.canUpgradeOrigin(stack)
                : mode == DragonWeaponWishHandler.MODE_DURABILITY
                ? DragonDurabilityWishHandler.canFortify(stack)
                : DragonWeaponWishHandler.canStrengthen(stack);
    }

    private void drawOriginBadge(int x, int y, int tier) {
        // The tier is clamped to 1..MAX_ORIGIN_TIER so the texture path always names one of the
        // numbered badges.
        int t = Math.max(1, Math.min(DragonWeaponWishHandler.MAX_ORIGIN_TIER, tier));
        ResourceLocation badge = new ResourceLocation("hexcolortext",
                "textures/gui/origin_badges/origin_" + t + ".png");
        OriginBadgeAnimator.draw(badge, x, y, 29, 14, 1.0F);
    }

    /**
     * Two faded cloud strips are drawn along the panel's bottom edge, one near each side, each at
     * most 190 pixels or half the panel wide.
     */
    private void drawCloudAccent(int x, int y, int w, int h) {
        GL11.glPushMatrix();
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        drawTex(CLOUDS, x + 8, y + h - 50, Math.min(190, w / 2), 46, 0.25F);
        drawTex(CLOUDS, x + w - Math.min(190, w / 2) - 8, y + h - 50,
                Math.min(190, w / 2), 46, 0.22F);
        GL11.glPopMatrix();
    }

    /**
     * Stretches the whole texture (UV 0..1) over the rectangle at alpha a. Afterwards the color
     * resets to opaque white so later drawing is not tinted.
     */
    private void drawTex(ResourceLocation tex, int x, int y, int w, int h, float a) {
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, a);
        field_146297_k.func_110434_K().func_110577_a(tex);
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        t.func_78374_a(x, y + h, 0.0D, 0.0D, 1.0D);
        t.func_78374_a(x + w, y + h, 0.0D, 1.0D, 1.0D);
        t.func_78374_a(x + w, y, 0.0D, 1.0D, 0.0D);
        t.func_78374_a(x, y, 0.0D, 0.0D, 0.0D);
        t.func_78381_a();
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        // Each wheel event moves one page, however far the wheel turned. Wheel up goes back a
        // page.
        int w = Mouse.getEventDWheel();
        if (w > 0) scroll--;
        else if (w < 0) scroll++;
        clampScroll();
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int button) {
        // Only left clicks count, and only before anything has been sent.
        if (button != 0 || sent) return;
        int panelW = Math.min(field_146294_l - 30, 476);
        int panelH = Math.min(field_146295_m - 28, 305);
        int left = (field_146294_l - panelW) / 2;
        int top = (field_146295_m - panelH) / 2;
        int backX = left + 18;
        int backY = top + panelH - 31;
        int backW = 66;
        int backH = 19;
        // The back button is tested before the cells.
        if (mouseX >= backX && mouseX < backX + backW
                && mouseY >= backY && mouseY < backY + backH) {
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
            if (mouseX >= x && mouseX < x + CELL_W - 8
                    && mouseY >= y && mouseY < y + CELL_H - 5) {
                Entry e = entries.get(idx);
                // The flag is set before sending so that a quick second click cannot send another
                // selection.
                sent = true;
                HexFracNet.requireChannel().sendToServer(
                        new PacketDragonWeaponWishSelect(e.kind, e.slot));
                // A selection leaves without the cancel packet that goBack sends.
                returnToParent();
                return;
            }
        }
    }

    @Override
    protected void func_73869_a(char ch, int keyCode) {
        // Escape goes through goBack so the server gets a cancel instead of the screen just
        // closing.
        if (keyCode == Keyboard.KEY_ESCAPE) {
            goBack();
            return;
        }
        super.func_73869_a(ch, keyCode);
    }

    /**
     * Sends the item-picker cancel at most once. A failed send is ignored so the screen still
     * closes.
     */
    private void goBack() {
        if (sent) return;
        sent = true;
        try {
            HexFracNet.requireChannel().sendToServer(new PacketDragonSocketWishCancel(PacketDragonSocketWishCancel.PICKER_ITEM));
        } catch (Throwable ignored) {
        }
        returnToParent();
    }

    private void returnToParent() {
        if (field_146297_k == null) return;
        // The parent is reopened unless it is missing or is this screen itself. Otherwise the GUI
        // is closed.
        if (parentScreen != null && parentScreen != this) {
            field_146297_k.func_147108_a(parentScreen);
        } else {
            field_146297_k.func_147108_a(null);
        }
    }

    private void clampScroll() {
        // Clamps scroll into 0..pages-1. Both checks are needed because the wheel can move it
        // either way.
        int pages = Math.max(1, (entries.size() + 12 - 1) / 12);
        if (scroll < 0) scroll = 0;
        if (scroll >= pages) scroll = pages - 1;
    }

    /**
     * Whole values print without decimals, so 10.0 gives "10". Other values get one decimal, so
     * 12.5 gives "12.5" and 12.34 gives "12.3".
     */
    private static String trim(double value) {
        long whole = (long) value;
        return Math.abs(value - whole) < 0.00001D
                ? String.valueOf(whole)
                : String.format(Locale.ROOT, "%.1f", value);
    }

    /**
     * Holds one listed stack: its kind (0 for main inventory, 1 for armor), its slot index within
     * that array, and the stack used for drawing.
     */
    private static final class Entry {
        final int kind;
        final int slot;
        final ItemStack stack;

        Entry(int kind, int slot, ItemStack stack) {
            this.kind = kind;
            this.slot = slot;
            this.stack = stack;
        }
    }
}
