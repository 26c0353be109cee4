// Stand-in for NPC-DBC's SubGuiAuraDisplay (stubs/): the display page of NPC-DBC's aura editor. It shows the aura
// through a preview EntityAura that updates with the screen (the colours drawn are the preview's now); Save stores it.
package kamkeel.npcdbc.client.gui.global.auras;

import kamkeel.npcdbc.NpcDbc;
import kamkeel.npcdbc.data.aura.Aura;
import kamkeel.npcdbc.entity.EntityAura;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

public class SubGuiAuraDisplay extends GuiScreen {
    public Aura aura;
    private EntityAura preview;

    public SubGuiAuraDisplay(Aura aura) {
        this.aura = aura;
    }

    @Override
    public void func_73866_w_() {
        if (preview == null) {
            preview = new EntityAura(field_146297_k.field_71441_e, aura);
            preview.func_70071_h_();
        }
        field_146292_n.add(new GuiButton(0, 6, field_146295_m - 28, 80, 20, "Save"));
    }

    @Override
    public void func_73876_c() {
        preview.func_70071_h_();
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k != 0) return;
        NpcDbc.saveAura(aura);
        field_146297_k.func_147108_a(null);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        func_73732_a(field_146289_q, "Aura Display: " + aura.name, field_146294_l / 2, 10, 0xFFFFFF);
        field_146289_q.func_78276_b("Colors " + hex(preview.color1) + " " + hex(preview.color2) + " " + hex(preview.color3), 10, 30, 0xFFFFFF);
        field_146289_q.func_78276_b("Lightning " + (preview.hasLightning ? hex(preview.lightningColor) : "off"), 10, 42, 0xFFFFFF);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    private static String hex(int rgb) {
        return String.format("#%06X", rgb & 0xFFFFFF);
    }
}
