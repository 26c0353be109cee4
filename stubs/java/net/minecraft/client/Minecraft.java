// Stand-in for Minecraft 1.7.10's Minecraft (stubs/): the client. The host sets the player and world, then drives it
// with runTick() (one client tick), processInput() (drains the Mouse/Keyboard queues the host fed) and
// renderFrame(partialTicks) (entities, HUD and screen "drawn": text, entities and items are recorded, not shown).
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.common.gameevent.InputEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent.ElementType;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class Minecraft {
    private static Minecraft instance;

    public EntityClientPlayerMP field_71439_g;   // thePlayer (set by the host)
    public WorldClient field_71441_e;            // theWorld (set by the host)
    public GuiScreen field_71462_r;              // currentScreen
    public FontRenderer field_71466_p = new FontRenderer();
    public GameSettings field_71474_y = new GameSettings();
    public int field_71443_c = 854, field_71440_d = 480;   // displayWidth, displayHeight
    public EntityLivingBase field_71451_h;       // renderViewEntity (the player when null)
    public PlayerControllerMP field_71442_b = new PlayerControllerMP(this);
    private final TextureManager textureManager = new TextureManager();
    private final SoundHandler soundHandler = new SoundHandler();
    private final List<Runnable> tasks = new ArrayList<Runnable>();

    public Minecraft() { instance = this; }

    /** getMinecraft */
    public static Minecraft func_71410_x() { return instance; }
    /** getSystemTime (ms) */
    public static long func_71386_F() { return System.currentTimeMillis(); }

    /** getTextureManager */
    public TextureManager func_110434_K() { return textureManager; }
    /** getSoundHandler */
    public SoundHandler func_147118_V() { return soundHandler; }

    /** Queues a task for the client thread (run by runScheduledTasks, at the start of the next tick). */
    public void func_152344_a(Runnable task) { synchronized (tasks) { tasks.add(task); } }

    /** displayGuiScreen: Forge's GuiOpenEvent may cancel (the current screen stays) or swap the screen; the old one
     *  is closed, the new one sized to the scaled resolution; null returns to the game. */
    public void func_147108_a(GuiScreen screen) {
        GuiScreen old = field_71462_r;
        GuiOpenEvent event = new GuiOpenEvent(screen);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        screen = event.gui;
        if (old != null && screen != old) old.func_146281_b();
        field_71462_r = screen;
        if (screen != null) {
            KeyBinding.func_74508_b();
            ScaledResolution res = new ScaledResolution(this, field_71443_c, field_71440_d);
            screen.func_146280_a(this, res.func_78326_a(), res.func_78328_b());
        }
    }

    // ---- host side (plain names, not Minecraft API) ----

    /** Runs the queued client tasks; true when any ran. */
    public boolean runScheduledTasks() {
        Side before = enterClient();
        try {
            List<Runnable> now;
            synchronized (tasks) { now = new ArrayList<Runnable>(tasks); tasks.clear(); }
            for (Runnable r : now) r.run();
            return !now.isEmpty();
        } finally {
            FMLCommonHandler.effectiveSide = before;
        }
    }

    /** One client tick: ClientTickEvent START, queued tasks, the screen's update, the client world's tick (its entities
     *  update; the player's update posts PlayerTickEvent START/END itself), ClientTickEvent END. */
    public void runTick() {
        Side before = enterClient();
        try {
            EventBus fml = FMLCommonHandler.instance().bus();
            fml.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            runScheduledTasks();
            if (field_71462_r != null) field_71462_r.func_73876_c();
            if (field_71441_e != null) field_71441_e.tick();
            fml.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        } finally {
            FMLCommonHandler.effectiveSide = before;
        }
    }

    /** Drains the Mouse and Keyboard queues: to the open screen's handleInput, or else into the key bindings (mouse
     *  buttons as button - 100) with FML's MouseInputEvent / KeyInputEvent after each event. */
    public void processInput() {
        Side before = enterClient();
        try {
            EventBus fml = FMLCommonHandler.instance().bus();
            if (field_71462_r != null) { field_71462_r.func_146269_k(); return; }
            while (Mouse.next()) {
                int button = Mouse.getEventButton();
                if (button >= 0) {
                    KeyBinding.func_74510_a(button - 100, Mouse.getEventButtonState());
                    if (Mouse.getEventButtonState()) KeyBinding.func_74507_a(button - 100);
                }
                if (field_71462_r != null) field_71462_r.func_146274_d();
                fml.post(new InputEvent.MouseInputEvent());
            }
            while (Keyboard.next()) {
                int key = Keyboard.getEventKey();
                boolean down = Keyboard.getEventKeyState();
                KeyBinding.func_74510_a(key, down);
                if (down) KeyBinding.func_74507_a(key);
                if (field_71462_r != null) field_71462_r.func_146282_l();
                fml.post(new InputEvent.KeyInputEvent());
            }
        } finally {
            FMLCommonHandler.effectiveSide = before;
        }
    }

    /** One frame: clears the frame records (text, entities, items), draws every living entity of the client world
     *  relative to the camera, posts RenderWorldLastEvent, the HUD events (ALL around HOTBAR, Pre cancelable), then
     *  the open screen with the mouse in GUI coordinates; all between RenderTickEvent START and END. */
    public void renderFrame(float partialTicks) {
        Side before = enterClient();
        try {
            EventBus fml = FMLCommonHandler.instance().bus();
            field_71466_p.clearFrame();
            RenderManager.field_78727_a.clearFrame();
            GuiScreen.field_146296_j.clearFrame();
            fml.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partialTicks));
            EntityLivingBase view = field_71451_h != null ? field_71451_h : field_71439_g;
            if (field_71441_e != null && view != null) {
                double cx = lerp(view.field_70142_S, view.field_70165_t, partialTicks);
                double cy = lerp(view.field_70137_T, view.field_70163_u, partialTicks);
                double cz = lerp(view.field_70136_U, view.field_70161_v, partialTicks);
                RenderManager rm = RenderManager.field_78727_a;
                rm.field_78735_i = (float) lerp(view.field_70126_B, view.field_70177_z, partialTicks);
                rm.field_78732_j = (float) lerp(view.field_70127_C, view.field_70125_A, partialTicks);
                for (Object o : new ArrayList<Object>(field_71441_e.field_72996_f)) {
                    if (!(o instanceof EntityLivingBase) || ((Entity) o).field_70128_L) continue;
                    EntityLivingBase e = (EntityLivingBase) o;
                    rm.func_147940_a(e, lerp(e.field_70142_S, e.field_70165_t, partialTicks) - cx,
                            lerp(e.field_70137_T, e.field_70163_u, partialTicks) - cy,
                            lerp(e.field_70136_U, e.field_70161_v, partialTicks) - cz,
                            (float) lerp(e.field_70126_B, e.field_70177_z, partialTicks), partialTicks);
                }
                MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(partialTicks));
            }
            ScaledResolution res = new ScaledResolution(this, field_71443_c, field_71440_d);
            int w = res.func_78326_a(), h = res.func_78328_b();
            int mouseX = Mouse.getX() * w / field_71443_c;
            int mouseY = h - Mouse.getY() * h / field_71440_d - 1;
            if (field_71441_e != null && field_71439_g != null) {
                if (!MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(partialTicks, res, mouseX, mouseY, ElementType.ALL))) {
                    if (!MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(partialTicks, res, mouseX, mouseY, ElementType.HOTBAR)))
                        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(partialTicks, res, mouseX, mouseY, ElementType.HOTBAR));
                    MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(partialTicks, res, mouseX, mouseY, ElementType.ALL));
                }
            }
            if (field_71462_r != null) field_71462_r.func_73863_a(mouseX, mouseY, partialTicks);
            fml.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partialTicks));
        } finally {
            FMLCommonHandler.effectiveSide = before;
        }
    }

    /** Display pixels (origin bottom-left, as Mouse.hostButton takes) that the screen reads back as GUI (x, y). */
    public int[] hostDisplayPos(int guiX, int guiY) {
        ScaledResolution res = new ScaledResolution(this, field_71443_c, field_71440_d);
        int w = res.func_78326_a(), h = res.func_78328_b();
        int px = (int) Math.ceil((double) guiX * field_71443_c / w);
        int py = (int) Math.ceil((double) (h - guiY - 1) * field_71440_d / h);
        return new int[] {px, py};
    }

    private static double lerp(double prev, double now, float t) { return prev + (now - prev) * t; }

    private static Side enterClient() {
        Side before = FMLCommonHandler.effectiveSide;
        FMLCommonHandler.effectiveSide = Side.CLIENT;
        return before;
    }
}
