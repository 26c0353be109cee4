// Stand-in for Minecraft 1.7.10's GuiContainer (stubs/): a screen showing a container's slots, centred; the slots'
// stacks are drawn through the item renderer at slot positions (relative to guiLeft/guiTop, as under the real
// translation). Esc or the inventory key closes it through the player. Slot clicking is not modelled.
package net.minecraft.client.gui.inventory;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public abstract class GuiContainer extends GuiScreen {
    public Container field_147002_h;      // inventorySlots
    protected int field_146999_f = 176;   // xSize
    protected int field_147000_g = 166;   // ySize
    protected int field_147003_i;         // guiLeft
    protected int field_147009_r;         // guiTop

    public GuiContainer(Container container) { field_147002_h = container; }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        field_146297_k.field_71439_g.field_71070_bA = field_147002_h;
        field_147003_i = (field_146294_l - field_146999_f) / 2;
        field_147009_r = (field_146295_m - field_147000_g) / 2;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        func_146976_a(partialTicks, mouseX, mouseY);
        RenderHelper.func_74518_a();
        super.func_73863_a(mouseX, mouseY, partialTicks);
        RenderHelper.func_74520_c();
        GL11.glPushMatrix();
        GL11.glTranslatef(field_147003_i, field_147009_r, 0.0F);
        for (Object o : field_147002_h.field_75151_b) {
            Slot slot = (Slot) o;
            ItemStack stack = slot.func_75211_c();
            if (stack == null) continue;
            field_146296_j.func_82406_b(field_146289_q, field_146297_k.func_110434_K(), stack, slot.field_75223_e, slot.field_75221_f);
            field_146296_j.func_94148_a(field_146289_q, field_146297_k.func_110434_K(), stack, slot.field_75223_e, slot.field_75221_f, null);
        }
        RenderHelper.func_74518_a();
        // No hover highlight, held stack or tooltip is drawn, unlike Minecraft.
        func_146979_b(mouseX, mouseY);
        GL11.glPopMatrix();
    }

    /** drawGuiContainerForegroundLayer (relative to guiLeft/guiTop) */
    protected void func_146979_b(int mouseX, int mouseY) {}

    /** drawGuiContainerBackgroundLayer */
    protected abstract void func_146976_a(float partialTicks, int mouseX, int mouseY);

    @Override
    protected void func_73869_a(char c, int key) {
        // Number keys move no stack to the hotbar here, unlike Minecraft.
        if (key == Keyboard.KEY_ESCAPE || key == field_146297_k.field_71474_y.field_151445_Q.func_151463_i()) field_146297_k.field_71439_g.func_71053_j();
    }

    @Override
    public void func_146281_b() {
        if (field_146297_k.field_71439_g != null) field_147002_h.func_75134_a(field_146297_k.field_71439_g);
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        if (!field_146297_k.field_71439_g.func_70089_S() || field_146297_k.field_71439_g.field_70128_L) field_146297_k.field_71439_g.func_71053_j();
    }
}
