package com.example.examplemod.survival;

import net.minecraft.entity.EntityLivingBase;

/** The body a spawn put in the world. */
public final class SurvivalSpawnResult {
    private final EntityLivingBase entity;

    public SurvivalSpawnResult(EntityLivingBase entity) { this.entity = entity; }

    public EntityLivingBase getEntity() { return entity; }
}
