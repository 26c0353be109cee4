// Stand-in for Minecraft 1.7.10's IInventory (stubs/).
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;

public interface IInventory {
    ItemStack func_70301_a(int slot);
    ItemStack func_70298_a(int slot, int count);
    void func_70299_a(int slot, ItemStack stack);
    int func_70297_j_();
    void func_70296_d();
}
