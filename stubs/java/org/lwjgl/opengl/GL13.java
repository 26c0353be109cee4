// Stand-in for LWJGL 2's GL13 (stubs/): texture units, so GL11 can keep GL_TEXTURE_2D per unit (OpenGlHelper uses it).
package org.lwjgl.opengl;

public final class GL13 {
    public static final int GL_TEXTURE0 = 33984, GL_TEXTURE1 = 33985;

    private GL13() {}

    public static void glActiveTexture(int unit) { GL11.activeTexture(unit); }
}
