// Stand-in for Minecraft 1.7.10's SharedMonsterAttributes (stubs/).
package net.minecraft.entity;

import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.IAttribute;
import net.minecraft.entity.ai.attributes.RangedAttribute;
import net.minecraft.nbt.NBTTagCompound;

public class SharedMonsterAttributes {
    public static final IAttribute field_111267_a = new RangedAttribute("generic.maxHealth", 20.0D, 0.0D, Double.MAX_VALUE);
    public static final IAttribute field_111265_b = new RangedAttribute("generic.followRange", 32.0D, 0.0D, 2048.0D);
    public static final IAttribute field_111266_c = new RangedAttribute("generic.knockbackResistance", 0.0D, 0.0D, 1.0D);
    public static final IAttribute field_111263_d = new RangedAttribute("generic.movementSpeed", 0.7D, 0.0D, Double.MAX_VALUE);
    public static final IAttribute field_111264_e = new RangedAttribute("generic.attackDamage", 2.0D, 0.0D, Double.MAX_VALUE);

    /** writeAttributeModifierToNBT: the modifier's name, amount, operation and id. */
    public static NBTTagCompound func_111262_a(AttributeModifier m) {
        NBTTagCompound t = new NBTTagCompound();
        t.func_74778_a("Name", m.func_111166_b());
        t.func_74780_a("Amount", m.func_111164_d());
        t.func_74768_a("Operation", m.func_111169_c());
        t.func_74772_a("UUIDMost", m.func_111167_a().getMostSignificantBits());
        t.func_74772_a("UUIDLeast", m.func_111167_a().getLeastSignificantBits());
        return t;
    }
}
