// Stand-in for Minecraft 1.7.10's Container (stubs/): the slots of an open inventory screen. The host copies the
// server container's slots to the client's one, as detectAndSendChanges does.
package net.minecraft.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public abstract class Container {
    public List field_75151_b = new ArrayList();
    public int field_75152_c;

    protected Slot func_75146_a(Slot slot) {
        slot.field_75222_d = field_75151_b.size();
        field_75151_b.add(slot);
        return slot;
    }

    public Slot func_75139_a(int index) { return (Slot) field_75151_b.get(index); }
    public abstract boolean func_75145_c(EntityPlayer player);
    /** enchantItem: a button of the container's screen. */
    public boolean func_75140_a(EntityPlayer player, int id) { return false; }
    public void func_75130_a(IInventory inventory) { func_75142_b(); }
    /**
     * Does nothing here; Minecraft's version compares the slots with its saved copies and sends
     * changes to its crafters.
     */
    public void func_75142_b() {}
    public void func_75134_a(EntityPlayer player) {}
    public ItemStack func_82846_b(EntityPlayer player, int index) { return null; }

    /** mergeItemStack: moves the stack into slots [start, end), reversed when asked; true when anything moved. */
    protected boolean func_75135_a(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.func_77985_e()) {
            for (int i = reverse ? end - 1 : start; stack.field_77994_a > 0 && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = (Slot) field_75151_b.get(i);
                ItemStack in = slot.func_75211_c();
                if (in != null && in.func_77973_b() == stack.func_77973_b() && in.func_77960_j() == stack.func_77960_j() && ItemStack.func_77970_a(stack, in)) {
                    int room = Math.min(stack.func_77976_d(), slot.func_75219_a()) - in.field_77994_a;
                    int n = Math.min(room, stack.field_77994_a);
                    if (n > 0) { in.field_77994_a += n; stack.field_77994_a -= n; slot.func_75218_e(); moved = true; }
                }
            }
        }
        // Empty slots here take only stacks that isItemValid accepts, up to the slot's limit;
        // Minecraft 1.7.10 puts the whole remainder into the first empty slot without either
        // check.
        for (int i = reverse ? end - 1 : start; stack.field_77994_a > 0 && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
            Slot slot = (Slot) field_75151_b.get(i);
            if (slot.func_75211_c() == null && slot.func_75214_a(stack)) {
                ItemStack put = stack.func_77946_l();
                put.field_77994_a = Math.min(stack.field_77994_a, slot.func_75219_a());
                slot.func_75215_d(put);
                stack.field_77994_a -= put.field_77994_a;
                moved = true;
            }
        }
        return moved;
    }
}
