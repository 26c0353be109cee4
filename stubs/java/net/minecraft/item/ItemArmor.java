// Stand-in for Minecraft 1.7.10's ItemArmor (stubs/): a armour piece.
package net.minecraft.item;

public class ItemArmor extends Item {
    public final int field_77881_a;
    public ItemArmor(int type) { this.field_77881_a = type; func_77625_d(1); func_77656_e(300); }
}
