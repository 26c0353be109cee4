// Stand-in for Minecraft 1.7.10's World (stubs/): a flat, open world (ground at y = 64) holding entities; chunks are
// known by coordinates; sounds and particles are recorded, not played.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.storage.ISaveHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

public abstract class World {
    public static final double GROUND_Y = 64.0D;

    public final boolean field_72995_K;
    public final List field_72996_f = new ArrayList();
    public final List field_147482_g = new ArrayList();
    public final List field_73010_i = new ArrayList();
    public final WorldProvider field_73011_w;
    public Random field_73012_v = new Random();
    protected long totalTime;
    private final ISaveHandler saveHandler;
    private final Map<Long, Chunk> chunks = new HashMap<Long, Chunk>();
    /** Sounds played, newest last ("name@x,y,z"). */
    public final List<String> soundLog = new ArrayList<String>();
    /** Particles spawned or broadcast, newest last ("name x count"). */
    public final List<String> particleLog = new ArrayList<String>();

    protected World(ISaveHandler saveHandler, WorldProvider provider, boolean remote) {
        this.saveHandler = saveHandler;
        this.field_73011_w = provider;
        this.field_72995_K = remote;
    }

    public double groundLevel() { return GROUND_Y; }
    public long func_82737_E() { return totalTime; }
    public ISaveHandler func_72860_G() { return saveHandler; }

    public Chunk func_72964_e(int cx, int cz) {
        long k = ((long) cx << 32) ^ (cz & 0xffffffffL);
        Chunk c = chunks.get(k);
        if (c == null) chunks.put(k, c = new Chunk(this, cx, cz));
        return c;
    }
    public Chunk func_72938_d(int x, int z) { return func_72964_e(x >> 4, z >> 4); }
    public List<Chunk> loadedChunks() { return new ArrayList<Chunk>(chunks.values()); }

    /** spawnEntityInWorld: EntityJoinWorldEvent first (server side); a cancelled join keeps the entity out. */
    public boolean func_72838_d(Entity e) {
        // A cancelled join keeps even players out here, while Forge still spawns players and
        // force-spawned entities when the event is cancelled.
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(e, this))) return false;
        e.field_70170_p = this;
        e.field_71093_bK = field_73011_w.field_76574_g;
        // The chunk is created on demand, while Minecraft refuses to spawn a non-player into a
        // chunk that does not exist.
        func_72938_d((int) Math.floor(e.field_70165_t), (int) Math.floor(e.field_70161_v));
        if (e instanceof EntityPlayer && !field_73010_i.contains(e)) field_73010_i.add(e);
        if (!field_72996_f.contains(e)) field_72996_f.add(e);
        return true;
    }

    public void func_72900_e(Entity e) {
        e.func_70106_y();
        if (e instanceof EntityPlayer) { field_73010_i.remove(e); field_72996_f.remove(e); }
    }

    public Entity func_73045_a(int id) {
        for (Object o : field_72996_f) if (((Entity) o).func_145782_y() == id) return (Entity) o;
        return null;
    }

    public List func_72872_a(Class type, AxisAlignedBB box) {
        List out = new ArrayList();
        for (Object o : field_72996_f) {
            Entity e = (Entity) o;
            if (type.isInstance(e) && !e.field_70128_L && e.field_70121_D.func_72326_a(box)) out.add(e);
        }
        return out;
    }

    public void func_72956_a(Entity e, String sound, float volume, float pitch) {
        func_72908_a(e.field_70165_t, e.field_70163_u, e.field_70161_v, sound, volume, pitch);
    }

    public void func_72908_a(double x, double y, double z, String sound, float volume, float pitch) {
        soundLog.add(sound + "@" + (int) Math.floor(x) + "," + (int) Math.floor(y) + "," + (int) Math.floor(z));
        if (soundLog.size() > 64) soundLog.remove(0);
    }

    public void func_72869_a(String particle, double x, double y, double z, double vx, double vy, double vz) { logParticle(particle, 1); }

    protected void logParticle(String particle, int count) {
        particleLog.add(particle + " x" + count);
        if (particleLog.size() > 256) particleLog.remove(0);
    }

    /** One tick: world time, then every entity's update; dead ones leave the world. */
    public void tick() {
        totalTime++;
        for (Object o : new ArrayList(field_72996_f)) {
            Entity e = (Entity) o;
            if (!e.field_70128_L) e.func_70071_h_();
            if (e.field_70128_L) { field_72996_f.remove(e); field_73010_i.remove(e); }
        }
    }
}
