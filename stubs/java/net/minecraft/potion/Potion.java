// Stand-in for Minecraft 1.7.10's Potion (stubs/): the potion types by id.
package net.minecraft.potion;

public class Potion {
    public static final Potion[] field_76425_a = new Potion[32];
    public static final Potion field_76424_c = new Potion(1, "potion.moveSpeed");
    public static final Potion field_76421_d = new Potion(2, "potion.moveSlowdown");
    public static final Potion field_76419_f = new Potion(4, "potion.digSlowDown");
    public static final Potion field_76420_g = new Potion(5, "potion.damageBoost");
    public static final Potion field_76430_j = new Potion(8, "potion.jump");
    public static final Potion field_76429_m = new Potion(11, "potion.resistance");
    public static final Potion field_76440_q = new Potion(15, "potion.blindness");
    public static final Potion field_76437_t = new Potion(18, "potion.weakness");

    public final int field_76415_H;
    private final String name;

    protected Potion(int id, String name) { this.field_76415_H = id; this.name = name; field_76425_a[id] = this; }
    public int func_76396_c() { return field_76415_H; }
    public String func_76393_a() { return name; }
}
