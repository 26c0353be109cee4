/*
 * Watches chunk saves, chunk loads and entity joins on the world and keeps per-chunk state in two
 * concurrent maps keyed by dimension and chunk coordinates. On save it counts entity, tile-entity
 * and section lists and drops repeated entity UUID records. It logs oversized chunks, and when the
 * save has sections and fewer than BAD_ENTITIES entities it writes a gzip NBT backup at most once
 * per BACKUP_INTERVAL. On load, a chunk with no sections has its data overwritten in place from
 * that backup, if the backup has sections. Entity joins are tallied per chunk and tick in a
 * SpawnWindow, and past SPAWN_HARD_LIMIT_PER_TICK further non-player joins are canceled.
 */
package com.example.examplemod.server;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.world.ChunkDataEvent;

/**
 * Conservative chunk safety layer. It does not delete chunks.
 *
 * It adds four things:
 *   1. chunk-size warnings at chunk serialization time;
 *   2. exact duplicate serialized Entity-UUID cleanup before save;
 *   3. a rolling last-known-good backup; if a save ever contains zero Sections, load that backup;
 *   4. a per-chunk spawn-flood warning and emergency cap (a loading chunk's saved entities are not counted).
 */
public final class HexChunkGuard {

    /**
     * Entity and tile counts at or above WARN_ENTITIES or WARN_TILES only cause a log line;
     * reaching BAD_ENTITIES also blocks the backup write.
     */
    public static final int WARN_ENTITIES = 2048;
    public static final int BAD_ENTITIES = 8192;
    public static final int WARN_TILES = 1024;
    /**
     * The warning fires once, when a tick's tally reaches exactly 128; with the hard limit of 512,
     * joins from the 513th onward are canceled.
     */
    public static final int SPAWN_WARN_PER_TICK = 128;
    public static final int SPAWN_HARD_LIMIT_PER_TICK = 512;

    /**
     * Compared against differences of func_82737_E values, so a chunk backed up at 1000 is skipped
     * when saved at 1599 and backed up again at 1600.
     */
    private static final long BACKUP_INTERVAL = 600L; // only at most once / 30s per chunk
    /**
     * An entry is stored only after a successful write, so a failed backup is retried on the next
     * save of that chunk.
     */
    private static final Map<String, Long> LAST_BACKUP = new ConcurrentHashMap<String, Long>();
    /**
     * Holds one SpawnWindow per chunk key; a window whose tick differs from the current one is
     * replaced, so only the current tick's counts take effect.
     */
    private static final Map<String, SpawnWindow> SPAWNS = new ConcurrentHashMap<String, SpawnWindow>();

    @SubscribeEvent
    public void onChunkSave(ChunkDataEvent.Save event) {
        // Returns early when the event, world, chunk or data is null, or when the world flag
        // field_72995_K is set.
        if (event == null || event.world == null || event.world.field_72995_K || event.getChunk() == null
                || event.getData() == null) return;
        Chunk c = event.getChunk();
        NBTTagCompound data = event.getData();
        // Uses the Level compound when present, otherwise treats data itself as the level, so both
        // layouts are counted the same way.
        NBTTagCompound level = data.func_150297_b("Level", 10) ? data.func_74775_l("Level") : data;

        // Counts are taken before duplicates are removed, so warnings and the BAD_ENTITIES check
        // see the pre-cleanup entity count.
        int entities = listCount(level, "Entities", 10);
        int tiles = listCount(level, "TileEntities", 10);
        int sections = listCount(level, "Sections", 10);

        // Edits level in place, so the compound being saved loses the duplicate records.
        int dupes = removeDuplicateEntityUuids(level);
        if (dupes > 0) {
            log(event.world, c.field_76635_g, c.field_76647_h,
                    "removed " + dupes + " duplicate serialized Entity UUID record(s) before save");
        }
        // A save with no sections is logged however small its entity and tile counts are.
        if (entities >= WARN_ENTITIES || tiles >= WARN_TILES || sections <= 0) {
            log(event.world, c.field_76635_g, c.field_76647_h,
                    "save warning: sections=" + sections + " entities=" + entities
                            + " tileEntities=" + tiles);
        }

        // Only persist the backup if the save itself looks structurally sane.  This prevents
        // a previously empty overwrite from becoming the new last-known-good file.
        if (sections <= 0 || entities >= BAD_ENTITIES) return;
        String key = key(event.world, c.field_76635_g, c.field_76647_h);
        long now = event.world.func_82737_E();
        Long last = LAST_BACKUP.get(key);
        if (last != null && now - last < BACKUP_INTERVAL) return;
        // The whole data compound is backed up, not just level, and the timestamp is recorded only
        // when the write reports success.
        if (writeBackup(event.world, c.field_76635_g, c.field_76647_h, data)) {
            LAST_BACKUP.put(key, now);
        }
    }

