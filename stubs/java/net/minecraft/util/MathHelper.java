// Stand-in for Minecraft 1.7.10's MathHelper (stubs/).
package net.minecraft.util;

public class MathHelper {
    public static float func_76126_a(float v) { return (float) Math.sin(v); }
    public static float func_76134_b(float v) { return (float) Math.cos(v); }
    public static float func_76129_c(float v) { return (float) Math.sqrt(v); }
    public static int func_76128_c(double v) { return (int) Math.floor(v); }
    public static int func_76125_a(int v, int min, int max) { return v < min ? min : (v > max ? max : v); }
    public static float func_76131_a(float v, float min, float max) { return v < min ? min : (v > max ? max : v); }
    public static double func_151237_a(double v, double min, double max) { return v < min ? min : (v > max ? max : v); }
    public static float func_76142_g(float deg) {
        deg %= 360.0F;
        if (deg >= 180.0F) deg -= 360.0F;
        if (deg < -180.0F) deg += 360.0F;
        return deg;
    }
}
