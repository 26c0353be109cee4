/*
 * Full-screen menu drawn entirely by hand. func_73863_a paints a centred panel and one card for
 * each TITLES entry, highlighting the card under the mouse. func_73864_a repeats the same card
 * geometry to find which card a left click hit.
 */
package com.example.examplemod.client.gui;

import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketMainHubDragonWish;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.gui.GuiScreen;

/**
 * The mod's Main Hub, opened by the "Open Main Hub" key: one card per entry; a click on a Dragon Ball card closes
 * the hub and starts that ritual on the server (PacketMainHubDragonWish), the station card opens GuiHubMenu. Esc closes.
 */
@SideOnly(Side.CLIENT)
public class GuiHexMainHub extends GuiScreen {

    /**
     * TITLES and LINES are parallel arrays and must stay the same length; the card count, the
     * panel height and the click loop all follow TITLES.
     */
    private static final String[] TITLES = {"\u00a76\u00a7lEARTH DRAGON BALLS", "\u00a7a\u00a7lNAMEK DRAGON BALLS", "\u00a7d\u00a7lHEX SOCKET STATION"};
    private static final String[] LINES = {"\u00a77Summon Shenron with 7 Earth Dragon Balls", "\u00a77Summon Porunga with 7 Namek Dragon Balls", "\u00a77Socket, unsocket or open gem slots"};
    private static final int CARD_W = 240;
    private static final int CARD_H = 34;
    private static final int STEP = 40;
    private static final int PANEL_W = 280;

    /**
     * 70 pixels of header and footer plus 40 per card, which is 190 for three cards.
     */
    private int panelH() { return 70 + TITLES.length * STEP; }
    /**
     * Centres the panel vertically: on a screen 240 pixels high, top is (240-190)/2 = 25, so the
     * cards start at 65, 105 and 145.
     */
    private int top() { return (field_146295_m - panelH()) / 2; }

    @Override
    public void func_73863_a(int mx, int my, float pt) {
        func_73733_a(0, 0, field_146294_l, field_146295_m, 0xD7071119, 0xE3081B24);
        int left = (field_146294_l - PANEL_W) / 2;
        int top = top();
        func_73734_a(left, top, left + PANEL_W, top + panelH(), 0xe8101722);
        // Drawn 2 pixels inside the first rectangle, which leaves a 2-pixel frame around it.
        func_73734_a(left + 2, top + 2, left + PANEL_W - 2, top + panelH() - 2, 0xb8152131);
        func_73732_a(field_146289_q, "\u00a7b\u00a7lHEX MAIN HUB", field_146294_l / 2, top + 12, 0xFFFFFF);
        func_73732_a(field_146289_q, "\u00a77Choose a ritual", field_146294_l / 2, top + 24, 0xD8D8D8);
        for (int i = 0; i < TITLES.length; i++) {
            int x = (field_146294_l - CARD_W) / 2;
            int y = top + 40 + i * STEP;
            // Bounds are half-open, and cards are 34 high on a 40 step, so the 6-pixel gaps
            // between cards match no card.
            boolean hover = mx >= x && mx < x + CARD_W && my >= y && my < y + CARD_H;
            func_73733_a(x, y, x + CARD_W, y + CARD_H, hover ? 0xD0355A7A : 0x90203448, hover ? 0xD0243C55 : 0x90101C28);
            func_73732_a(field_146289_q, TITLES[i], field_146294_l / 2, y + 6, 0xFFFFFF);
            func_73732_a(field_146289_q, LINES[i], field_146294_l / 2, y + 19, 0xFFFFFF);
        }
        // The footer sits at top+174, below the last card, which ends at top+154.
        func_73732_a(field_146289_q, "\u00a78Esc \u00a77\u2014 Close", field_146294_l / 2, top + panelH() - 16, 0x8EA2B5);
        super.func_73863_a(mx, my, pt);
    }

    @Override
    protected void func_73864_a(int mx, int my, int button) {
        // Only the left button (0) selects a card.
        if (button != 0) return;
        int x = (field_146294_l - CARD_W) / 2;
        for (int i = 0; i < TITLES.length; i++) {
            // This must match the y used when drawing, or clicks and highlights would disagree.
            int y = top() + 40 + i * STEP;
            if (mx >= x && mx < x + CARD_W && my >= y && my < y + CARD_H) {
                if (i == 2) {
                    field_146297_k.func_147108_a(new GuiHubMenu(field_146297_k.field_71439_g));
                    return;
                }
                // The hub closes before the packet goes out; any index other than 1 (2 is handled
                // above) sends EARTH, so a new card needs its own branch here.
                field_146297_k.func_147108_a(null);
                HexFracNet.requireChannel().sendToServer(new PacketMainHubDragonWish(i == 1 ? PacketMainHubDragonWish.NAMEK : PacketMainHubDragonWish.EARTH));
                return;
            }
        }
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
