// Stand-in for Minecraft 1.7.10's ScaledResolution (stubs/): the GUI scale for a display size (auto: the largest
// factor leaving at least 320x240 GUI pixels, so 854x480 gives 2 and 427x240).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class ScaledResolution {
    private final int scaleFactor, scaledWidth, scaledHeight;
    private final double scaledWidthD, scaledHeightD;

    public ScaledResolution(Minecraft mc, int displayWidth, int displayHeight) {
        int max = mc != null && mc.field_71474_y != null && mc.field_71474_y.field_74335_Z > 0 ? mc.field_71474_y.field_74335_Z : 1000;
        int f = 1;
        while (f < max && displayWidth / (f + 1) >= 320 && displayHeight / (f + 1) >= 240) f++;
        scaleFactor = f;
        scaledWidthD = (double) displayWidth / f;
        scaledHeightD = (double) displayHeight / f;
        scaledWidth = (int) Math.ceil(scaledWidthD);
        scaledHeight = (int) Math.ceil(scaledHeightD);
    }

    /** getScaledWidth */
    public int func_78326_a() { return scaledWidth; }
    /** getScaledHeight */
    public int func_78328_b() { return scaledHeight; }
    /** getScaleFactor */
    public int func_78325_e() { return scaleFactor; }
}
