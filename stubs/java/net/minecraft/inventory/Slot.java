// Stand-in for Minecraft 1.7.10's Slot (stubs/): one slot of an inventory, shown at x/y in a container screen.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class Slot {
    public final IInventory field_75224_c;
    private final int slotIndex;
    public int field_75222_d;
    public int field_75223_e, field_75221_f;

    public Slot(IInventory inventory, int index, int x, int y) { field_75224_c = inventory; slotIndex = index; field_75223_e = x; field_75221_f = y; }

    public boolean func_75214_a(ItemStack stack) { return true; }
    public ItemStack func_75211_c() { return field_75224_c.func_70301_a(slotIndex); }
    public boolean func_75216_d() { return func_75211_c() != null; }
    public void func_75215_d(ItemStack stack) { field_75224_c.func_70299_a(slotIndex, stack); func_75218_e(); }
    public void func_75218_e() { field_75224_c.func_70296_d(); }
    public int func_75219_a() { return field_75224_c.func_70297_j_(); }
    public void func_82870_a(EntityPlayer player, ItemStack stack) { func_75218_e(); }
}
