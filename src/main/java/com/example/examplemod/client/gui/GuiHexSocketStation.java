/*
 * Draws one container screen for the three station modes and sends its button clicks to the
 * server. The constructor fixes mode once from the container's type. Each draw shows the item in
 * container slot 0 with its socket counts, plus the chosen gem in socket mode, then the buttons.
 * buttons() rebuilds the hit boxes from the current origin and item on every call, so drawing and
 * clicking always agree on the layout. A click sends the clicked box's id through the client's
 * field_71442_b.
 */
package com.example.examplemod.client.gui;

import com.example.examplemod.api.HexSocketAPI;
import com.example.examplemod.gui.ContainerHexSocketStation;
import com.example.examplemod.gui.ContainerHexSocketUnsocketer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;

/**
 * The Hex Socket station screens (GUI 5510 socket, 5511 opener, 5513 unsocketer) on the picked item. Their buttons
 * reach the server container through sendEnchantPacket: unsocketer 0-5 (that socket's gem) and 99 (all gems),
 * socket / opener 0.
 */
@SideOnly(Side.CLIENT)
public final class GuiHexSocketStation extends GuiContainer {

    private final String mode;

    public GuiHexSocketStation(Container container) {
        super(container);
        // Any container other than the unsocketer must be a ContainerHexSocketStation, or the cast
        // fails; isOpener then picks "open" over "socket".
        if (container instanceof ContainerHexSocketUnsocketer) mode = "unsocket";
        else mode = ((ContainerHexSocketStation) container).isOpener() ? "open" : "socket";
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        // The container's screen origin, the same offsets buttons() uses for the hit boxes.
        int left = field_147003_i, top = field_147009_r;
        // The panel is drawn 6 px beyond the container size on every side.
        GuiHubMenu.drawTex(GuiHubMenu.PANEL, left - 6, top - 6, field_146999_f + 12, field_147000_g + 12, 1.0f);
        String title = "unsocket".equals(mode) ? "§lHEX UNSOCKETER" : ("open".equals(mode) ? "§lSOCKET OPENER" : "§lHEX SOCKETER");
        // The opener title is gold; the other two modes are cyan.
        func_73732_a(field_146289_q, title, left + field_146999_f / 2, top + 6, "open".equals(mode) ? 0xFFD466 : 0x65F3FF);
        func_73734_a(left + 25, top + 23, left + 43, top + 41, 0xAA000000);

        // Slot 0 of the container holds the item being worked on; when it is empty, only the
        // warning and the buttons are drawn.
        ItemStack target = field_147002_h.func_75139_a(0).func_75211_c();
        if (target == null) {
            func_73732_a(field_146289_q, "§cNo item in the station", left + 120, top + 28, 0xFFFFFF);
        } else {
            int max = HexSocketAPI.getSocketsMax(target);
            // A negative maximum is shown as unlimited: 2 open with a maximum of -1 reads "Open
            // 2/∞".
            field_146289_q.func_85187_a("§7Open §f" + HexSocketAPI.getSocketsOpen(target) + "§7/§f" + (max < 0 ? "∞" : String.valueOf(max)), left + 8, top + 46, 0xFFFFFF, false);
            field_146289_q.func_85187_a("§7Filled §f" + HexSocketAPI.getSocketsFilled(target), left + 8, top + 56, 0xFFFFFF, false);
            if ("socket".equals(mode)) {
                // findGem gives an index into the player's main inventory array, or a negative
                // value when no gem is found, which leads to the red "No socket gem" line.
                int slot = ContainerHexSocketStation.findGem(field_146297_k.field_71439_g);
                ItemStack gem = slot < 0 ? null : field_146297_k.field_71439_g.field_71071_by.field_70462_a[slot];
                String line = gem == null ? "§cNo socket gem in inventory" : "§b" + HexSocketAPI.gemKey(gem) + " §7x" + gem.field_77994_a;
                field_146289_q.func_85187_a(field_146289_q.func_78269_a(line, 108), left + 60, top + 24, 0xFFFFFF, false);
            }
        }

        for (int[] b : buttons()) {
            boolean hover = inside(mouseX, mouseY, b);
            GuiHubMenu.drawTex(hover ? GuiHubMenu.ITEM_BUTTON_HOVER : GuiHubMenu.ITEM_BUTTON, b[1], b[2], b[3], b[4], hover ? 1.0f : 0.96f);
            func_73732_a(field_146289_q, label(b[0], target), b[1] + b[3] / 2, b[2] + (b[4] - 8) / 2, hover ? 0xFFFFFF : 0xD8E6EA);
        }
    }

    /** The buttons as {id, x, y, w, h}. */
    private List<int[]> buttons() {
        // Each box is {id, x, y, w, h}, and the id is what a click sends.
        List<int[]> out = new ArrayList<int[]>();
        int left = field_147003_i, top = field_147009_r;
        // Socket and opener modes have only the single apply button, 108x18.
        if (!"unsocket".equals(mode)) {
            out.add(new int[] {ContainerHexSocketStation.BUTTON_APPLY, left + 60, top + 40, 108, 18});
            return out;
        }
        ItemStack target = field_147002_h.func_75139_a(0).func_75211_c();
        // Rows are capped at 6, so row ids stay 0-5. With 3 filled sockets there are rows 0, 1 and
        // 2 at top+18, +28 and +38, plus ALL; an empty slot gives ALL alone.
        int filled = target == null ? 0 : Math.min(HexSocketAPI.getSocketsFilled(target), 6);
        for (int i = 0; i < filled; i++) out.add(new int[] {i, left + 60, top + 18 + i * 10, 108, 10});
        out.add(new int[] {ContainerHexSocketUnsocketer.BUTTON_REMOVE_ALL, left + 8, top + 66, 52, 14});
        return out;
    }

    private String label(int id, ItemStack target) {
        // Socket and open labels ignore the id; only unsocketer rows show the socket index and
        // that socket's gem key.
        if ("socket".equals(mode)) return "§lINSERT GEM";
        if ("open".equals(mode)) return "§lOPEN SOCKET";
        if (id == ContainerHexSocketUnsocketer.BUTTON_REMOVE_ALL) return "§lALL";
        return field_146289_q.func_78269_a("§f" + id + " §b" + HexSocketAPI.gemKey(HexSocketAPI.getGemAt(target, id)), 104);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int button) {
        // Only button 0 is checked. The first box under the cursor wins, and the return keeps
        // super from also handling that click; any other click reaches super.
        if (button == 0) {
            for (int[] b : buttons()) {
                if (inside(mouseX, mouseY, b)) {
                    // Sends b[0] together with the open container's field_75152_c.
                    field_146297_k.field_71442_b.func_78756_a(field_147002_h.field_75152_c, b[0]);
                    return;
                }
            }
        }
        super.func_73864_a(mouseX, mouseY, button);
    }

    private static boolean inside(int mx, int my, int[] b) {
        // Half-open bounds: x == b[1] + b[3] already lies outside, so rows that touch do not
        // overlap.
        return mx >= b[1] && mx < b[1] + b[3] && my >= b[2] && my < b[2] + b[4];
    }
}