    @SubscribeEvent
    public void onChunkLoad(ChunkDataEvent.Load event) {
        if (event == null || event.world == null || event.world.field_72995_K || event.getChunk() == null
                || event.getData() == null) return;
        Chunk c = event.getChunk();
        NBTTagCompound data = event.getData();
        NBTTagCompound level = data.func_150297_b("Level", 10) ? data.func_74775_l("Level") : data;
        int sections = listCount(level, "Sections", 10);
        int entities = listCount(level, "Entities", 10);
        int tiles = listCount(level, "TileEntities", 10);

        if (entities >= WARN_ENTITIES || tiles >= WARN_TILES) {
            log(event.world, c.field_76635_g, c.field_76647_h,
                    "load warning: entities=" + entities + " tileEntities=" + tiles);
        }
        // The chunk's saved entities join this tick as it loads; they are no spawn flood, so the cap counts past them.
        if (entities > 0) {
            // Subtracting the saved count lets the tally start negative: with 300 saved entities
            // it starts at -300, so 812 joins pass this tick and the 813th is canceled.
            String key = key(event.world, c.field_76635_g, c.field_76647_h);
            long tick = event.world.func_82737_E();
            SpawnWindow w = SPAWNS.get(key);
            if (w == null || w.tick != tick) SPAWNS.put(key, w = new SpawnWindow(tick));
            w.total -= entities;
        }
        // Only a chunk with no sections goes on to the restore path.
        if (sections > 0) return;

        NBTTagCompound backup = readBackup(event.world, c.field_76635_g, c.field_76647_h);
        if (backup == null) return;
        NBTTagCompound backupLevel = backup.func_150297_b("Level", 10) ? backup.func_74775_l("Level") : backup;
        // A backup that itself has no sections is ignored and the loaded data is left as it is.
        if (listCount(backupLevel, "Sections", 10) <= 0) return;

        // Rewrites the event's own data compound rather than replacing the reference.
        replaceCompound(data, backup);
        log(event.world, c.field_76635_g, c.field_76647_h,
                "restored last-known-good chunk NBT because the current save had no Sections");
    }

    @SubscribeEvent
    public void onEntityJoin(EntityJoinWorldEvent event) {
        if (event == null || event.world == null || event.world.field_72995_K || event.entity == null) return;
        if (event.entity instanceof EntityPlayer) return;
        Entity e = event.entity;
        // Joins are counted in the chunk containing the entity's position, not the chunk that
        // triggered the load.
        int cx = floorChunk(e.field_70165_t);
        int cz = floorChunk(e.field_70161_v);
        String key = key(event.world, cx, cz);
        long tick = event.world.func_82737_E();
        SpawnWindow w = SPAWNS.get(key);
        if (w == null || w.tick != tick) {
            w = new SpawnWindow(tick);
            SPAWNS.put(key, w);
        }
        w.total++;
        String cls = e.getClass().getName();
        Integer n = w.byClass.get(cls);
        w.byClass.put(cls, n == null ? 1 : n.intValue() + 1);
        // Equality makes the warning log once per window; a window that started negative reaches
        // 128 only after more joins.
        if (w.total == SPAWN_WARN_PER_TICK) {
            log(event.world, cx, cz, "spawn flood warning: " + w.total
                    + " entities joined this tick; leading=" + w.leading());
        }
        if (w.total > SPAWN_HARD_LIMIT_PER_TICK) {
            // Players were filtered out above, so only non-player spawns are canceled here.
            event.setCanceled(true);
            // Logs only on the first canceled join of the window; later cancellations in the same
            // tick stay silent.
            if (w.total == SPAWN_HARD_LIMIT_PER_TICK + 1) {
                log(event.world, cx, cz, "EMERGENCY spawn guard activated above "
                        + SPAWN_HARD_LIMIT_PER_TICK + "/tick; extra non-player spawns are being canceled");
            }
        }
    }

