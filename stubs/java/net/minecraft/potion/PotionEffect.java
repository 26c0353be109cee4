// Stand-in for Minecraft 1.7.10's PotionEffect (stubs/).
package net.minecraft.potion;

public class PotionEffect {
    private final int id;
    private int duration;
    private final int amplifier;

    public PotionEffect(int id, int duration, int amplifier, boolean ambient) { this.id = id; this.duration = duration; this.amplifier = amplifier; }

    public int func_76456_a() { return id; }
    public int func_76459_b() { return duration; }
    public int func_76458_c() { return amplifier; }
    /** One tick; false once the effect ran out. */
    public boolean tick() { return --duration > 0; }

    @Override public String toString() { return Potion.field_76425_a[id].func_76393_a() + " x" + (amplifier + 1) + ", Duration: " + duration; }
}
