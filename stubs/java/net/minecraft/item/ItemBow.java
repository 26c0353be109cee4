// Stand-in for Minecraft 1.7.10's ItemBow (stubs/): a bow.
package net.minecraft.item;

public class ItemBow extends Item {
    
    public ItemBow() { func_77625_d(1); func_77656_e(384); }
}
