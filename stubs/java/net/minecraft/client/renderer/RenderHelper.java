// Stand-in for Minecraft 1.7.10's RenderHelper (stubs/): the item/entity lighting switches, as GL enable flags.
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL11;

public class RenderHelper {
    /** disableStandardItemLighting */
    public static void func_74518_a() {
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_LIGHT0);
        GL11.glDisable(GL11.GL_LIGHT1);
        GL11.glDisable(GL11.GL_COLOR_MATERIAL);
    }

    /** enableStandardItemLighting */
    public static void func_74519_b() {
        // Minecraft also sets both lights' directions, colours and ambient level; this stub only
        // flips flags.
        GL11.glEnable(GL11.GL_LIGHTING);
        GL11.glEnable(GL11.GL_LIGHT0);
        GL11.glEnable(GL11.GL_LIGHT1);
        GL11.glEnable(GL11.GL_COLOR_MATERIAL);
        GL11.glShadeModel(GL11.GL_FLAT);
    }

    /** enableGUIStandardItemLighting */
    public static void func_74520_c() {
        GL11.glPushMatrix();
        GL11.glRotatef(-30.0F, 0.0F, 1.0F, 0.0F);
        GL11.glRotatef(165.0F, 1.0F, 0.0F, 0.0F);
        func_74519_b();
        GL11.glPopMatrix();
    }
}
