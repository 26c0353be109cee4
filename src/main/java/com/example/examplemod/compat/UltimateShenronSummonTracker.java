/*
 * Watches entities joining a world. For the primary DBC dragon class, it rolls the ultimate
 * upgrade through UltimateShenronVisualState and renames the entity on success. It also stores a
 * timed record of position, dimension and outcome, keyed by entity id. When the secondary dragon
 * class joins, it is renamed only if a successful roll's record lies within 40 blocks in the same
 * dimension. getRecentDecision lets other code fetch the newest roll near a player. Every access
 * to the shared map synchronizes on it and first drops records older than two minutes.
 */
package com.example.examplemod.compat;

import com.example.examplemod.network.PacketMainHubDragonWish;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

/**
 * Tracks Earth Dragon spawns and remembers recent Ultimate Shenron rolls.
 */
public final class UltimateShenronSummonTracker {
    public static final String DBC_DRAGON = "JinRyuu.DragonBC.common.Npcs.EntityDragon";
    public static final String DBC_DRAGON_2 = "JinRyuu.DragonBC.common.Npcs.EntityDragon2";
    public static final String ULTIMATE_DISPLAY_NAME = "Ultimate Shenlong";

    /**
     * 120000 ms is two minutes.
     */
    private static final long RECORD_TTL_MS = 120000L;
    /**
     * Keyed by entity id, so a rejoining entity with the same id replaces its old record.
     */
    private static final Map<Integer, Record> RECENT = new HashMap<Integer, Record>();

    private static final class Record {
        int entityId;
        int dimension;
        double x;
        double y;
        double z;
        boolean ultimate;
        long whenMs;
    }

    @SubscribeEvent
    public void onEntityJoin(EntityJoinWorldEvent event) {
        if (event == null || event.entity == null || event.world == null) return;
        // The secondary class never rolls; it only inherits a nearby recent success, and it
        // returns before any record is made for it.
        if (DBC_DRAGON_2.equals(event.entity.getClass().getName())) {
            if (isRecentUltimateNear(event.entity, 40.0D)) applyUltimateDisplayName(event.entity);
            return;
        }
        if (!isPrimaryEarthDragon(event.entity)) return;
        // One roll per join, so the same dragon joining again rolls afresh and its record is
        // overwritten.
        boolean ultimate = UltimateShenronVisualState.shouldUpgrade(event.entity, PacketMainHubDragonWish.ULTIMATE_UPGRADE_CHANCE_PERCENT);
        if (ultimate) applyUltimateDisplayName(event.entity);
        Record r = new Record();
        r.entityId = event.entity.func_145782_y();
        // Dimension falls back to 0 when field_73011_w is null or reading it throws.
        try { r.dimension = event.world.field_73011_w == null ? 0 : event.world.field_73011_w.field_76574_g; }
        catch (Throwable ignored) { r.dimension = 0; }
        r.x = event.entity.field_70165_t;
        r.y = event.entity.field_70163_u;
        r.z = event.entity.field_70161_v;
        r.ultimate = ultimate;
        r.whenMs = System.currentTimeMillis();
        synchronized (RECENT) {
            // Pruning before each insert keeps only records from the last two minutes.
            cleanupLocked(r.whenMs);
            RECENT.put(r.entityId, r);
        }
    }

    public static void applyUltimateDisplayName(Entity entity) {
        // Only EntityLiving instances are renamed; any exception from the call is swallowed.
        if (!(entity instanceof EntityLiving)) return;
        try { ((EntityLiving) entity).func_94058_c(ULTIMATE_DISPLAY_NAME); } catch (Throwable ignored) {}
    }

    private static boolean isRecentUltimateNear(Entity entity, double radius) {
        if (entity == null || entity.field_70170_p == null) return false;
        int dim = 0;
        try { dim = entity.field_70170_p.field_73011_w == null ? 0 : entity.field_70170_p.field_73011_w.field_76574_g; } catch (Throwable ignored) {}
        long now = System.currentTimeMillis();
        // A non-positive radius removes the distance limit; radius 40 gives 1600, so an offset of
        // 30, 20, 10 (1400) matches.
        double maxSq = radius <= 0.0D ? Double.MAX_VALUE : radius * radius;
        synchronized (RECENT) {
            cleanupLocked(now);
            for (Record r : RECENT.values()) {
                // Only successful rolls in the same dimension count, and the first one in range
                // ends the search.
                if (r == null || !r.ultimate || r.dimension != dim) continue;
                double dx = entity.field_70165_t - r.x;
                double dy = entity.field_70163_u - r.y;
                double dz = entity.field_70161_v - r.z;
                if (dx * dx + dy * dy + dz * dz <= maxSq) return true;
            }
        }
        return false;
    }

    /** Primary Earth Dragon entity. */
    public static boolean isPrimaryEarthDragon(Entity entity) {
        return entity != null && DBC_DRAGON.equals(entity.getClass().getName());
    }

    /** True for either Earth Dragon entity. */
    public static boolean isEarthDragon(Entity entity) {
        if (entity == null) return false;
        String name = entity.getClass().getName();
        return DBC_DRAGON.equals(name) || DBC_DRAGON_2.equals(name);
    }

    /** Returns the newest remembered roll for a player's current area, if one is still fresh. */
    public static Boolean getRecentDecision(EntityPlayer player, double radius) {
        // Null means no fresh record in range, which callers must tell apart from false.
        if (player == null || player.field_70170_p == null) return null;
        int dim = 0;
        try { dim = player.field_70170_p.field_73011_w == null ? 0 : player.field_70170_p.field_73011_w.field_76574_g; } catch (Throwable ignored) {}
        long now = System.currentTimeMillis();
        double maxSq = radius <= 0.0D ? Double.MAX_VALUE : radius * radius;
        Record best = null;
        synchronized (RECENT) {
            cleanupLocked(now);
            for (Record r : RECENT.values()) {
                if (r == null || r.dimension != dim) continue;
                double dx = player.field_70165_t - r.x;
                double dy = player.field_70163_u - r.y;
                double dz = player.field_70161_v - r.z;
                if (dx * dx + dy * dy + dz * dz > maxSq) continue;
                // Failed rolls count here too; the latest whenMs wins, and ties keep the first one
                // seen.
                if (best == null || r.whenMs > best.whenMs) best = r;
            }
        }
        return best == null ? null : Boolean.valueOf(best.ultimate);
    }

    private static void cleanupLocked(long now) {
        // Callers must already hold the RECENT lock; removing through the iterator allows deletion
        // during the walk.
        Iterator<Map.Entry<Integer, Record>> it = RECENT.entrySet().iterator();
        while (it.hasNext()) {
            Record r = it.next().getValue();
            // A record made at whenMs 1000 is removed once now exceeds 121000.
            if (r == null || now - r.whenMs > RECORD_TTL_MS) it.remove();
        }
    }
}
