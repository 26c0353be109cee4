/*
 * Client-side screen that lists the player's single-item stacks from the main inventory and armor
 * slots that qualify for one of three socket modes, and shows them twelve per page in a 3×4 grid.
 * The mode tabs change the filter and rebuild the list. The mouse wheel moves between pages. A
 * left click on a cell closes the screen and sends the server the mode id, the source and the slot
 * index. The entries, mode and page state is shared by rendering and click handling, and both
 * recompute the same panel, tab and grid geometry, so any layout change must be made in both
 * places.
 */
package com.example.examplemod.client.gui;

import com.example.examplemod.api.HexSocketAPI;
import com.example.examplemod.client.OriginBadgeAnimator;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketHexSocketSelect;
import com.example.examplemod.server.DragonWeaponWishHandler;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public final class GuiHexSocketUnifiedPicker extends GuiScreen {

    /**
     * Each grid cell is 146×48, and the clickable button inside it is 9 px narrower and 6 px
     * shorter, which leaves a gap between neighbours. PAGE_SIZE works out to 12.
     */
    private static final int COLS = 3;
    private static final int ROWS = 4;
    private static final int PAGE_SIZE = COLS * ROWS;
    private static final int CELL_W = 146;
    private static final int CELL_H = 48;
    private static final int BADGE_W = 26;
    private static final int BADGE_H = 13;

    private static final ResourceLocation PANEL =
            new ResourceLocation("hexcolortext", "textures/gui/bt3_native/panel4.png");
    private static final ResourceLocation ITEM_BUTTON =
            new ResourceLocation("hexcolortext", "textures/gui/bt3_native/btn2.png");
    private static final ResourceLocation ITEM_BUTTON_HOVER =
            new ResourceLocation("hexcolortext", "textures/gui/bt3_native/btn1.png");
    private static final ResourceLocation TAB =
            new ResourceLocation("hexcolortext", "textures/gui/bt3/button_normal.png");
    private static final ResourceLocation TAB_HOVER =
            new ResourceLocation("hexcolortext", "textures/gui/bt3/button_hover.png");
    private static final ResourceLocation TAB_SELECTED =
            new ResourceLocation("hexcolortext", "textures/gui/bt3/button_selected.png");
    private static final ResourceLocation CLOUDS =
            new ResourceLocation("hexcolortext", "textures/gui/bt3_native/panel_512x252.png");

    private final EntityPlayer player;
    /**
     * Rebuilt from the inventory on init and on every mode switch; its order is the order of cells
     * in the grid.
     */
    private final List<Entry> entries = new ArrayList<Entry>();
    private String mode;
    /**
     * After any clampPage call this stays within 0..pageCount()-1.
     */
    private int page;
    /**
     * Set once a selection has been dispatched; after that, left clicks no longer reach the tab or
     * grid logic, so at most one packet is sent per screen.
     */
    private boolean sent;

    public GuiHexSocketUnifiedPicker(EntityPlayer player, String mode) {
        this.player = player;
        // The entry list stays empty until the init method runs rebuild().
        this.mode = normalizeMode(mode);
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Clears the button list and rescans the inventory each time the screen is initialised,
        // for example after a resize.
        this.field_146292_n.clear();
        rebuild();
    }

    @Override
    public boolean func_73868_f() { return false; }

    /**
     * Main inventory slots are scanned first with source 0, then armor slots with source 1. The
     * stored slot index is what the server later receives. With no player or no inventory the list
     * stays empty and the page resets to 0.
     */
    private void rebuild() {
        entries.clear();
        if (player == null || player.field_71071_by == null) {
            page = 0;
            return;
        }
        InventoryPlayer inv = player.field_71071_by;
        for (int i = 0; i < inv.field_70462_a.length; i++) {
            ItemStack stack = inv.field_70462_a[i];
            if (eligible(stack)) entries.add(new Entry(0, i, stack));
        }
        if (inv.field_70460_b != null) {
            for (int i = 0; i < inv.field_70460_b.length; i++) {
                ItemStack stack = inv.field_70460_b[i];
                if (eligible(stack)) entries.add(new Entry(1, i, stack));
            }
        }
        clampPage();
    }

    /**
     * Only stacks of exactly one item qualify. Unsocket needs at least one filled socket. Open
     * needs a nonzero default max, and then either a negative max, shown as ∞, or fewer open than
     * max: open 2 of max 4 qualifies, 4 of 4 does not. Socket, the fallback, needs more open than
     * filled sockets, e.g. 3 open and 1 filled. Any exception from the API excludes the item.
     */
    private boolean eligible(ItemStack stack) {
        if (stack == null || stack.func_77973_b() == null || stack.field_77994_a != 1) return false;
        try {
            if ("unsocket".equals(mode)) return HexSocketAPI.getSocketsFilled(stack) > 0;
            if ("open".equals(mode)) {
                int max = HexSocketAPI.getSocketsMax(stack);
                int open = HexSocketAPI.getSocketsOpen(stack);
                return HexSocketAPI.getDefaultSocketsMax(stack) != 0 && (max < 0 || open < max);
            }
            return HexSocketAPI.getSocketsOpen(stack) > HexSocketAPI.getSocketsFilled(stack);
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Translucent gradient over the game behind the station.
        func_73733_a(0, 0, field_146294_l, field_146295_m, 0xD7071119, 0xE3081B24);

        // The panel is at most 492×330 with at least a 12 px margin on each side, and is centered;
        // at screen width 400, panelW is 376 and left is 12.
        int panelW = Math.min(this.field_146294_l - 24, 492);
        int panelH = Math.min(this.field_146295_m - 24, 330);
        int left = (this.field_146294_l - panelW) / 2;
        int top = (this.field_146295_m - panelH) / 2;
        drawTex(PANEL, left, top, panelW, panelH, 1.0f);
        drawCloudAccent(left, top, panelW, panelH);

        int titleColor = "open".equals(mode) ? 0xFFD466 : 0x65F3FF;
        func_73732_a(this.field_146289_q, "§lHEX SOCKET STATION", this.field_146294_l / 2, top + 15, titleColor);

        drawModeTabs(mouseX, mouseY, left, top, panelW);
        func_73732_a(this.field_146289_q, subtitle(), this.field_146294_l / 2, top + 72, 0xE6F8FF);

        int start = page * PAGE_SIZE;
        int gridX = left + 20;
        int gridY = top + 91;
        // Cell n sits at column n%3 and row n/3; n=4 lands at gridX+146, gridY+48. The loop stops
        // early on the last page once the entries run out.
        for (int n = 0; n < PAGE_SIZE; n++) {
            int idx = start + n;
            if (idx >= entries.size()) break;
            Entry e = entries.get(idx);
            int x = gridX + (n % COLS) * CELL_W;
            int y = gridY + (n / COLS) * CELL_H;
            int buttonW = CELL_W - 9;
            int buttonH = CELL_H - 6;
            boolean hover = inside(mouseX, mouseY, x, y, buttonW, buttonH);
            drawTex(hover ? ITEM_BUTTON_HOVER : ITEM_BUTTON, x, y, buttonW, buttonH, hover ? 1.0f : 0.96f);

            // Item lighting is switched on only around the item draw. A throwing item renderer is
            // ignored, so the rest of the cell and frame still draw.
            RenderHelper.func_74520_c();
            try {
                this.field_146296_j.func_82406_b(this.field_146289_q, this.field_146297_k.func_110434_K(),
                        e.stack, x + 8, y + 13);
                this.field_146296_j.func_94148_a(this.field_146289_q, this.field_146297_k.func_110434_K(),
                        e.stack, x + 8, y + 13, null);
            } catch (Throwable ignored) {}
            RenderHelper.func_74518_a();

            int tier = safeEvolutionTier(e.stack);
            boolean equipped = e.source == 1;
            // Space is reserved on the name line for the EQUIPPED label (55) and/or the badge
            // (34), using the larger one. An equipped item gives 137-30-55=52, which the 54 px
            // floor raises to 54.
            int rightReserve = 8;
            if (equipped) rightReserve = Math.max(rightReserve, 55);
            if (tier > 0) rightReserve = Math.max(rightReserve, BADGE_W + 8);

            String name = safeName(e.stack);
            name = this.field_146289_q.func_78269_a(name, Math.max(54, buttonW - 30 - rightReserve));
            this.field_146289_q.func_85187_a(name, x + 30, y + 7, 0xFFFFFF, false);
            String info = detail(e.stack);
            // The detail line reserves space only for the badge, because the EQUIPPED label sits
            // on the name line.
            int detailReserve = tier > 0 ? BADGE_W + 10 : 8;
            info = this.field_146289_q.func_78269_a(info, Math.max(54, buttonW - 30 - detailReserve));
            this.field_146289_q.func_85187_a(info, x + 30, y + 23, 0xFFFFFF, false);
            if (equipped) {
                this.field_146289_q.func_85187_a("§6EQUIPPED", x + buttonW - 50, y + 7, 0xFFD95A, false);
            }
            if (tier > 0) {
                drawOriginBadgeTexture(x + buttonW - BADGE_W - 6, y + buttonH - BADGE_H - 5, tier);
            }
        }

        if (entries.isEmpty()) {
            func_73732_a(this.field_146289_q, emptyMessage(), this.field_146294_l / 2,
                    top + panelH / 2, 0xFF7777);
        }

        // The page is stored 0-based and shown 1-based; an empty list still reads 1/1.
        int pages = pageCount();
        func_73732_a(this.field_146289_q,
                "§7Mouse wheel to scroll  §8•  §fPage " + (page + 1) + "/" + pages,
                this.field_146294_l / 2, top + panelH - 17, 0xFFFFFF);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    private void drawModeTabs(int mouseX, int mouseY, int left, int top, int panelW) {
        int gap = 6;
        // Width comes from the space left after two 6 px gaps, divided by three. With panelW 492:
        // totalW 430, tabW 139, row width 429, so x0 = left+31. The click handler repeats this
        // arithmetic.
        int totalW = Math.min(panelW - 38, 430);
        int tabW = (totalW - gap * 2) / 3;
        int tabH = 24;
        int x0 = left + (panelW - (tabW * 3 + gap * 2)) / 2;
        int y = top + 38;
        drawModeTab(mouseX, mouseY, x0, y, tabW, tabH, "socket", "SOCKET");
        drawModeTab(mouseX, mouseY, x0 + tabW + gap, y, tabW, tabH, "unsocket", "UNSOCKET");
        drawModeTab(mouseX, mouseY, x0 + (tabW + gap) * 2, y, tabW, tabH, "open", "OPEN SLOTS");
    }

    private void drawModeTab(int mouseX, int mouseY, int x, int y, int w, int h, String tabMode, String label) {
        boolean selected = tabMode.equals(mode);
        boolean hover = inside(mouseX, mouseY, x, y, w, h);
        // The selected texture wins over hover, so the active tab never shows the hover state.
        ResourceLocation tex = selected ? TAB_SELECTED : (hover ? TAB_HOVER : TAB);
        drawTex(tex, x, y, w, h, 1.0f);
        int color = selected ? 0xFFF19A : (hover ? 0xFFFFFF : 0xD8E6EA);
        func_73732_a(this.field_146289_q, "§l" + label, x + w / 2, y + 8, color);
    }

    private void drawCloudAccent(int x, int y, int w, int h) {
        // Faint watermark in the lower corners.
        int cloudW = Math.min(190, w / 2);
        drawTex(CLOUDS, x + 8, y + h - 51, cloudW, 46, 0.18f);
        drawTex(CLOUDS, x + w - cloudW - 8, y + h - 51, cloudW, 46, 0.16f);
    }

    private void drawOriginBadgeTexture(int x, int y, int tier) {
        // The tier is clamped to 1..MAX_EVOLUTION_TIER to choose the texture origin_<t>.png. The
        // render loop calls this only for tiers above 0.
        int t = Math.max(1, Math.min(DragonWeaponWishHandler.MAX_EVOLUTION_TIER, tier));
        ResourceLocation badge = new ResourceLocation("hexcolortext", "textures/gui/origin_badges/origin_" + t + ".png");
        OriginBadgeAnimator.draw(badge, x, y, BADGE_W, BADGE_H, 1.0f);
    }

    /**
     * Stretches the whole texture over the rectangle with UVs 0..1, with alpha applied through the
     * vertex color. The color is reset to opaque white afterwards so later drawing isn't tinted.
     */
    private void drawTex(ResourceLocation tex, int x, int y, int w, int h, float alpha) {
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4f(1.0f, 1.0f, 1.0f, alpha);
        this.field_146297_k.func_110434_K().func_110577_a(tex);
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        t.func_78374_a(x, y + h, 0.0D, 0.0D, 1.0D);
        t.func_78374_a(x + w, y + h, 0.0D, 1.0D, 1.0D);
        t.func_78374_a(x + w, y, 0.0D, 1.0D, 0.0D);
        t.func_78374_a(x, y, 0.0D, 0.0D, 0.0D);
        t.func_78381_a();
        GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        // Wheel up goes to the previous page and wheel down to the next. clampPage turns scrolling
        // past either end into a no-op.
        if (wheel > 0) page--;
        else if (wheel < 0) page++;
        clampPage();
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int button) {
        // Only left clicks are handled here, and only before a selection is sent. Tabs are tested
        // before the grid, and only cells on the current page are hit-tested.
        if (button == 0 && !sent) {
            int panelW = Math.min(this.field_146294_l - 24, 492);
            int panelH = Math.min(this.field_146295_m - 24, 330);
            int left = (this.field_146294_l - panelW) / 2;
            int top = (this.field_146295_m - panelH) / 2;

            int gap = 6;
            int totalW = Math.min(panelW - 38, 430);
            int tabW = (totalW - gap * 2) / 3;
            int tabH = 24;
            int tabX = left + (panelW - (tabW * 3 + gap * 2)) / 2;
            int tabY = top + 38;
            if (inside(mouseX, mouseY, tabX, tabY, tabW, tabH)) {
                switchMode("socket"); return;
            }
            if (inside(mouseX, mouseY, tabX + tabW + gap, tabY, tabW, tabH)) {
                switchMode("unsocket"); return;
            }
            if (inside(mouseX, mouseY, tabX + (tabW + gap) * 2, tabY, tabW, tabH)) {
                switchMode("open"); return;
            }

            int start = page * PAGE_SIZE;
            int gridX = left + 20;
            int gridY = top + 91;
            for (int n = 0; n < PAGE_SIZE; n++) {
                int idx = start + n;
                if (idx >= entries.size()) break;
                int x = gridX + (n % COLS) * CELL_W;
                int y = gridY + (n / COLS) * CELL_H;
                int w = CELL_W - 9;
                int h = CELL_H - 6;
                if (inside(mouseX, mouseY, x, y, w, h)) {
                    Entry e = entries.get(idx);
                    // The flag is set and the screen closed before the packet goes out, so a
                    // second click cannot send another selection.
                    sent = true;
                    this.field_146297_k.func_147108_a(null);
                    // The server gets source 0 for the main inventory or 1 for armor, plus the
                    // slot index in that array, as recorded by rebuild().
                    HexFracNet.requireChannel().sendToServer(new PacketHexSocketSelect(modeId(), e.source, e.index));
                    return;
                }
            }
        }
        super.func_73864_a(mouseX, mouseY, button);
    }

    private void switchMode(String next) {
        String normalized = normalizeMode(next);
        // Clicking the active tab changes nothing and keeps the current page; a real switch resets
        // to page 0 and refilters.
        if (normalized.equals(mode)) return;
        mode = normalized;
        page = 0;
        rebuild();
    }

    /**
     * Any mode other than unsocket or open maps to MODE_SOCKET, matching normalizeMode's fallback.
     */
    private int modeId() {
        if ("unsocket".equals(mode)) return PacketHexSocketSelect.MODE_UNSOCKET;
        if ("open".equals(mode)) return PacketHexSocketSelect.MODE_OPENER;
        return PacketHexSocketSelect.MODE_SOCKET;
    }

    private void clampPage() {
        int pages = pageCount();
        // The lower bound is applied first. Since pageCount() is at least 1, the upper bound can
        // never push page below 0.
        if (page < 0) page = 0;
        if (page >= pages) page = pages - 1;
    }

    private int pageCount() {
        // Ceiling division with a minimum of 1: 13 entries give (13+11)/12 = 2 pages, and 0
        // entries give 1.
        return Math.max(1, (entries.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    /**
     * A negative max is shown as ∞. If any API call throws, the line is left empty.
     */
    private String detail(ItemStack stack) {
        try {
            int open = HexSocketAPI.getSocketsOpen(stack);
            int max = HexSocketAPI.getSocketsMax(stack);
            int filled = HexSocketAPI.getSocketsFilled(stack);
            String maxText = max < 0 ? "∞" : String.valueOf(max);
            if ("unsocket".equals(mode)) return "§7Filled §f" + filled + " §8• §b" + open + " open";
            if ("open".equals(mode)) return "§7Open §f" + open + "§7/§f" + maxText + " §8• §e+ slots";
            return "§7Sockets §f" + filled + "§7/§f" + maxText + " §8• §a" + open + " open";
        } catch (Throwable ignored) {
            return "";
        }
    }

    private String subtitle() {
        if ("unsocket".equals(mode)) return "§fChoose an item to remove socketed gems from";
        if ("open".equals(mode)) return "§fChoose an item, then use the opener to unlock more slots";
        return "§fChoose an item, then insert the gem you want to socket";
    }

    private String emptyMessage() {
        if ("unsocket".equals(mode)) return "§cNo items with filled sockets were found.";
        if ("open".equals(mode)) return "§cNo items with unlockable socket slots were found.";
        return "§cNo items with an available socket were found.";
    }

    private static int safeEvolutionTier(ItemStack stack) {
        // A failure counts as tier 0, so no badge is drawn.
        try { return DragonWeaponWishHandler.getEvolutionTier(stack); }
        catch (Throwable ignored) { return 0; }
    }

    private static String safeName(ItemStack stack) {
        try {
            String name = stack == null ? null : stack.func_82833_r();
            // A null or empty display name falls back to "Item".
            return name == null || name.length() == 0 ? "Item" : name;
        } catch (Throwable ignored) { return "Item"; }
    }

    private static boolean inside(int mx, int my, int x, int y, int w, int h) {
        // The right and bottom edges are exclusive, so a point on a shared edge matches only one
        // rectangle.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Any other value, including null, becomes "socket".
     */
    private static String normalizeMode(String m) {
        if ("unsocket".equals(m)) return m;
        if ("open".equals(m)) return m;
        return "socket";
    }

    /**
     * Captured per eligible slot during rebuild; the stack is the same instance read from the
     * inventory array at that moment.
     */
    private static final class Entry {
        final int source; // 0 = hotbar/inventory, 1 = armor
        final int index;
        final ItemStack stack;
        Entry(int source, int index, ItemStack stack) {
            this.source = source;
            this.index = index;
            this.stack = stack;
        }
    }
}
