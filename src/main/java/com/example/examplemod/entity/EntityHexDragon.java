package com.example.examplemod.entity;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * The Dragon Fist dragon: flies along its direction (the Loop method turns it over in a vertical loop), deals its
 * damage to its target once on contact (as the caster), carries the caster in command dragon form, then dies; unspent
 * it fades after three seconds. The variant is the look of the dragon; this source draws one.
 */
public class EntityHexDragon extends Entity {
    private static final double SPEED = 0.9D;
    private static final int LIFE_TICKS = 60;
    private static final double LOOP_STEP = Math.toRadians(9.0D);

    private EntityLivingBase caster, target;
    private byte method = 1;
    private float damage = 260.0F;
    private boolean carry;
    /** Horizontal heading and climb angle of the direction. */
    private double headX, headZ = 1.0D, pitch;

    public EntityHexDragon(World world) {
        super(world);
        func_70105_a(2.0F, 1.5F);
    }

    public EntityHexDragon(World world, EntityLivingBase caster, EntityLivingBase target, byte variant) {
        this(world);
        this.caster = caster;
        this.target = target;
    }

    public void setAttackMethod(byte method) { this.method = method; }
    public void setDamage(float damage) { this.damage = damage; }
    public void setOwnerDragonFormEnabled(boolean carry) { this.carry = carry; }

    public void setDirection(float x, float y, float z) {
        double h = Math.sqrt(x * x + z * z);
        if (h > 1.0E-6D) { headX = x / h; headZ = z / h; }
        pitch = Math.atan2(y, h);
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (field_70170_p.field_72995_K) return;
        if (caster == null || caster.field_70128_L || field_70173_aa > LIFE_TICKS) {
            func_70106_y();
            return;
        }
        if (method == 2) pitch += LOOP_STEP;
        double c = Math.cos(pitch);
        func_70107_b(field_70165_t + headX * c * SPEED, field_70163_u + Math.sin(pitch) * SPEED, field_70161_v + headZ * c * SPEED);
        if (carry) {
            caster.func_70634_a(field_70165_t, field_70163_u, field_70161_v);
            caster.field_70159_w = caster.field_70181_x = caster.field_70179_y = 0.0D;
            caster.field_70143_R = 0.0F;
        }
        WorldServer ws = field_70170_p instanceof WorldServer ? (WorldServer) field_70170_p : null;
        if (ws != null) ws.func_147487_a("flame", field_70165_t, field_70163_u + 0.75D, field_70161_v, 4, 0.4D, 0.4D, 0.4D, 0.01D);
        if (target != null && !target.field_70128_L && field_70121_D.func_72314_b(0.5D, 0.5D, 0.5D).func_72326_a(target.field_70121_D)) {
            target.func_70097_a(caster instanceof EntityPlayer ? DamageSource.func_76365_a((EntityPlayer) caster) : DamageSource.func_76358_a(caster), damage);
            if (ws != null) ws.func_147487_a("largeexplode", target.field_70165_t, target.field_70163_u + 1.0D, target.field_70161_v, 2, 0.5D, 0.5D, 0.5D, 0.0D);
            func_70106_y();
        }
    }

    @Override protected void func_70088_a() {}
    @Override protected void func_70037_a(NBTTagCompound tag) {}
    @Override protected void func_70014_b(NBTTagCompound tag) {}
}
