// Stand-in for Minecraft 1.7.10's InventoryPlayer (stubs/): 36 main slots (0-8 the hotbar) and 4 armour slots
// (0 boots .. 3 helmet); as an IInventory, slots 36-39 are the armour.
package net.minecraft.entity.player;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

public class InventoryPlayer implements IInventory {
    public ItemStack[] field_70462_a = new ItemStack[36];
    public ItemStack[] field_70460_b = new ItemStack[4];
    public int field_70461_c;
    public EntityPlayer field_70458_d;
    public boolean field_70459_e;

    public InventoryPlayer(EntityPlayer player) { field_70458_d = player; }

    public ItemStack func_70448_g() { return field_70461_c >= 0 && field_70461_c < 9 ? field_70462_a[field_70461_c] : null; }
    /** addItemStackToInventory: merges into matching stacks, then the first empty slot; the stack's size drops by what fitted. */
    public boolean func_70441_a(ItemStack stack) {
        if (stack == null || stack.field_77994_a <= 0) return false;
        if (stack.func_77985_e()) {
            for (ItemStack s : field_70462_a) {
                if (s != null && s.func_77973_b() == stack.func_77973_b() && s.func_77960_j() == stack.func_77960_j() && ItemStack.func_77970_a(s, stack)) {
                    int n = Math.min(s.func_77976_d() - s.field_77994_a, stack.field_77994_a);
                    if (n > 0) { s.field_77994_a += n; stack.field_77994_a -= n; }
                    if (stack.field_77994_a <= 0) { func_70296_d(); return true; }
                }
            }
        }
        // The whole remainder goes into one empty slot, even when it is larger than the item's max
        // stack size; the real InventoryPlayer fills empty slots only up to that limit.
        for (int i = 0; i < field_70462_a.length; i++) {
            if (field_70462_a[i] == null) {
                field_70462_a[i] = stack.func_77946_l();
                stack.field_77994_a = 0;
                func_70296_d();
                return true;
            }
        }
        // A partial merge with no empty slot left returns false in this stub; the real method
        // returns true whenever the stack shrank.
        return false;
    }

    @Override public ItemStack func_70301_a(int slot) { return slot < 36 ? field_70462_a[slot] : field_70460_b[slot - 36]; }
    @Override public ItemStack func_70298_a(int slot, int count) {
        ItemStack s = func_70301_a(slot);
        if (s == null) return null;
        if (s.field_77994_a <= count) { func_70299_a(slot, null); return s; }
        ItemStack part = s.func_77946_l();
        part.field_77994_a = count;
        s.field_77994_a -= count;
        return part;
    }
    @Override public void func_70299_a(int slot, ItemStack stack) { if (slot < 36) field_70462_a[slot] = stack; else field_70460_b[slot - 36] = stack; }
    @Override public int func_70297_j_() { return 64; }
    @Override public void func_70296_d() { field_70459_e = true; }
}
