// Stand-in for Minecraft 1.7.10's GuiInventory (stubs/): the player's inventory screen, and the helper that draws a
// living entity inside a GUI (through RenderManager, facing the mouse), restoring the entity's pose afterwards.
package net.minecraft.client.gui.inventory;

import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

public class GuiInventory extends GuiContainer {
    private static final ResourceLocation BACKGROUND = new ResourceLocation("textures/gui/container/inventory.png");

    public GuiInventory(EntityPlayer player) { super(player.field_71069_bz); }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        field_146297_k.func_110434_K().func_110577_a(BACKGROUND);
        func_73729_b(field_147003_i, field_147009_r, 0, 0, field_146999_f, field_147000_g);
        func_147046_a(field_147003_i + 51, field_147009_r + 75, 30, field_147003_i + 51 - mouseX, field_147009_r + 25 - mouseY, field_146297_k.field_71439_g);
    }

    /** drawEntityOnScreen(x, y, scale, lookX, lookY, entity): leaves lighting off and the lightmap unit untextured. */
    public static void func_147046_a(int x, int y, int scale, float lookX, float lookY, EntityLivingBase e) {
        GL11.glEnable(GL11.GL_COLOR_MATERIAL);
        GL11.glPushMatrix();
        GL11.glTranslatef(x, y, 50.0F);
        GL11.glScalef(-scale, scale, scale);
        GL11.glRotatef(180.0F, 0.0F, 0.0F, 1.0F);
        float body = e.field_70761_aq, yaw = e.field_70177_z, pitch = e.field_70125_A;
        float prevHead = e.field_70758_at, head = e.field_70759_as;
        GL11.glRotatef(135.0F, 0.0F, 1.0F, 0.0F);
        RenderHelper.func_74519_b();
        GL11.glRotatef(-135.0F, 0.0F, 1.0F, 0.0F);
        // Minecraft's helper also turns the model about the X axis by the tilt; this stub applies
        // the tilt only through the pitch.
        float turn = (float) Math.atan(lookX / 40.0F), tilt = (float) Math.atan(lookY / 40.0F);
        e.field_70761_aq = turn * 20.0F;
        e.field_70177_z = turn * 40.0F;
        e.field_70125_A = -tilt * 20.0F;
        e.field_70759_as = e.field_70177_z;
        e.field_70758_at = e.field_70177_z;
        GL11.glTranslatef(0.0F, e.field_70129_M, 0.0F);
        RenderManager.field_78727_a.field_78735_i = 180.0F;
        RenderManager.field_78727_a.func_147940_a(e, 0.0D, 0.0D, 0.0D, 0.0F, 1.0F);
        e.field_70761_aq = body; e.field_70177_z = yaw; e.field_70125_A = pitch;
        e.field_70758_at = prevHead; e.field_70759_as = head;
        GL11.glPopMatrix();
        RenderHelper.func_74518_a();
        GL11.glDisable(GL12.GL_RESCALE_NORMAL);
        OpenGlHelper.func_77473_a(OpenGlHelper.field_77476_b);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        OpenGlHelper.func_77473_a(OpenGlHelper.field_77478_a);
    }
}