    /**
     * Builds hex_chunk_guard/dim<id>/c.<x>.<z>.nbt.gz under the world directory, for example
     * dim-1/c.3.-2.nbt.gz, creating the folder as a side effect; returns null when no world
     * directory is found, and uses dimension 0 when field_73011_w is null.
     */
    public static File backupFile(World world, int chunkX, int chunkZ) {
        File root = worldDirectory(world);
        if (root == null) return null;
        int dim = world.field_73011_w == null ? 0 : world.field_73011_w.field_76574_g;
        File dir = new File(new File(root, "hex_chunk_guard"), "dim" + dim);
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, "c." + chunkX + "." + chunkZ + ".nbt.gz");
    }

    /**
     * Writes to a .tmp file first, then deletes the old backup and renames, so an exception during
     * the compressed write leaves the previous backup intact; returns true only when the rename
     * succeeds.
     */
    private static boolean writeBackup(World world, int x, int z, NBTTagCompound data) {
        File f = backupFile(world, x, z);
        if (f == null) return false;
        File tmp = new File(f.getParentFile(), f.getName() + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            CompressedStreamTools.func_74799_a(data, out);
            out.close();
            out = null;
            // If the old file cannot be deleted, false is returned and the caller keeps the
            // previous timestamp.
            if (f.exists() && !f.delete()) return false;
            return tmp.renameTo(f);
        } catch (Throwable t) {
            System.err.println("[HexChunkGuard] backup failed " + x + "," + z + ": " + t);
            return false;
        } finally {
            if (out != null) try { out.close(); } catch (Throwable ignored) {}
            // The temp file is removed here only when the target file also exists.
            if (tmp.exists() && f.exists()) tmp.delete();
        }
    }

    /**
     * Returns null for a missing file or any read error, which the load handler treats as having
     * no backup.
     */
    private static NBTTagCompound readBackup(World world, int x, int z) {
        File f = backupFile(world, x, z);
        if (f == null || !f.isFile()) return null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            return CompressedStreamTools.func_74796_a(in);
        } catch (Throwable t) {
            System.err.println("[HexChunkGuard] backup read failed " + x + "," + z + ": " + t);
            return null;
        } finally {
            if (in != null) try { in.close(); } catch (Throwable ignored) {}
        }
    }

    /**
     * Finds the directory method by reflection on the object from func_72860_G, trying
     * getWorldDirectory and then func_75765_b; any exception or a non-File result gives null,
     * which turns off backups for that world.
     */
    private static File worldDirectory(World world) {
        try {
            Object save = world.func_72860_G();
            Method m;
            try { m = save.getClass().getMethod("getWorldDirectory"); } catch (NoSuchMethodException e) { m = save.getClass().getMethod("func_75765_b"); }
            Object v = m.invoke(save);
            return v instanceof File ? (File) v : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Keeps the first record for each UUIDMost:UUIDLeast pair in list order and drops later ones;
     * records with neither key always pass. For records A, B, C where C repeats A's pair, A and B
     * stay and 1 is returned.
     */
    private static int removeDuplicateEntityUuids(NBTTagCompound level) {
        if (level == null || !level.func_150297_b("Entities", 9)) return 0;
        NBTTagList src = level.func_150295_c("Entities", 10);
        // Fewer than two records cannot contain a duplicate.
        if (src == null || src.func_74745_c() < 2) return 0;
        Set<String> seen = new HashSet<String>();
        NBTTagList out = new NBTTagList();
        int removed = 0;
        for (int i = 0; i < src.func_74745_c(); i++) {
            NBTTagCompound e = src.func_150305_b(i);
            String u = "";
            if (e.func_74764_b("UUIDMost") || e.func_74764_b("UUIDLeast")) {
                u = e.func_74763_f("UUIDMost") + ":" + e.func_74763_f("UUIDLeast");
            }
            if (u.length() > 0 && !seen.add(u)) {
                removed++;
                continue;
            }
            out.func_74742_a(e);
        }
        // The list is swapped in only when something was removed, so an unchanged chunk keeps its
        // original list object.
        if (removed > 0) {
            level.func_74782_a("Entities", out);
        }
        return removed;
    }

    /**
     * Gives 0 for a null compound, a missing list or any exception, so callers can compare counts
     * without null checks.
     */
    private static int listCount(NBTTagCompound c, String key, int type) {
        try {
            return c != null && c.func_150297_b(key, 9)
                    ? c.func_150295_c(key, type).func_74745_c() : 0;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Copies dst's keys into a separate list before removing them, so the key set is not changed
     * while it is being iterated; each src value is copied through func_74737_b. An exception
     * stops the copy at that point and is only printed.
     */
    private static void replaceCompound(NBTTagCompound dst, NBTTagCompound src) {
        try {
            List<String> keys = new ArrayList<String>();
            for (Object o : dst.func_150296_c()) keys.add(String.valueOf(o));
            for (String k : keys) dst.func_82580_o(k);
            for (Object o : src.func_150296_c()) {
                String k = String.valueOf(o);
                dst.func_74782_a(k, src.func_74781_a(k).func_74737_b());
            }
        } catch (Throwable t) {
            System.err.println("[HexChunkGuard] NBT restore copy failed: " + t);
        }
    }

    /**
     * Flooring before the shift makes negative positions round down: -0.5 floors to -1 and -1 >> 4
     * is -1, while a plain cast would give 0 and the wrong chunk.
     */
    private static int floorChunk(double v) {
        return (int) Math.floor(v) >> 4;
    }

    /**
     * Produces dim:x:z, for example 0:12:-5; backups and spawn windows use the same format but
     * keep separate maps.
     */
    private static String key(World w, int x, int z) {
        return (w.field_73011_w == null ? 0 : w.field_73011_w.field_76574_g) + ":" + x + ":" + z;
    }

    private static void log(World w, int x, int z, String msg) {
        System.out.println("[HexChunkGuard] dim=" + (w.field_73011_w == null ? 0 : w.field_73011_w.field_76574_g)
                + " chunk=" + x + "," + z + " " + msg);
    }

    private static final class SpawnWindow {
        final long tick;
        int total;
        final Map<String, Integer> byClass = new HashMap<String, Integer>();
        SpawnWindow(long t) { this.tick = t; }
        /**
         * Returns the class with the highest count as "name xN"; on a tie the entry the HashMap
         * iterates first wins, and an empty map gives "? x0".
         */
        String leading() {
            String best = "?";
            int n = 0;
            for (Map.Entry<String,Integer> e : byClass.entrySet()) {
                if (e.getValue().intValue() > n) { n = e.getValue().intValue(); best = e.getKey(); }
            }
            return best + " x" + n;
        }
    }
}
