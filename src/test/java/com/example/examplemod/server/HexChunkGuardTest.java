/*
 * Builds chunk NBT by hand in the shape {"Level": {"Entities", "Sections"}} and passes it through
 * HexChunkGuard's save and load handlers, then checks the same compound afterwards. Saving drops
 * entities whose UUIDMost/UUIDLeast pair repeats and writes a backup file for the chunk
 * coordinates. Loading a chunk with no sections fills it back from that backup. The guard also
 * counts entity joins per world tick and cancels those past SPAWN_HARD_LIMIT_PER_TICK.
 */
package com.example.examplemod.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import com.example.examplemod.command.CommandHexChunk;

import host.EntityHostMob;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.storage.SaveHandler;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.world.ChunkDataEvent;
import org.junit.Test;

/** The rules the chunk guard rests on: duplicate-UUID removal on save, restore on load, the spawn-flood cap, the player-only command. */
public class HexChunkGuardTest {
    private final HexChunkGuard guard = new HexChunkGuard();

    private static WorldServer world() throws Exception {
        return new WorldServer(new SaveHandler(Files.createTempDirectory("hexworld").toFile()), 0);
    }

    /**
     * Only the two UUID halves are set. Two entries count as duplicates when both halves match.
     */
    private static NBTTagCompound entity(long most, long least) {
        NBTTagCompound e = new NBTTagCompound();
        e.func_74772_a("UUIDMost", most);
        e.func_74772_a("UUIDLeast", least);
        return e;
    }

    /**
     * Each section is an empty compound, because only the number of sections matters to the guard.
     */
    private static NBTTagCompound chunk(int sections, NBTTagCompound... entities) {
        NBTTagCompound level = new NBTTagCompound();
        NBTTagList list = new NBTTagList();
        for (NBTTagCompound e : entities) list.func_74742_a(e);
        level.func_74782_a("Entities", list);
        NBTTagList s = new NBTTagList();
        for (int i = 0; i < sections; i++) s.func_74742_a(new NBTTagCompound());
        level.func_74782_a("Sections", s);
        NBTTagCompound data = new NBTTagCompound();
        data.func_74782_a("Level", level);
        return data;
    }

    @Test
    public void saveDropsRepeatedEntityUuidsAndRestoresAnEmptyLoad() throws Exception {
        WorldServer w = world();
        Chunk c = w.func_72964_e(2, 3);
        // Three entries with two distinct UUIDs: (1,2) twice and (1,3) once, so two survive.
        NBTTagCompound saved = chunk(1, entity(1, 2), entity(1, 2), entity(1, 3));
        guard.onChunkSave(new ChunkDataEvent.Save(c, saved));
        // 10 is the NBT compound tag type, so this reads the entity list as compounds.
        assertEquals(2, saved.func_74775_l("Level").func_150295_c("Entities", 10).func_74745_c());
        assertTrue(HexChunkGuard.backupFile(w, 2, 3).isFile());

        // A load with zero sections is repaired from the backup written above, gaining its one
        // section and two entities.
        NBTTagCompound broken = chunk(0);
        guard.onChunkLoad(new ChunkDataEvent.Load(c, broken));
        assertEquals(1, broken.func_74775_l("Level").func_150295_c("Sections", 10).func_74745_c());
        assertEquals(2, broken.func_74775_l("Level").func_150295_c("Entities", 10).func_74745_c());

        // A chunk that has sections is left as loaded, so its empty entity list stays empty.
        NBTTagCompound sound = chunk(2);
        guard.onChunkLoad(new ChunkDataEvent.Load(c, sound));
        assertEquals(0, sound.func_74775_l("Level").func_150295_c("Entities", 10).func_74745_c());
    }

    @Test
    public void aSaveWithoutSectionsIsNotBackedUp() throws Exception {
        WorldServer w = world();
        // A save with no sections writes no backup, even though it holds an entity.
        guard.onChunkSave(new ChunkDataEvent.Save(w.func_72964_e(0, 0), chunk(0, entity(1, 2))));
        assertFalse(HexChunkGuard.backupFile(w, 0, 0).isFile());
    }

    @Test
    public void joinsAboveTheHardLimitInOneTickAreCancelled() throws Exception {
        WorldServer w = world();
        // All joins happen within one tick. Only the one past the limit (i = limit + 1) is
        // cancelled.
        for (int i = 1; i <= HexChunkGuard.SPAWN_HARD_LIMIT_PER_TICK + 1; i++) {
            EntityJoinWorldEvent e = new EntityJoinWorldEvent(new EntityHostMob(w), w);
            guard.onEntityJoin(e);
            assertEquals("join " + i, i > HexChunkGuard.SPAWN_HARD_LIMIT_PER_TICK, e.isCanceled());
        }
        // A tick resets the per-tick count, so the next join is allowed again.
        w.tick();
        EntityJoinWorldEvent next = new EntityJoinWorldEvent(new EntityHostMob(w), w);
        guard.onEntityJoin(next);
        assertFalse(next.isCanceled());
    }

    @Test
    public void theCommandAnswersANonPlayerSender() throws Exception {
        MinecraftServer server = new MinecraftServer(world());
        // The server itself is passed as the sender, so the command replies on the console instead
        // of to a player.
        new CommandHexChunk().func_71515_b(server, new String[] { "diagnose" });
        assertEquals("Player only.", server.consoleLines.get(0));
    }
}
