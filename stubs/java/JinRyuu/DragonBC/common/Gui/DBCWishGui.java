// Stand-in for Dragon Block C's DBCWishGui (stubs/): the dragon's wish list (wish 1 Shenron: DBCH.wishS, 2 Porunga:
// DBCH.wishP), one button an entry, and the wishes remaining (jrmcWishes). A click sends DBC's wish message for that
// entry; the screen closes itself when the wish was made (jrmcWishes drops).
package JinRyuu.DragonBC.common.Gui;

import java.util.List;

import JinRyuu.DragonBC.common.DBCH;
import JinRyuu.DragonBC.common.mod_DragonBC;
import JinRyuu.DragonBC.common.p.DBCPwish;
import JinRyuu.JRMCore.JRMCoreH;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class DBCWishGui extends GuiScreen {
    public final int wish;
    private int seen;

    public DBCWishGui(int wish) { this.wish = wish; }

    private int remaining() { return JRMCoreH.getInt(field_146297_k.field_71439_g, "jrmcWishes"); }

    @Override
    public void func_73866_w_() {
        seen = remaining();
        List<String> list = wish == 2 ? DBCH.wishP : DBCH.wishS;
        for (int i = 0; i < list.size(); i++) {
            String[] e = list.get(i).split(";\\+;");
            Item item = (Item) Item.field_150901_e.func_82594_a(e[0]);
            String label = item == null ? e[0] : e[1] + "x " + new ItemStack(item, 1, Integer.parseInt(e[2])).func_82833_r();
            field_146292_n.add(new GuiButton(i, field_146294_l / 2 - 155 + (i % 2) * 160, 40 + (i / 2) * 16, 150, 14, label));
        }
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        mod_DragonBC.channel.sendToServer(new DBCPwish(0, String.valueOf(button.field_146127_k)));
    }

    @Override
    public void func_73876_c() {
        int now = remaining();
        if (now < seen) field_146297_k.func_147108_a(null);
        seen = now;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        func_73732_a(field_146289_q, wish == 2 ? "Porunga" : "Shenron", field_146294_l / 2, 12, 0xFFFF55);
        func_73732_a(field_146289_q, "Wishes remaining: " + remaining(), field_146294_l / 2, 24, 0xFFFFFF);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
