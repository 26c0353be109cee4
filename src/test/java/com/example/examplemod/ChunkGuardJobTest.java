/*
 * Checks the chunk guard from the console. Saving writes a gzipped backup for each chunk, which
 * /hexchunk diagnose then reports. Cleanup trims a crowded chunk. A chunk saved over the spawn cap
 * reloads every entity in a second host on the same folder.
 */
package com.example.examplemod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** From the console: the chunk guard's backup and /hexchunk. */
public class ChunkGuardJobTest {

    @Test
    public void saveWritesTheBackupThatDiagnoseReports() throws Exception {
        Harness h = new Harness();
        // Diagnose counts four entities in chunk 0,0 but lists only three HostMobs, so one counted
        // entity is of another kind.
        String out = h.run("spawn 3", "save", "/hexchunk diagnose", "chat");
        assertTrue(new File(h.dir, "world/hex_chunk_guard/dim0/c.0.0.nbt.gz").isFile());
        assertTrue(out, out.contains("> §b[HexChunkGuard] §fChunk 0,0 §7entities=§f4 §7tiles=§f0"));
        assertTrue(out, out.contains("§7Backup: §aYES"));
        assertTrue(out, out.contains("§8- §fEntityHostMob §7x3"));
    }

    @Test
    public void cleanupRemovesRunawayDuplicates() throws Exception {
        Harness h = new Harness();
        String out = h.run("/hexchunk diagnose", "spawn 12", "/hexchunk cleanup", "chat", "tick", "entities");
        assertTrue(out, out.contains("§7Backup: §cnone yet"));
        assertTrue(out, out.contains("§f4 §7runaway duplicate entities removed from chunk 0,0"));
        // Counts matches by splitting: k occurrences give k+1 pieces. Here 12 spawned minus 4
        // removed leaves 8. The dots in the pattern stand for the parentheses around the name.
        assertEquals(out, 8, out.split("EntityHostMob .HostMob. at").length - 1);
    }

    @Test
    public void aChunkSavedWithMoreEntitiesThanTheSpawnCapLoadsThemAll() throws Exception {
        Harness h = new Harness();
        h.run("spawn 300", "tick", "spawn 300", "quit");
        // The second Harness reuses h.dir, so it loads the world the first host wrote on quit. All
        // 300 + 300 mobs must come back.
        String out = new Harness(h.dir).run("entities");
        assertEquals(out, 600, out.split("EntityHostMob .HostMob. at").length - 1);
    }
}
