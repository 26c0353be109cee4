/*
 * Holds process-wide static state that decides whether a dragon entity is drawn with
 * `ULTIMATE_TEXTURE` or `NORMAL_EARTH_TEXTURE`. Activating by dimension covers every entity in
 * that dimension. Activating by entity covers only that entity id. Each activation sets a
 * ten-minute deadline. The `isActive*` checks clear the state lazily once the deadline has passed,
 * and they only answer true for worlds with the `field_72995_K` flag set. `shouldUpgrade` is a
 * separate, stateless roll that gives the same result for the same entity id and dimension.
 */
package com.example.examplemod.compat;

import net.minecraft.entity.Entity;

/**
 * Client-side state for the Ultimate Shenron dragon texture. Expires ten minutes after activation.
 */
public final class UltimateShenronVisualState {
    public static final String NORMAL_EARTH_TEXTURE = "jinryuudragonbc:npcs/Dragon.png";
    public static final String ULTIMATE_TEXTURE = "ninjinentities:textures/entity/Dragon.png";

    private static volatile boolean active;
    private static volatile int dimension = Integer.MIN_VALUE;
    /**
     * `Integer.MIN_VALUE` means no particular entity, so any entity in `dimension` matches.
     */
    private static volatile int entityId = Integer.MIN_VALUE;
    /**
     * The value 0 disables the deadline check, but `clear` also sets `active` to false, so nothing
     * matches in that state.
     */
    private static volatile long expiresAtMs;

    private UltimateShenronVisualState() {}

    public static void activate(int dimensionId) {
        active = true;
        dimension = dimensionId;
        // Resets any earlier single-entity target, which widens a prior entity activation to the
        // whole dimension.
        entityId = Integer.MIN_VALUE;
        expiresAtMs = System.currentTimeMillis() + 10L * 60L * 1000L;
    }

    public static void activate(Entity entity) {
        if (entity == null || entity.field_70170_p == null) return;
        active = true;
        try {
            // If the dimension cannot be read, the unset marker is stored, and later dimension
            // comparisons will only match a world whose id equals that marker.
            dimension = entity.field_70170_p.field_73011_w == null ? Integer.MIN_VALUE : entity.field_70170_p.field_73011_w.field_76574_g;
        } catch (Throwable ignored) {
            dimension = Integer.MIN_VALUE;
        }
        entityId = entity.func_145782_y();
        expiresAtMs = System.currentTimeMillis() + 10L * 60L * 1000L;
    }

    /** Deterministic roll from entity id and dimension: hash mod 100, compared with the success percent. */
    public static boolean shouldUpgrade(Entity entity, int percent) {
        if (entity == null || entity.field_70170_p == null || percent <= 0) return false;
        if (percent >= 100) return true;
        int dim = 0;
        try { dim = entity.field_70170_p.field_73011_w == null ? 0 : entity.field_70170_p.field_73011_w.field_76574_g; } catch (Throwable ignored) {}
        long h = ((long) entity.func_145782_y() * 1103515245L) ^ ((long) dim * 2654435769L) ^ 0x6C8E9CF5L;
        h ^= (h >>> 16);
        // Masking clears the sign bit so that `h % 100` lies in 0 to 99. With percent 30, for
        // example, residues 0 to 29 upgrade, which is about 30 percent of ids.
        h &= 0x7fffffffL;
        return (h % 100L) < percent;
    }

    public static void clear() {
        active = false;
        dimension = Integer.MIN_VALUE;
        entityId = Integer.MIN_VALUE;
        expiresAtMs = 0L;
    }

    public static boolean isActiveInDimension(Entity entity) {
        if (!active) return false;
        // Expiry is only noticed when one of these checks runs; nothing clears the state on a
        // timer.
        if (expiresAtMs > 0L && System.currentTimeMillis() > expiresAtMs) {
            clear();
            return false;
        }
        if (entity == null || entity.field_70170_p == null || !entity.field_70170_p.field_72995_K) return false;
        try {
            return entity.field_70170_p.field_73011_w != null && entity.field_70170_p.field_73011_w.field_76574_g == dimension;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean isActiveFor(Entity entity) {
        if (!active) return false;
        if (expiresAtMs > 0L && System.currentTimeMillis() > expiresAtMs) {
            clear();
            return false;
        }
        if (entity == null || entity.field_70170_p == null || !entity.field_70170_p.field_72995_K) return false;
        try {
            if (entity.field_70170_p.field_73011_w == null || entity.field_70170_p.field_73011_w.field_76574_g != dimension) return false;
            // An entity-targeted activation still requires the dimension to match as well as the
            // id.
            return entityId == Integer.MIN_VALUE || entity.func_145782_y() == entityId;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static String dragonTexture(Entity entity) {
        return isActiveFor(entity) ? ULTIMATE_TEXTURE : NORMAL_EARTH_TEXTURE;
    }
}
