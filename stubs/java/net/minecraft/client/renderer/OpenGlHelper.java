// Stand-in for Minecraft 1.7.10's OpenGlHelper (stubs/): the texture units (default and lightmap).
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL13;

public class OpenGlHelper {
    public static int field_77478_a = GL13.GL_TEXTURE0;
    public static int field_77476_b = GL13.GL_TEXTURE1;

    /** setActiveTexture */
    public static void func_77473_a(int unit) { GL13.glActiveTexture(unit); }
}
