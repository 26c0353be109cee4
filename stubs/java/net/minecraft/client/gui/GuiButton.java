// Stand-in for Minecraft 1.7.10's GuiButton (stubs/): a clickable box; drawing it draws its label (recorded by the
// font renderer), pressing it plays the click sound.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.util.ResourceLocation;
import org.lwjgl.opengl.GL11;

public class GuiButton extends Gui {
    protected static final ResourceLocation field_146122_a = new ResourceLocation("textures/gui/widgets.png");

    public int field_146127_k;          // id
    public int field_146128_h, field_146129_i;   // x, y
    public int field_146120_f, field_146121_g;   // width, height
    public String field_146126_j;       // displayString
    public boolean field_146124_l = true;   // enabled
    public boolean field_146125_m = true;   // visible
    protected boolean field_146123_n;       // hovered

    public GuiButton(int id, int x, int y, int width, int height, String text) {
        field_146127_k = id; field_146128_h = x; field_146129_i = y; field_146120_f = width; field_146121_g = height;
        field_146126_j = text;
    }

    private boolean inside(int mouseX, int mouseY) {
        return mouseX >= field_146128_h && mouseY >= field_146129_i && mouseX < field_146128_h + field_146120_f && mouseY < field_146129_i + field_146121_g;
    }

    /** drawButton: the label centred, light grey, yellow when hovered, dark grey when disabled. */
    public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
        if (!field_146125_m) return;
        mc.func_110434_K().func_110577_a(field_146122_a);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        field_146123_n = inside(mouseX, mouseY);
        int color = !field_146124_l ? 0xA0A0A0 : field_146123_n ? 0xFFFFA0 : 0xE0E0E0;
        func_73732_a(mc.field_71466_p, field_146126_j, field_146128_h + field_146120_f / 2, field_146129_i + (field_146121_g - 8) / 2, color);
    }

    /** mousePressed: enabled, visible and under the mouse. */
    public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
        return field_146124_l && field_146125_m && inside(mouseX, mouseY);
    }

    /** mouseReleased */
    public void func_146118_a(int mouseX, int mouseY) {}

    /** playPressSound */
    public void func_146113_a(SoundHandler sounds) {
        sounds.func_147682_a(PositionedSoundRecord.func_147674_a(new ResourceLocation("gui.button.press"), 1.0F));
    }
}
