// Stand-in for Minecraft 1.7.10's InventoryBasic (stubs/): a plain array of slots.
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;

public class InventoryBasic implements IInventory {
    private final String name;
    private final ItemStack[] stacks;

    public InventoryBasic(String name, boolean customName, int size) { this.name = name; this.stacks = new ItemStack[size]; }

    @Override public ItemStack func_70301_a(int slot) { return slot >= 0 && slot < stacks.length ? stacks[slot] : null; }

    @Override public ItemStack func_70298_a(int slot, int count) {
        ItemStack s = stacks[slot];
        if (s == null) return null;
        if (s.field_77994_a <= count) { stacks[slot] = null; func_70296_d(); return s; }
        ItemStack part = s.func_77946_l();
        part.field_77994_a = count;
        s.field_77994_a -= count;
        func_70296_d();
        return part;
    }

    @Override public void func_70299_a(int slot, ItemStack stack) { stacks[slot] = stack; func_70296_d(); }
    @Override public int func_70297_j_() { return 64; }
    /**
     * Does nothing here; Minecraft's InventoryBasic tells its registered change listeners.
     */
    @Override public void func_70296_d() {}
}
