// Stand-in for Minecraft 1.7.10's RangedAttribute (stubs/): a named attribute with a default and bounds.
package net.minecraft.entity.ai.attributes;

public class RangedAttribute implements IAttribute {
    private final String name;
    private final double def, min, max;
    /**
     * Bounds are not checked, unlike Minecraft.
     */
    public RangedAttribute(String name, double def, double min, double max) { this.name = name; this.def = def; this.min = min; this.max = max; }
    @Override public String func_111108_a() { return name; }
    @Override public double func_111110_b() { return def; }
    public double clamp(double v) { return Math.max(min, Math.min(max, v)); }
}
