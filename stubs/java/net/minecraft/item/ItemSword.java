// Stand-in for Minecraft 1.7.10's ItemSword (stubs/): a weapon with a fixed melee damage.
package net.minecraft.item;

import java.util.UUID;

import com.google.common.collect.Multimap;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.AttributeModifier;

public class ItemSword extends Item {
    private static final UUID DAMAGE_ID = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");
    private final float damage;

    /**
     * Damage and durability come straight from the arguments; Minecraft's sword derives both from
     * a ToolMaterial, damage being 4 plus the material's bonus.
     */
    public ItemSword(float damage, int maxUses) { this.damage = damage; func_77625_d(1); func_77656_e(maxUses); }

    /** The sword's melee damage. */
    public float func_150931_i() { return damage; }

    @Override public boolean func_77644_a(ItemStack stack, EntityLivingBase target, EntityLivingBase attacker) {
        stack.func_77972_a(1, attacker);
        return true;
    }

    @Override public Multimap<String, AttributeModifier> func_111205_h() {
        Multimap<String, AttributeModifier> m = super.func_111205_h();
        m.put(SharedMonsterAttributes.field_111264_e.func_111108_a(), new AttributeModifier(DAMAGE_ID, "Weapon modifier", damage, 0));
        return m;
    }
}
