// Stand-in for Minecraft 1.7.10's ItemStack (stubs/): item, count, damage and NBT tag.
package net.minecraft.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack {
    public int field_77994_a;
    public NBTTagCompound field_77990_d;
    private Item item;
    private int itemDamage;

    public ItemStack(Item item) { this(item, 1, 0); }
    public ItemStack(Item item, int size) { this(item, size, 0); }
    public ItemStack(Item item, int size, int damage) { this.item = item; this.field_77994_a = size; this.itemDamage = Math.max(0, damage); }

    public static ItemStack func_77949_a(NBTTagCompound tag) {
        Item item = Item.func_150899_d(tag.func_74765_d("id"));
        if (item == null) return null;
        ItemStack s = new ItemStack(item, tag.func_74771_c("Count"), tag.func_74765_d("Damage"));
        if (tag.func_150297_b("tag", 10)) s.field_77990_d = tag.func_74775_l("tag");
        return s;
    }

    public NBTTagCompound func_77955_b(NBTTagCompound tag) {
        tag.func_74777_a("id", (short) Item.func_150891_b(item));
        tag.func_74774_a("Count", (byte) field_77994_a);
        tag.func_74777_a("Damage", (short) itemDamage);
        if (field_77990_d != null) tag.func_74782_a("tag", field_77990_d.func_74737_b());
        return tag;
    }

    public Item func_77973_b() { return item; }
    public int func_77960_j() { return itemDamage; }
    public int func_77958_k() { return item.func_77612_l(); }
    public boolean func_77984_f() { return item.func_77612_l() > 0; }
    public int func_77976_d() { return item.func_77639_j(); }
    /**
     * Any damageable item is unstackable here; Minecraft stacks damageable items while they are
     * undamaged.
     */
    public boolean func_77985_e() { return func_77976_d() > 1 && !func_77984_f(); }

    public NBTTagCompound func_77978_p() { return field_77990_d; }
    public void func_77982_d(NBTTagCompound tag) { field_77990_d = tag; }
    public boolean func_77942_o() { return field_77990_d != null; }

    public String func_82833_r() {
        if (field_77990_d != null && field_77990_d.func_150297_b("display", 10)) {
            NBTTagCompound d = field_77990_d.func_74775_l("display");
            if (d.func_150297_b("Name", 8)) return d.func_74779_i("Name");
        }
        return item.func_77653_i(this);
    }

    public ItemStack func_77946_l() {
        ItemStack s = new ItemStack(item, field_77994_a, itemDamage);
        if (field_77990_d != null) s.field_77990_d = (NBTTagCompound) field_77990_d.func_74737_b();
        return s;
    }

    public static ItemStack func_77944_b(ItemStack s) { return s == null ? null : s.func_77946_l(); }
    public static boolean func_77970_a(ItemStack a, ItemStack b) {
        if (a == null || b == null) return a == b;
        return a.field_77990_d == null ? b.field_77990_d == null : a.field_77990_d.equals(b.field_77990_d);
    }

    /** attemptDamageItem: adds wear; true when the item broke. */
    public boolean func_96631_a(int amount, Random rand) {
        if (!func_77984_f() || amount <= 0) return false;
        itemDamage += amount;
        return itemDamage > func_77958_k();
    }

    /** damageItem: wear from use; a broken stack is used up. */
    public void func_77972_a(int amount, EntityLivingBase user) {
        if (user instanceof EntityPlayer && ((EntityPlayer) user).field_71075_bZ.field_75098_d) return;
        if (func_96631_a(amount, user == null ? new Random() : user.field_70170_p.field_73012_v)) {
            field_77994_a--;
            if (field_77994_a < 0) field_77994_a = 0;
            itemDamage = 0;
        }
    }

    /** getTooltip: the name, the item's own lines, lore, then Forge's ItemTooltipEvent. */
    public List<String> func_82840_a(EntityPlayer player, boolean advanced) {
        List<String> lines = new ArrayList<String>();
        lines.add(func_82833_r());
        item.func_77624_a(this, player, lines, advanced);
        if (field_77990_d != null && field_77990_d.func_150297_b("display", 10)) {
            NBTTagList lore = field_77990_d.func_74775_l("display").func_150295_c("Lore", 8);
            for (int i = 0; i < lore.func_74745_c(); i++) lines.add("\u00a75\u00a7o" + lore.func_150307_f(i));
        }
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, advanced));
        return lines;
    }

    /** getAttributeModifiers: the tag's AttributeModifiers list when present, else the item's own. */
    public Multimap<String, AttributeModifier> func_111283_C() {
        if (field_77990_d != null && field_77990_d.func_150297_b("AttributeModifiers", 9)) {
            Multimap<String, AttributeModifier> map = HashMultimap.create();
            NBTTagList list = field_77990_d.func_150295_c("AttributeModifiers", 10);
            for (int i = 0; i < list.func_74745_c(); i++) {
                NBTTagCompound m = list.func_150305_b(i);
                map.put(m.func_74779_i("AttributeName"), new AttributeModifier(new UUID(m.func_74763_f("UUIDMost"), m.func_74763_f("UUIDLeast")),
                        m.func_74779_i("Name"), m.func_74769_h("Amount"), m.func_74762_e("Operation")));
            }
            return map;
        }
        return item.func_111205_h();
    }

    /**
     * Minecraft prints the item's unlocalized name here, not the item's toString.
     */
    @Override public String toString() { return field_77994_a + "x" + item + "@" + itemDamage; }
}
