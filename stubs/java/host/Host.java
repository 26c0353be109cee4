// Host example (stubs/): plays FML and the game around the mod. It runs the mods' lifecycle, makes one world (saved
// under host.dir) with one player, a client Minecraft with that player and an integrated server, moves messages between
// the two sides, and runs console commands. Both the console (Console) and the tests drive it through run().
package host;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.common.gameevent.InputEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.internal.NetworkLink;
import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.storage.SaveHandler;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.ChunkDataEvent;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class Host implements NetworkLink.Endpoint {
    public static final String PLAYER_NAME = "Player";

    public final File dir;
    public final List<Object> mods = new ArrayList<Object>();
    public MinecraftServer server;
    public WorldServer world;
    public EntityPlayerMP player;
    public Minecraft mc;
    public WorldClient clientWorld;
    public EntityClientPlayerMP clientPlayer;
    private final Map<Integer, Entity> twins = new HashMap<Integer, Entity>();
    private List<String> out = new ArrayList<String>();
    private boolean stopped;

    public Host(File dir) { this.dir = dir; }

    public static Host start(File dir) {
        Host h = new Host(dir);
        h.boot();
        return h;
    }

    public boolean stopped() { return stopped; }
    @Override public EntityPlayerMP serverPlayer() { return player; }
    @Override public EntityPlayer clientPlayer() { return clientPlayer; }

    // ---------------------------------------------------------------- start

    private void boot() {
        Items.bootstrap();
        File config = new File(dir, "config");
        // Mods are constructed and then run through each phase in class-name order, because
        // discoverMods returns them sorted and the @Mod dependencies value is never read here; FML
        // orders mods by their declared dependencies.
        for (String name : discoverMods()) {
            try {
                Class<?> c = Class.forName(name, true, getClass().getClassLoader());
                Object mod = c.newInstance();
                for (Field f : c.getFields())
                    if (f.isAnnotationPresent(Mod.Instance.class) && java.lang.reflect.Modifier.isStatic(f.getModifiers())) f.set(null, mod);
                mods.add(mod);
            } catch (Exception e) {
                throw new RuntimeException("Could not construct mod " + name, e);
            }
        }
        for (Object mod : mods) lifecycle(mod, new FMLPreInitializationEvent(config, modId(mod)));
        for (Object mod : mods) lifecycle(mod, new FMLInitializationEvent());
        for (Object mod : mods) lifecycle(mod, new FMLPostInitializationEvent());

        // Only one server world, dimension 0, is made here, while the game keeps a separate world
        // for each dimension.
        world = new WorldServer(new SaveHandler(new File(dir, "world")), 0);
        DimensionManager.setWorld(0, world);
        server = new MinecraftServer(world);
        for (Object mod : mods) lifecycle(mod, new FMLServerStartingEvent(server));
        loadChunks();

        mc = new Minecraft();
        clientWorld = new WorldClient(null, 0);
        mc.field_71441_e = clientWorld;
        NetworkLink.endpoint = this;
        login(readPlayerData());
        settle();
        tick();
    }

    /** The classes on the class path that carry FML's @Mod, by name. */
    private List<String> discoverMods() {
        TreeSet<String> found = new TreeSet<String>();
        byte[] marker = "Lcpw/mods/fml/common/Mod;".getBytes();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File f = new File(entry);
            try {
                if (f.isDirectory()) scanDir(f, f, marker, found);
                else if (f.isFile() && f.getName().endsWith(".jar")) {
                    JarFile jar = new JarFile(f);
                    try {
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
                            JarEntry je = e.nextElement();
                            if (je.getName().endsWith(".class") && contains(read(jar.getInputStream(je)), marker)) found.add(className(je.getName()));
                        }
                    } finally {
                        jar.close();
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        List<String> mods = new ArrayList<String>();
        for (String name : found) {
            try {
                if (Class.forName(name, false, getClass().getClassLoader()).isAnnotationPresent(Mod.class)) mods.add(name);
            } catch (Throwable ignored) {
                // a class that mentions @Mod without being one
            }
        }
        return mods;
    }

    private void scanDir(File root, File f, byte[] marker, TreeSet<String> found) throws IOException {
        File[] kids = f.listFiles();
        if (kids == null) return;
        for (File k : kids) {
            if (k.isDirectory()) scanDir(root, k, marker, found);
            else if (k.getName().endsWith(".class") && contains(read(new FileInputStream(k)), marker))
                found.add(className(root.toURI().relativize(k.toURI()).getPath()));
        }
    }

    private static String className(String path) { return path.substring(0, path.length() - 6).replace('/', '.'); }

    private static byte[] read(InputStream in) throws IOException {
        try {
            java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
            return b.toByteArray();
        } finally {
            in.close();
        }
    }

    private static boolean contains(byte[] data, byte[] marker) {
        outer:
        for (int i = 0; i + marker.length <= data.length; i++) {
            for (int j = 0; j < marker.length; j++) if (data[i + j] != marker[j]) continue outer;
            return true;
        }
        return false;
    }

    private static String modId(Object mod) { return mod.getClass().getAnnotation(Mod.class).modid(); }

    private void lifecycle(Object mod, Object event) {
        GameRegistry.activeModId = modId(mod);
        try {
            for (Method m : mod.getClass().getMethods()) {
                if (m.isAnnotationPresent(Mod.EventHandler.class) && m.getParameterTypes().length == 1 && m.getParameterTypes()[0].isInstance(event)) m.invoke(mod, event);
            }
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new RuntimeException(modId(mod) + " failed in " + event.getClass().getSimpleName(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            GameRegistry.activeModId = "minecraft";
        }
    }

    private File playerFile() { return new File(new File(new File(dir, "world"), "playerdata"), PLAYER_NAME + ".dat"); }

    private NBTTagCompound readPlayerData() {
        try {
            return playerFile().isFile() ? CompressedStreamTools.func_74796_a(new FileInputStream(playerFile())) : null;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The player joins: a server player and the client's own player, then PlayerLoggedInEvent. */
    private void login(NBTTagCompound saved) {
        player = new EntityPlayerMP(server, world, PLAYER_NAME);
        new NetHandlerPlayServer(player);
        if (saved != null) player.func_70020_e(saved);
        else player.func_70012_b(8.5D, world.groundLevel(), 8.5D, 0F, 0F);
        server.players.add(player);
        world.func_72838_d(player);
        makeClientPlayer();
        FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void makeClientPlayer() {
        if (clientPlayer != null) clientWorld.func_72900_e(clientPlayer);
        clientPlayer = new EntityClientPlayerMP(clientWorld, PLAYER_NAME);
        clientPlayer.chatLines = player.chatLines;
        clientPlayer.func_145769_d(player.func_145782_y());
        clientPlayer.func_70012_b(player.field_70165_t, player.field_70163_u, player.field_70161_v, player.field_70177_z, player.field_70125_A);
        clientWorld.func_72838_d(clientPlayer);
        mc.field_71439_g = clientPlayer;
        mc.field_71451_h = clientPlayer;
    }

    /** Respawn after death: a new player keeps the PlayerPersisted data (and, in this stand-in, the inventory). */
    private void respawn() {
        EntityPlayerMP old = player;
        world.func_72900_e(old);
        server.players.remove(old);
        player = new EntityPlayerMP(server, world, PLAYER_NAME);
        new NetHandlerPlayServer(player);
        player.chatLines = old.chatLines;
        player.field_71071_by.field_70462_a = old.field_71071_by.field_70462_a;
        player.field_71071_by.field_70460_b = old.field_71071_by.field_70460_b;
        if (old.getEntityData().func_150297_b(EntityPlayer.PERSISTED_NBT_TAG, 10))
            player.getEntityData().func_74782_a(EntityPlayer.PERSISTED_NBT_TAG, old.getEntityData().func_74775_l(EntityPlayer.PERSISTED_NBT_TAG));
        // Respawn always puts the player at 8.5, ground level, 8.5 here, not at a bed or the
        // world's spawn point as the game does.
        player.func_70012_b(8.5D, world.groundLevel(), 8.5D, 0F, 0F);
        server.players.add(player);
        world.func_72838_d(player);
        if (mc.field_71462_r != null) mc.func_147108_a(null);
        makeClientPlayer();
        FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerRespawnEvent(player));
    }

    // ---------------------------------------------------------------- chunks

    private File chunkDir() { return new File(new File(dir, "world"), "chunks"); }

    private void loadChunks() {
        File[] files = chunkDir().listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            String[] p = f.getName().split("\\.");
            if (p.length != 4 || !p[0].equals("c")) continue;
            try {
                NBTTagCompound data = CompressedStreamTools.func_74796_a(new FileInputStream(f));
                Chunk c = world.func_72964_e(Integer.parseInt(p[1]), Integer.parseInt(p[2]));
                MinecraftForge.EVENT_BUS.post(new ChunkDataEvent.Load(c, data));
                NBTTagList ents = data.func_74775_l("Level").func_150295_c("Entities", 10);
                for (int i = 0; i < ents.func_74745_c(); i++) {
                    NBTTagCompound e = ents.func_150305_b(i);
                    // The saved id is taken as a Java class name and built through its World
                    // constructor, unlike the game, which looks the id up among EntityList's
                    // registered names. A class without that constructor throws, so the chunk's
                    // remaining entities are skipped with one logged line.
                    Entity entity = (Entity) Class.forName(e.func_74779_i("id"), true, getClass().getClassLoader()).getConstructor(net.minecraft.world.World.class).newInstance(world);
                    entity.func_70020_e(e);
                    world.func_72838_d(entity);
                }
            } catch (Exception e) {
                System.err.println("[host] could not load " + f + ": " + e);
            }
        }
    }

    /** Each loaded chunk's NBT (Level: position, entities, tile entities, one blank section) through ChunkDataEvent.Save to disk. */
    private int saveChunks() throws IOException {
        chunkDir().mkdirs();
        int n = 0;
        for (Chunk c : world.loadedChunks()) {
            NBTTagCompound level = new NBTTagCompound();
            level.func_74768_a("xPos", c.field_76635_g);
            level.func_74768_a("zPos", c.field_76647_h);
            NBTTagList ents = new NBTTagList();
            for (Object o : world.field_72996_f) {
                Entity e = (Entity) o;
                if (e instanceof EntityPlayer || ((int) Math.floor(e.field_70165_t) >> 4) != c.field_76635_g || ((int) Math.floor(e.field_70161_v) >> 4) != c.field_76647_h) continue;
                NBTTagCompound t = new NBTTagCompound();
                if (e.func_70039_c(t)) ents.func_74742_a(t);
            }
            level.func_74782_a("Entities", ents);
            // Every saved chunk gets one blank section at Y 4 and an empty TileEntities list here,
            // so the chunk's real blocks and tile entities are not written as the game would write
            // them. Only entities and whatever ChunkDataEvent.Save handlers add carry real data.
            level.func_74782_a("TileEntities", new NBTTagList());
            NBTTagList sections = new NBTTagList();
            NBTTagCompound section = new NBTTagCompound();
            section.func_74774_a("Y", (byte) 4);
            section.func_74773_a("Blocks", new byte[4096]);
            sections.func_74742_a(section);
            level.func_74782_a("Sections", sections);
            NBTTagCompound data = new NBTTagCompound();
            data.func_74782_a("Level", level);
            MinecraftForge.EVENT_BUS.post(new ChunkDataEvent.Save(c, data));
            CompressedStreamTools.func_74799_a(data, new FileOutputStream(new File(chunkDir(), "c." + c.field_76635_g + "." + c.field_76647_h + ".dat")));
            n++;
        }
        playerFile().getParentFile().mkdirs();
        NBTTagCompound p = new NBTTagCompound();
        player.func_70109_d(p);
        CompressedStreamTools.func_74799_a(p, new FileOutputStream(playerFile()));
        return n;
    }

    // ---------------------------------------------------------------- time and the link

    /** Moves what waits between the sides and runs queued tasks until nothing is left. */
    public void settle() {
        for (int i = 0; i < 200; i++) {
            boolean any = NetworkLink.pump();
            FMLCommonHandler.effectiveSide = Side.SERVER;
            any |= server.runScheduledTasks();
            FMLCommonHandler.effectiveSide = Side.CLIENT;
            any |= mc.runScheduledTasks();
            FMLCommonHandler.effectiveSide = Side.SERVER;
            sync();
            if (!any) return;
        }
    }

    /** One game tick on both sides. */
    public void tick() {
        FMLCommonHandler.effectiveSide = Side.SERVER;
        FMLCommonHandler.instance().bus().post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        FMLCommonHandler.instance().bus().post(new TickEvent.WorldTickEvent(Side.SERVER, TickEvent.Phase.START, world));
        world.tick();
        FMLCommonHandler.instance().bus().post(new TickEvent.WorldTickEvent(Side.SERVER, TickEvent.Phase.END, world));
        FMLCommonHandler.instance().bus().post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        // The player respawns by itself once health is at or below 0 and field_70725_aQ has
        // reached 20. In the game, the client has to send a respawn request from the death screen.
        if (player.func_110143_aJ() <= 0F && player.field_70725_aQ >= 20) respawn();
        settle();
        // The client tick runs on this same thread, and only after the server's tick and
        // everything it sent have settled. In the game, the integrated server ticks on its own
        // thread alongside the client.
        FMLCommonHandler.effectiveSide = Side.CLIENT;
        mc.runTick();
        mc.renderFrame(1.0F);
        FMLCommonHandler.effectiveSide = Side.SERVER;
        settle();
    }

    /** What the server tells the client about entities, the player's inventory and an open container. */
    private void sync() {
        // Client copies of server entities are kept current by direct field copying on every
        // settle round here, instead of through the game's entity tracker packets sent at
        // intervals. Players are skipped because makeClientPlayer and copyState(player,
        // clientPlayer) handle them.
        for (Object o : world.field_72996_f) {
            Entity e = (Entity) o;
            if (e instanceof EntityPlayer) continue;
            Entity twin = twins.get(e.func_145782_y());
            if (twin == null) {
                try {
                    twin = e.getClass().getConstructor(net.minecraft.world.World.class).newInstance(clientWorld);
                } catch (Exception ex) {
                    continue;
                }
                twin.func_145769_d(e.func_145782_y());
                copyState(e, twin);
                twins.put(e.func_145782_y(), twin);
                clientWorld.func_72838_d(twin);
            }
            copyState(e, twin);
        }
        for (Iterator<Map.Entry<Integer, Entity>> it = twins.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Integer, Entity> t = it.next();
            Entity e = world.func_73045_a(t.getKey());
            if (e == null || e.field_70128_L) { clientWorld.func_72900_e(t.getValue()); clientWorld.field_72996_f.remove(t.getValue()); it.remove(); }
        }
        copyState(player, clientPlayer);
        copyStacks(player.field_71071_by.field_70462_a, clientPlayer.field_71071_by.field_70462_a);
        copyStacks(player.field_71071_by.field_70460_b, clientPlayer.field_71071_by.field_70460_b);
        Container sc = player.field_71070_bA, cc = clientPlayer.field_71070_bA;
        if (sc != player.field_71069_bz && cc != null && cc.field_75152_c == sc.field_75152_c) {
            for (int i = 0; i < Math.min(sc.field_75151_b.size(), cc.field_75151_b.size()); i++) {
                ItemStack s = ((Slot) sc.field_75151_b.get(i)).func_75211_c();
                Slot slot = (Slot) cc.field_75151_b.get(i);
                if (!same(s, slot.func_75211_c())) slot.func_75215_d(ItemStack.func_77944_b(s));
            }
        } else if (sc == player.field_71069_bz && cc != null && cc != clientPlayer.field_71069_bz && cc.field_75152_c > 0) {
            clientPlayer.field_71070_bA = clientPlayer.field_71069_bz;
            if (mc.field_71462_r instanceof GuiContainer) mc.func_147108_a(null);
        }
    }

    private static void copyState(Entity from, Entity to) {
        to.field_70169_q = from.field_70169_q; to.field_70167_r = from.field_70167_r; to.field_70166_s = from.field_70166_s;
        to.field_70142_S = from.field_70142_S; to.field_70137_T = from.field_70137_T; to.field_70136_U = from.field_70136_U;
        to.func_70107_b(from.field_70165_t, from.field_70163_u, from.field_70161_v);
        to.field_70177_z = from.field_70177_z; to.field_70125_A = from.field_70125_A;
        to.field_70159_w = from.field_70159_w; to.field_70181_x = from.field_70181_x; to.field_70179_y = from.field_70179_y;
        if (from instanceof EntityLivingBase && to instanceof EntityLivingBase) {
            EntityLivingBase f = (EntityLivingBase) from, t = (EntityLivingBase) to;
            t.func_70606_j(f.func_110143_aJ());
            t.field_70759_as = f.field_70759_as;
            t.field_70761_aq = f.field_70761_aq;
        }
        if (from instanceof EntityLiving && to instanceof EntityLiving) ((EntityLiving) to).func_94058_c(((EntityLiving) from).func_94057_bL());
    }

    private static void copyStacks(ItemStack[] from, ItemStack[] to) {
        for (int i = 0; i < from.length; i++) if (!same(from[i], to[i])) to[i] = ItemStack.func_77944_b(from[i]);
    }

    private static boolean same(ItemStack a, ItemStack b) {
        if (a == null || b == null) return a == b;
        return a.func_77973_b() == b.func_77973_b() && a.field_77994_a == b.field_77994_a && a.func_77960_j() == b.func_77960_j() && ItemStack.func_77970_a(a, b);
    }

    @Override
    public void showClientGui(Object gui, int windowId) {
        Side before = FMLCommonHandler.effectiveSide;
        FMLCommonHandler.effectiveSide = Side.CLIENT;
        try {
            if (gui instanceof GuiContainer && windowId > 0) {
                Container c = ((GuiContainer) gui).field_147002_h;
                c.field_75152_c = windowId;
                clientPlayer.field_71070_bA = c;
            }
            if (gui instanceof GuiScreen) mc.func_147108_a((GuiScreen) gui);
        } finally {
            FMLCommonHandler.effectiveSide = before;
        }
    }

    /** Runs r on the client side, then lets what it sent reach the other side. */
    void onClient(Runnable r) {
        FMLCommonHandler.effectiveSide = Side.CLIENT;
        try { r.run(); } finally { FMLCommonHandler.effectiveSide = Side.SERVER; }
        settle();
    }

    // ---------------------------------------------------------------- console

    /** Runs one console command and returns the lines it prints. */
    public List<String> run(String line) {
        out = new ArrayList<String>();
        String[] a = line.trim().split(" +");
        try {
            command(line.trim(), a);
        } catch (RuntimeException e) {
            say("error: " + e);
            e.printStackTrace();
        }
        return out;
    }

    private void say(String s) { out.add("[host] " + s); }

    private void command(String line, String[] a) throws RuntimeException {
        String c = a[0];
        if (c.startsWith("/")) {
            server.func_71187_D().func_71556_a(player, line);
            settle();
        } else if (c.equals("tick")) {
            int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
            for (int i = 0; i < n; i++) tick();
            say("ticked " + n + " (world time " + world.func_82737_E() + ")");
        } else if (c.equals("spawn")) {
            int n = Integer.parseInt(a[1]);
            double dx = a.length > 2 ? Double.parseDouble(a[2]) : 0, dz = a.length > 3 ? Double.parseDouble(a[3]) : 0;
            int done = 0;
            for (int i = 0; i < n; i++) {
                EntityHostMob mob = new EntityHostMob(world);
                mob.func_70012_b(player.field_70165_t + dx, player.field_70163_u, player.field_70161_v + dz, 0F, 0F);
                if (world.func_72838_d(mob)) done++;
            }
            settle();
            say("spawned " + done + " of " + n + " EntityHostMob at " + fmt(player.field_70165_t + dx) + " " + fmt(player.field_70163_u) + " " + fmt(player.field_70161_v + dz));
        } else if (c.equals("summon")) {
            Entity e;
            try {
                e = (Entity) Class.forName(a[1], true, getClass().getClassLoader()).getConstructor(net.minecraft.world.World.class).newInstance(world);
            } catch (Exception ex) {
                say("cannot summon " + a[1] + ": " + ex);
                return;
            }
            e.func_70012_b(player.field_70165_t + (a.length > 2 ? Double.parseDouble(a[2]) : 0), player.field_70163_u, player.field_70161_v + (a.length > 3 ? Double.parseDouble(a[3]) : 0), 0F, 0F);
            boolean joined = world.func_72838_d(e);
            settle();
            say((joined ? "summoned " : "could not summon ") + describe(e));
        } else if (c.equals("save")) {
            try {
                say("saved " + saveChunks() + " chunk(s) and the player");
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else if (c.equals("give")) {
            Item item = (Item) Item.field_150901_e.func_82594_a(a[1]);
            if (item == null) { say("no item " + a[1]); return; }
            ItemStack s = new ItemStack(item, a.length > 2 ? Integer.parseInt(a[2]) : 1, a.length > 3 ? Integer.parseInt(a[3]) : 0);
            if (!player.field_71071_by.func_70441_a(s)) player.func_71019_a(s, false);
            settle();
            say("gave " + a[1] + (a.length > 2 ? " x" + a[2] : "") + (a.length > 3 ? " meta " + a[3] : ""));
        } else if (c.equals("hold")) {
            int slot = Integer.parseInt(a[1]);
            player.field_71071_by.field_70461_c = slot;
            clientPlayer.field_71071_by.field_70461_c = slot;
            ItemStack s = player.func_71045_bC();
            say("holding slot " + slot + ": " + (s == null ? "nothing" : s.func_82833_r()));
        } else if (c.equals("use")) {
            use();
        } else if (c.equals("attack")) {
            Entity target = world.func_73045_a(Integer.parseInt(a[1]));
            if (target == null) { say("no entity " + a[1]); return; }
            player.func_71059_n(target);
            settle();
            say("attacked " + describe(target));
        } else if (c.equals("key")) {
            final KeyBinding k = KeyBinding.hostFind(line.substring(4).trim());
            if (k == null) { say("no key binding '" + line.substring(4).trim() + "'"); return; }
            onClient(new Runnable() { public void run() { pressBinding(k); } });
        } else if (c.equals("down") || c.equals("up")) {
            final boolean down = c.equals("down");
            final String name = a[1].toUpperCase();
            onClient(new Runnable() {
                public void run() {
                    if (name.startsWith("MOUSE")) Mouse.hostButton(Integer.parseInt(name.substring(5)), down, Mouse.getX(), Mouse.getY());
                    else Keyboard.hostKey(Keyboard.getKeyIndex(name), keyChar(name), down);
                    mc.processInput();
                }
            });
        } else if (c.equals("screen")) {
            printScreen();
        } else if (c.equals("click")) {
            final int x = Integer.parseInt(a[1]), y = Integer.parseInt(a[2]), b = a.length > 3 ? Integer.parseInt(a[3]) : 0;
            onClient(new Runnable() {
                public void run() {
                    int[] d = mc.hostDisplayPos(x, y);
                    Mouse.hostMove(d[0], d[1]);
                    Mouse.hostButton(b, true, d[0], d[1]);
                    mc.processInput();
                    Mouse.hostButton(b, false, d[0], d[1]);
                    mc.processInput();
                }
            });
        } else if (c.equals("wheel")) {
            final int n = Integer.parseInt(a[1]);
            onClient(new Runnable() { public void run() { Mouse.hostWheel(n); mc.processInput(); } });
        } else if (c.equals("type")) {
            final String name = a[1].toUpperCase();
            onClient(new Runnable() {
                public void run() {
                    int code = Keyboard.getKeyIndex(name);
                    Keyboard.hostKey(code, keyChar(name), true);
                    mc.processInput();
                    Keyboard.hostKey(code, keyChar(name), false);
                    mc.processInput();
                }
            });
        } else if (c.equals("chat")) {
            for (String s : player.chatLines) out.add("> " + s);
            player.chatLines.clear();
        } else if (c.equals("inv")) {
            for (int i = 0; i < 36; i++) if (player.field_71071_by.field_70462_a[i] != null) { say("slot " + i + ": " + stack(player.field_71071_by.field_70462_a[i])); tooltip(clientPlayer.field_71071_by.field_70462_a[i]); }
            for (int i = 0; i < 4; i++) if (player.field_71071_by.field_70460_b[i] != null) { say("armor " + i + ": " + stack(player.field_71071_by.field_70460_b[i])); tooltip(clientPlayer.field_71071_by.field_70460_b[i]); }
        } else if (c.equals("data")) {
            say("data " + player.getEntityData());
        } else if (c.equals("entities")) {
            for (Object o : world.field_72996_f) say(describe((Entity) o));
        } else if (c.equals("kill")) {
            player.func_70097_a(DamageSource.field_76380_i, Float.MAX_VALUE);
            settle();
            if (player.func_110143_aJ() > 0F) { say("the player lived"); return; }
            // The player is respawned as soon as the damage kills it, without waiting for the
            // death ticks that tick() checks or for a respawn request from the client.
            respawn();
            settle();
            say("killed and respawned");
        } else if (c.equals("dimension")) {
            int from = player.field_71093_bK;
            // Only the dimension fields change and the event is posted. The player stays in the
            // same world at the same position, unlike the game, which moves it into the target
            // dimension's world.
            player.field_71093_bK = clientPlayer.field_71093_bK = Integer.parseInt(a[1]);
            FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerChangedDimensionEvent(player, from, player.field_71093_bK));
            settle();
            say("moved from dimension " + from + " to " + player.field_71093_bK);
        } else if (c.equals("quit")) {
            FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerLoggedOutEvent(player));
            try {
                saveChunks();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            stopped = true;
            say("saved and stopped");
        } else {
            say("unknown command '" + c + "'");
        }
    }

    private void use() {
        final ItemStack held = clientPlayer.func_71045_bC();
        onClient(new Runnable() {
            public void run() {
                PlayerInteractEvent e = new PlayerInteractEvent(clientPlayer, PlayerInteractEvent.Action.RIGHT_CLICK_AIR, 0, 0, 0, -1, clientWorld);
                if (!MinecraftForge.EVENT_BUS.post(e) && held != null) useItem(clientPlayer, held);
            }
        });
        ItemStack s = player.func_71045_bC();
        if (!MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent(player, PlayerInteractEvent.Action.RIGHT_CLICK_AIR, 0, 0, 0, -1, world)) && s != null) useItem(player, s);
        settle();
        say("used " + (s == null ? "empty hand" : s.func_82833_r()));
    }

    private static void useItem(EntityPlayer p, ItemStack s) {
        ItemStack result = s.func_77973_b().func_77659_a(s, p.field_70170_p, p);
        int slot = p.field_71071_by.field_70461_c;
        p.field_71071_by.field_70462_a[slot] = result == null || result.field_77994_a <= 0 ? null : result;
    }

    private void pressBinding(KeyBinding k) {
        int code = k.func_151463_i();
        if (code == 0) {
            k.hostPress(true);
            FMLCommonHandler.instance().bus().post(new InputEvent.KeyInputEvent());
            k.hostPress(false);
            FMLCommonHandler.instance().bus().post(new InputEvent.KeyInputEvent());
        } else if (code < 0) {
            Mouse.hostButton(code + 100, true, Mouse.getX(), Mouse.getY());
            mc.processInput();
            Mouse.hostButton(code + 100, false, Mouse.getX(), Mouse.getY());
            mc.processInput();
        } else {
            Keyboard.hostKey(code, (char) 0, true);
            mc.processInput();
            Keyboard.hostKey(code, (char) 0, false);
            mc.processInput();
        }
    }

    private static char keyChar(String name) { return name.length() == 1 ? name.toLowerCase().charAt(0) : (name.equals("SPACE") ? ' ' : (char) 0); }

    private void printScreen() {
        FMLCommonHandler.effectiveSide = Side.CLIENT;
        try {
            mc.renderFrame(1.0F);
        } finally {
            FMLCommonHandler.effectiveSide = Side.SERVER;
        }
        GuiScreen s = mc.field_71462_r;
        out.add("[screen] " + (s == null ? "none" : s.getClass().getName()));
        for (FontRenderer.Drawn d : mc.field_71466_p.frame) out.add("[screen] '" + d.text + "' at " + d.x + "," + d.y);
        for (RenderManager.Drawn d : RenderManager.field_78727_a.frame)
            if (!(d.entity instanceof EntityPlayer)) out.add("[screen] drew " + d.entity.getClass().getName() + " '" + d.entity.func_70005_c_() + "'");
        if (s != null) for (Object o : s.field_146292_n) {
            GuiButton b = (GuiButton) o;
            out.add("[screen] button " + b.field_146127_k + " '" + b.field_146126_j + "' at " + b.field_146128_h + "," + b.field_146129_i + " size " + b.field_146120_f + "x" + b.field_146121_g + (b.field_146124_l ? "" : " disabled"));
        }
    }

    /** The stack's tooltip lines as the client gets them (ItemStack.func_82840_a, which posts ItemTooltipEvent), indented. */
    private void tooltip(ItemStack s) {
        FMLCommonHandler.effectiveSide = Side.CLIENT;
        try {
            for (String t : s.func_82840_a(clientPlayer, false)) say("  " + t);
        } finally {
            FMLCommonHandler.effectiveSide = Side.SERVER;
        }
    }

    private static String fmt(double v) { return String.format("%.2f", v); }

    private static String describe(Entity e) {
        String h = e instanceof EntityLivingBase ? " health " + fmt(((EntityLivingBase) e).func_110143_aJ()) : "";
        return e.func_145782_y() + " " + e.getClass().getSimpleName() + " '" + e.func_70005_c_() + "' at " + fmt(e.field_70165_t) + " " + fmt(e.field_70163_u) + " " + fmt(e.field_70161_v) + h;
    }

    private static String stack(ItemStack s) {
        return s.field_77994_a + "x " + Item.field_150901_e.func_148750_c(s.func_77973_b()) + " meta " + s.func_77960_j() + " '" + s.func_82833_r() + "'" + (s.func_77978_p() == null ? "" : " " + s.func_77978_p());
    }
}
