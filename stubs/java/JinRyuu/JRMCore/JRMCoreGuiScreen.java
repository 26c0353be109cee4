// Stand-in for JRMCore's JRMCoreGuiScreen (stubs/): JRMCore's character menu, here its technique page: the selected
// technique with the damage and Ki cost JRMCoreH gives for the player's Spirit (jrmcCncI); Close returns to the game.
package JinRyuu.JRMCore;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

public class JRMCoreGuiScreen extends GuiScreen {
    @Override
    public void func_73866_w_() {
        field_146292_n.add(new GuiButton(0, field_146294_l / 2 - 50, field_146295_m - 40, 100, 20, "Close"));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 0) field_146297_k.func_147108_a(null);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        String[] tech = JRMCoreH.techSelected;
        int stat = JRMCoreH.getInt(field_146297_k.field_71439_g, "jrmcCncI");
        int x = field_146294_l / 2 - 60;
        func_73732_a(field_146289_q, "Techniques", field_146294_l / 2, 20, 0xFFFFFF);
        field_146289_q.func_78276_b(tech[0], x, 50, 0xFFFF55);
        field_146289_q.func_78276_b("Damage: " + JRMCoreH.techDBCdmg(tech, stat, JRMCoreH.techStatMods(tech)), x, 62, 0xFFFFFF);
        field_146289_q.func_78276_b("Ki cost: " + JRMCoreH.techDBCkic(tech, stat, JRMCoreH.techStatMods(tech)), x, 74, 0xFFFFFF);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
