// Stand-in for Minecraft 1.7.10's Potion (stubs/): the potion types by id.
package net.minecraft.potion;

public class Potion {
    public static final Potion[] field_76425_a = new Potion[32];
    public static final Potion field_76421_d = new Potion(2, "potion.moveSlowdown");
    public static final Potion field_76437_t = new Potion(18, "potion.weakness");

    public final int field_76415_H;
    private final String name;

    /**
     * Takes the name directly; the real constructor takes id, bad-effect flag and colour.
     */
    protected Potion(int id, String name) { this.field_76415_H = id; this.name = name; field_76425_a[id] = this; }
    public String func_76393_a() { return name; }
}
