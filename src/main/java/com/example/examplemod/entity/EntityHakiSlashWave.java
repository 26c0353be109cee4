/*
 * Each server tick the wave moves one SPEED step along its unit direction. It then damages living
 * entities near its box and hands itself to the clash resolver, which reads the getters below. The
 * full constructor normalises the direction, turns range into a step count and places the wave
 * just in front of its owner. Nothing is read from or written to NBT, so a wave without an owner
 * is removed on its first server tick.
 */
package com.example.examplemod.entity;

import com.example.examplemod.server.SwordKiClashResolver;
import com.example.examplemod.server.WeaponHakiSlashController;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/**
 * A Haki slash wave: flies from its owner along its direction for its range, hits each living entity it passes (not
 * its owner) once with its damage, and meets JRMCore ki attacks through SwordKiClashResolver every server tick.
 */
public class EntityHakiSlashWave extends Entity {
    private static final double SPEED = 1.2D;

    private EntityLivingBase owner;
    private double dirX, dirY, dirZ;
    private float damage, width = 1.0F;
    private int life, slashType, visualVariant;
    private boolean hakai;
    private String damageType = "sword_slash";
    /**
     * Entities already struck, so each one takes damage at most once.
     */
    private final List<Entity> hit = new ArrayList<Entity>();

    public EntityHakiSlashWave(World world) {
        super(world);
        func_70105_a(1.0F, 0.5F);
    }

    public EntityHakiSlashWave(World world, EntityLivingBase owner, double dx, double dy, double dz, float damage, float width,
                               double range, int slashType, int visualVariant, boolean hakai, String damageType) {
        this(world);
        // The length is floored at 1e-6, so a zero direction gives a wave that stays still instead
        // of NaN coordinates; (3, 0, 4) becomes (0.6, 0, 0.8).
        double len = Math.max(1.0E-6D, Math.sqrt(dx * dx + dy * dy + dz * dz));
        this.owner = owner;
        this.dirX = dx / len; this.dirY = dy / len; this.dirZ = dz / len;
        // life counts the SPEED steps that cover range: range 10 gives ceil(8.33) = 9.
        this.damage = damage; this.width = width; this.life = (int) Math.ceil(range / SPEED);
        this.slashType = slashType; this.visualVariant = visualVariant; this.hakai = hakai; this.damageType = damageType;
        func_70012_b(owner.field_70165_t + dirX * 0.8D, owner.field_70163_u + owner.func_70047_e() * 0.7D, owner.field_70161_v + dirZ * 0.8D, owner.field_70177_z, 0.0F);
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        // Client copies do nothing beyond super; movement and hits happen on the server only.
        if (field_70170_p.field_72995_K) return;
        if (owner == null || field_70173_aa > life) {
            func_70106_y();
            return;
        }
        func_70107_b(field_70165_t + dirX * SPEED, field_70163_u + dirY * SPEED, field_70161_v + dirZ * SPEED);
        // The search box is the wave's box grown by width on every axis.
        List<?> near = field_70170_p.func_72872_a(EntityLivingBase.class, field_70121_D.func_72314_b(width, width, width));
        for (Object o : near) {
            EntityLivingBase e = (EntityLivingBase) o;
            if (e == owner || hit.contains(e)) continue;
            hit.add(e);
            // Entities are marked as hit for any owner, but damage is dealt only when the owner is
            // a player.
            if (owner instanceof EntityPlayer) WeaponHakiSlashController.hit((EntityPlayer) owner, e, damage, damageType);
        }
        // Runs after the move and the hits, so the resolver sees this tick's position.
        SwordKiClashResolver.resolveNearby(this);
    }

    public EntityLivingBase getOwnerLiving() { return owner; }
    public double getWaveWidth() { return width; }
    public double getClashDamage() { return damage; }
    public int getVisualVariant() { return visualVariant; }
    public int getSlashType() { return slashType; }
    public boolean isHakaiEnabled() { return hakai; }
    public double getDirX() { return dirX; }
    public double getDirY() { return dirY; }
    public double getDirZ() { return dirZ; }

    @Override protected void func_70088_a() {}
    @Override protected void func_70037_a(NBTTagCompound tag) {}
    @Override protected void func_70014_b(NBTTagCompound tag) {}
}
