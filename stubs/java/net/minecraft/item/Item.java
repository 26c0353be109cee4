// Stand-in for Minecraft 1.7.10's Item (stubs/): an item type in the registry, with stack size, damage and use.
package net.minecraft.item;

import java.util.List;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.RegistryNamespaced;
import net.minecraft.world.World;

public class Item {
    public static final RegistryNamespaced field_150901_e = new RegistryNamespaced();

    protected int field_77777_bU = 64;
    private int maxDamage;
    protected boolean field_77787_bX;
    private String unlocalizedName = "unnamed";
    protected String field_111218_cA;

    public static int func_150891_b(Item item) { return item == null ? 0 : field_150901_e.func_148757_b(item); }
    public static Item func_150899_d(int id) { return (Item) field_150901_e.func_148754_a(id); }

    public Item func_77625_d(int size) { field_77777_bU = size; return this; }
    public int func_77639_j() { return field_77777_bU; }
    public Item func_77656_e(int max) { maxDamage = max; return this; }
    public int func_77612_l() { return maxDamage; }
    public Item func_77627_a(boolean subtypes) { field_77787_bX = subtypes; return this; }
    public Item func_77655_b(String name) { unlocalizedName = name; return this; }
    public Item func_111206_d(String texture) { field_111218_cA = texture; return this; }
    public String func_77658_a() { return "item." + unlocalizedName; }
    public String func_77667_c(ItemStack stack) { return func_77658_a(); }

    /** The shown name: the unlocalized name made readable (the stand-in has no language files). */
    public String func_77653_i(ItemStack stack) {
        // Unlike Minecraft, which translates "<name>.name", this turns "item.chestplateDiamond"
        // into "Chestplate Diamond".
        String n = func_77667_c(stack);
        n = n.substring(n.indexOf('.') + 1);
        StringBuilder b = new StringBuilder();
        boolean up = true;
        for (char c : n.toCharArray()) {
            if (c == '_' || c == '.') { b.append(' '); up = true; continue; }
            if (Character.isUpperCase(c) && b.length() > 0 && !up) b.append(' ');
            b.append(up ? Character.toUpperCase(c) : c);
            up = false;
        }
        return b.toString();
    }

    /** onItemRightClick */
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) { return stack; }
    /** hitEntity */
    public boolean func_77644_a(ItemStack stack, EntityLivingBase target, EntityLivingBase attacker) { return false; }
    /** addInformation */
    public void func_77624_a(ItemStack stack, EntityPlayer player, List lines, boolean advanced) {}
    /** getItemAttributeModifiers: attribute name to modifiers. */
    public Multimap<String, AttributeModifier> func_111205_h() { return HashMultimap.create(); }

    @Override public String toString() { String n = field_150901_e.func_148750_c(this); return n == null ? func_77658_a() : n; }
}
