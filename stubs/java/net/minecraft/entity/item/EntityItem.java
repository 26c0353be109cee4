// Stand-in for Minecraft 1.7.10's EntityItem (stubs/): a dropped stack lying in the world.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class EntityItem extends Entity {
    private ItemStack stack;

    public EntityItem(World world) { super(world); func_70105_a(0.25F, 0.25F); }
    public EntityItem(World world, double x, double y, double z, ItemStack stack) { this(world); func_70107_b(x, y, z); this.stack = stack; }

    @Override protected void func_70088_a() {}
    /**
     * Only the Item tag is read in this stub; the real EntityItem also reads Health and Age, and
     * it removes itself when the stack comes back null.
     */
    @Override protected void func_70037_a(NBTTagCompound tag) { stack = ItemStack.func_77949_a(tag.func_74775_l("Item")); }
    @Override protected void func_70014_b(NBTTagCompound tag) { if (stack != null) tag.func_74782_a("Item", stack.func_77955_b(new NBTTagCompound())); }
    @Override public String func_70005_c_() { return "item." + (stack == null ? "air" : stack.func_82833_r()); }
}
