// Stand-in for Minecraft 1.7.10's ItemFood (stubs/): a food.
package net.minecraft.item;

public class ItemFood extends Item {
    private final int heal;
    public ItemFood(int heal) { this.heal = heal; }
}
