// Stand-in for Minecraft 1.7.10's ItemBlock (stubs/): the item form of a block (the stand-in has no blocks).
package net.minecraft.item;

public class ItemBlock extends Item {
    /**
     * Takes no block, unlike the real constructor, which takes one.
     */
    public ItemBlock() {}
}
