// Stand-in for Minecraft 1.7.10's ContainerPlayer (stubs/): the player's own inventory slots.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;

public class ContainerPlayer extends Container {
    public ContainerPlayer(InventoryPlayer inv) {
        // Minecraft orders these slots differently, with the crafting result, crafting grid and
        // armour first.
        for (int i = 0; i < 36; i++) func_75146_a(new Slot(inv, i, 8 + (i % 9) * 18, i < 9 ? 142 : 84 + (i / 9 - 1) * 18));
        for (int i = 0; i < 4; i++) func_75146_a(new Slot(inv, 36 + i, 8, 8 + (3 - i) * 18));
    }
    @Override public boolean func_75145_c(EntityPlayer player) { return true; }
}
