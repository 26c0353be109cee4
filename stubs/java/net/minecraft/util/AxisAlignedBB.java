// Stand-in for Minecraft 1.7.10's AxisAlignedBB (stubs/): an axis-aligned box.
package net.minecraft.util;

public class AxisAlignedBB {
    public double field_72340_a, field_72338_b, field_72339_c, field_72336_d, field_72337_e, field_72334_f;

    /**
     * Public in this stub; in Minecraft 1.7.10 this constructor is protected and boxes come from a
     * static factory.
     */
    public AxisAlignedBB(double x1, double y1, double z1, double x2, double y2, double z2) {
        field_72340_a = x1; field_72338_b = y1; field_72339_c = z1; field_72336_d = x2; field_72337_e = y2; field_72334_f = z2;
    }

    public AxisAlignedBB func_72324_b(double x1, double y1, double z1, double x2, double y2, double z2) {
        field_72340_a = x1; field_72338_b = y1; field_72339_c = z1; field_72336_d = x2; field_72337_e = y2; field_72334_f = z2;
        return this;
    }

    /** expand: a new box grown by x/y/z on every side. */
    public AxisAlignedBB func_72314_b(double x, double y, double z) {
        return new AxisAlignedBB(field_72340_a - x, field_72338_b - y, field_72339_c - z, field_72336_d + x, field_72337_e + y, field_72334_f + z);
    }

    public boolean func_72326_a(AxisAlignedBB o) {
        return o.field_72336_d > field_72340_a && o.field_72340_a < field_72336_d
                && o.field_72337_e > field_72338_b && o.field_72338_b < field_72337_e
                && o.field_72334_f > field_72339_c && o.field_72339_c < field_72334_f;
    }

    @Override public String toString() {
        return "box[" + field_72340_a + ", " + field_72338_b + ", " + field_72339_c + " -> " + field_72336_d + ", " + field_72337_e + ", " + field_72334_f + "]";
    }
}
