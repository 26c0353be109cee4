package com.example.examplemod.api;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Bridges script-side entity wrappers (CustomNPC+ IEntity and the like) to Minecraft entities.
 */
public final class HexScriptEntity {

    private HexScriptEntity() {}

    /** The server player behind a raw entity or a wrapper with getMCEntity(); null otherwise. */
    public static EntityPlayerMP playerMP(Object entity) {
        if (entity instanceof EntityPlayerMP) return (EntityPlayerMP) entity;
        if (entity == null) return null;
        try {
            Object raw = entity.getClass().getMethod("getMCEntity").invoke(entity);
            return raw instanceof EntityPlayerMP ? (EntityPlayerMP) raw : null;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
