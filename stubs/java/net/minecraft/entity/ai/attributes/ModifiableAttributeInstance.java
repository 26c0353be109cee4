// Stand-in for Minecraft 1.7.10's ModifiableAttributeInstance (stubs/).
package net.minecraft.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ModifiableAttributeInstance implements IAttributeInstance {
    private final IAttribute attribute;
    private double base;
    /**
     * Nothing here adds to this private map, so the value is always the base, clamped for a
     * RangedAttribute; Minecraft's instance takes modifiers through applyModifier.
     */
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<UUID, AttributeModifier>();

    public ModifiableAttributeInstance(IAttribute attribute) { this.attribute = attribute; this.base = attribute.func_111110_b(); }
    @Override public double func_111125_b() { return base; }
    @Override public void func_111128_a(double v) { base = v; }
    @Override public double func_111126_e() {
        double v = base;
        for (AttributeModifier m : modifiers.values()) if (m.func_111169_c() == 0) v += m.func_111164_d();
        double r = v;
        for (AttributeModifier m : modifiers.values()) if (m.func_111169_c() == 1) r += v * m.func_111164_d();
        for (AttributeModifier m : modifiers.values()) if (m.func_111169_c() == 2) r *= 1.0D + m.func_111164_d();
        return attribute instanceof RangedAttribute ? ((RangedAttribute) attribute).clamp(r) : r;
    }
}
