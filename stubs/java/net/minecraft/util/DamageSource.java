// Stand-in for Minecraft 1.7.10's DamageSource (stubs/).
package net.minecraft.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;

public class DamageSource {
    public static final DamageSource field_76377_j = new DamageSource("generic");
    /**
     * Unlike Minecraft, this stub does not make out-of-world damage bypass armor or hit creative
     * players.
     */
    public static final DamageSource field_76380_i = new DamageSource("outOfWorld");
    public final String field_76373_n;

    public DamageSource(String type) { this.field_76373_n = type; }

    public static DamageSource func_76358_a(EntityLivingBase mob) { return new EntityDamageSource("mob", mob); }
    public static DamageSource func_76365_a(EntityPlayer player) { return new EntityDamageSource("player", player); }

    /** The entity responsible (the attacker). */
    public Entity func_76346_g() { return null; }
    /** The entity that hit directly (arrow, attacker). */
    public Entity func_76364_f() { return func_76346_g(); }

    public static class EntityDamageSource extends DamageSource {
        protected final Entity entity;
        public EntityDamageSource(String type, Entity entity) { super(type); this.entity = entity; }
        @Override public Entity func_76346_g() { return entity; }
    }
}
