package com.example.examplemod.api;

import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/**
 * A stack's melee attack damage: the generic.attackDamage modifiers the stack hands to the player's attack
 * (the item's own, or the AttributeModifiers list of its tag, which replaces them).
 */
public final class HexDamageAPI {

    private static final String ATTACK = SharedMonsterAttributes.field_111264_e.func_111108_a();
    /**
     * Every modifier setAttackDamage writes carries this one fixed id and the name
     * "HexAttackDamage".
     */
    private static final UUID DAMAGE_ID = UUID.fromString("6f3c2a7e-1d4b-4c8e-9a55-3b1f0e7d2c91");

    private HexDamageAPI() {}

    /** Sum of the stack's additive (operation 0) attack-damage modifiers; 0 when it has none. */
    public static double getAttackDamage(ItemStack stack) {
        if (stack == null || stack.func_77973_b() == null) return 0.0D;
        double total = 0.0D;
        for (Map.Entry<String, AttributeModifier> e : stack.func_111283_C().entries()) {
            // Attack-damage modifiers of any other operation are left out, so a stack that has
            // only those reads 0.
            if (ATTACK.equals(e.getKey()) && e.getValue().func_111169_c() == 0) total += e.getValue().func_111164_d();
        }
        return total;
    }

    /** Replaces the stack's attack-damage modifiers of that operation with one of the given amount. */
    public static void setAttackDamage(ItemStack stack, double value, int operation) {
        if (stack == null) return;
        NBTTagCompound root = stack.func_77978_p();
        if (root == null) { root = new NBTTagCompound(); stack.func_77982_d(root); }
        // This is a list of compound entries (NBT type 10). When the tag has no list yet, the step
        // below fills it from the item's own modifiers.
        NBTTagList old = root.func_150295_c("AttributeModifiers", 10);
        // Without the list the stack hands out its item's own modifiers, which the list replaces: it starts with them.
        if (!root.func_150297_b("AttributeModifiers", 9)) {
            for (Map.Entry<String, AttributeModifier> e : stack.func_111283_C().entries()) {
                NBTTagCompound m = SharedMonsterAttributes.func_111262_a(e.getValue());
                m.func_74778_a("AttributeName", e.getKey());
                old.func_74742_a(m);
            }
        }
        NBTTagList out = new NBTTagList();
        for (int i = 0; i < old.func_74745_c(); i++) {
            NBTTagCompound m = old.func_150305_b(i);
            // Every entry is kept except the attack-damage ones of this operation, so setting
            // operation 0 leaves attack modifiers of other operations in place.
            if (!ATTACK.equals(m.func_74779_i("AttributeName")) || m.func_74762_e("Operation") != operation) out.func_74742_a(m);
        }
        NBTTagCompound mod = new NBTTagCompound();
        mod.func_74778_a("AttributeName", ATTACK);
        mod.func_74778_a("Name", "HexAttackDamage");
        mod.func_74780_a("Amount", value);
        mod.func_74768_a("Operation", operation);
        mod.func_74772_a("UUIDMost", DAMAGE_ID.getMostSignificantBits());
        mod.func_74772_a("UUIDLeast", DAMAGE_ID.getLeastSignificantBits());
        out.func_74742_a(mod);
        // The rebuilt list replaces the old one whole, leaving exactly one attack-damage modifier
        // of this operation.
        root.func_74782_a("AttributeModifiers", out);
    }
}
