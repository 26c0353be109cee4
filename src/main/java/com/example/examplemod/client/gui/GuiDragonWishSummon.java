/*
 * Plays a timed summon cutscene on the client and then hands off to the wish step. A tick counter
 * advanced in the per-tick update drives everything. The draw pass reads it, plus the partial
 * tick, to place seven converging ball sprites and a full-screen flash between ticks 38 and 55,
 * then from tick 47 a fading-in entity preview with title and wish count. The preview entity is
 * built once by reflection when the screen is initialized and is aged alongside the counter. At
 * tick 76 the update step, guarded by a flag, either opens the Ultimate Shenron wish screen
 * locally or sends a finalize packet carrying the type and token to the server.
 */
package com.example.examplemod.client.gui;

import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketMainHubDragonWish;
import com.example.examplemod.network.PacketMainHubDragonWishFinalize;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.lang.reflect.Constructor;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

/**
 * Pure-GL Dragon Ball summon cutscene.
 *
 * The seven balls pulse and slowly converge toward the centre, a flash plays,
 * and a Shenron/Porunga entity preview is revealed.  After the cutscene the
 * wish interface is opened.
 */
@SideOnly(Side.CLIENT)
public class GuiDragonWishSummon extends GuiScreen {

    private static final ResourceLocation EARTH_BALLS =
            new ResourceLocation("hexcolortext", "textures/gui/bt3/dragon_balls_earth.png");

    /**
     * Normalized to 0 or 1. A value of 1 selects the Porunga preview, name and larger balls, and 0
     * selects the Shenron path.
     */
    private final int type;
    /**
     * Sent back unchanged in the finalize packet; the first constructor also derives the ultimate
     * flag and the wish count from it.
     */
    private final int token;
    /**
     * Ticks since init; every phase threshold in both update and draw is compared against this
     * counter.
     */
    private int age;
    /**
     * Guards the tick-76 hand-off so the packet or the local screen switch happens only once.
     */
    private boolean finalizeSent;
    /**
     * Null when no world is loaded or no candidate class could be built; rendering then skips the
     * dragon entirely.
     */
    private EntityLivingBase dragonPreview;
    private final boolean ultimateShenron;
    /**
     * Only displayed as text in the reveal phase, as in "2 WISHES".
     */
    private final int previewWishCount;
    /** Opens the Ultimate Shenron wish GUI locally instead of finalizing with the server. */
    private final boolean nativeUltimateUpgrade;

    public GuiDragonWishSummon(int type, int token) {
        // Any type other than 1, for example 2 or -1, becomes 0.
        this.type = type == 1 ? 1 : 0;
        this.token = token;
        this.ultimateShenron = PacketMainHubDragonWish.isUltimateToken(this.type, token);
        this.previewWishCount = PacketMainHubDragonWish.initialWishCount(this.type, token);
        this.nativeUltimateUpgrade = false;
    }

    /**
     * Fixed Ultimate Shenron setup with token 0 and two wishes; the flag decides which hand-off
     * runs at tick 76.
     */
    public GuiDragonWishSummon(boolean nativeUltimateUpgrade) {
        this.type = 0;
        this.token = 0;
        this.ultimateShenron = true;
        this.previewWishCount = 2;
        this.nativeUltimateUpgrade = nativeUltimateUpgrade;
    }

    @Override
    public void func_73866_w_() {
        // Resets the timeline and rebuilds the preview each time the screen is initialized.
        age = 0;
        finalizeSent = false;
        dragonPreview = createDragonPreview();
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        age++;

        if (dragonPreview != null) {
            // The preview is never spawned by this code, so this increment is what advances its
            // age-driven animation.
            try { dragonPreview.field_70173_aa++; } catch (Throwable ignored) { }
        }

        // 76 ticks is about 3.8 seconds at the standard 20 ticks per second; closing with Escape
        // earlier means neither branch ever runs.
        if (!finalizeSent && age >= 76) {
            finalizeSent = true;
            if (nativeUltimateUpgrade) {
                GuiUltimateShenronWish gui = new GuiUltimateShenronWish(0);
                gui.applyServerState(2, false);
                this.field_146297_k.func_147108_a(gui);
            } else {
                HexFracNet.requireChannel().sendToServer(new PacketMainHubDragonWishFinalize(type, token));
            }
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Tick count plus partial tick gives a smooth time for the eased motions, while the
        // discrete phase switches below read age alone.
        float t = age + partialTicks;
        func_73733_a(0, 0, this.field_146294_l, this.field_146295_m, 0xf0020612, 0xf00b1830);

        int cx = this.field_146294_l / 2;
        int cy = this.field_146295_m / 2;

        // Central light column whose brightness follows the cutscene phase.
        int beamA = age < 34 ? 0x1c : (age < 54 ? 0x52 : 0x2e);
        // The alpha byte goes into the top colour only; the bottom colour has alpha 0, so the
        // column fades out toward the bottom of the screen.
        func_73733_a(cx - 54, 0, cx + 54, this.field_146295_m, (beamA << 24) | 0xd7f8ff, 0x175d80);

        // Seven pulsing spheres converge toward the centre.
        ResourceLocation atlas = EARTH_BALLS;
        // Convergence runs from t=18 to t=46; at t=32 the input is 0.5 and smooth(0.5) stays 0.5,
        // so the ellipse is half-way shrunk.
        float converge = smooth(clamp((t - 18.0f) / 28.0f));
        float pulse = 0.5f + 0.5f * (float) Math.sin(t * 0.36f);
        // Radii start at 29% of width (capped at 122) and 20% of height (capped at 64) and shrink
        // to 25 by 12; a 400-wide screen starts at 116.
        float radiusX = lerp(Math.min(122.0f, this.field_146294_l * 0.29f), 25.0f, converge);
        float radiusY = lerp(Math.min(64.0f, this.field_146295_m * 0.20f), 12.0f, converge);
        // Width divided by 24, clamped to 18..28: a 480-wide screen gives 20, or 25 for type 1.
        int ballSize = Math.max(18, Math.min(28, this.field_146294_l / 24));
        if (type == 1) ballSize += 5;
        int ballY = cy + 42;
        for (int i = 0; i < 7; i++) {
            // Seven equal steps of 2π/7 starting at π/2, so ball 0 sits straight below ballY
            // (screen y grows downward) and the rest follow clockwise.
            double angle = Math.PI + (Math.PI * 2.0D * i / 7.0D) - Math.PI / 2.0D;
            // Subtracting half the size turns the ellipse point into the sprite's top-left corner.
            int bx = Math.round(cx + (float) Math.cos(angle) * radiusX - ballSize / 2.0f);
            int by = Math.round(ballY + (float) Math.sin(angle) * radiusY - ballSize / 2.0f);
            // Glow alpha pulses between 0.28 and 0.54.
            drawBallGlow(atlas, i, bx, by, ballSize, 0.28f + pulse * 0.26f);
            drawAtlasFrame(atlas, i, bx, by, ballSize, 1.0f);
        }

        if (age >= 38 && age <= 55) {
            // Rises over ticks 38-46 and falls over 47-55; age 42 gives 0.5 and alpha 105, and age
            // 46 peaks at 210.
            float flash = age <= 46 ? (age - 38) / 8.0f : (55 - age) / 9.0f;
            int a = Math.max(0, Math.min(210, Math.round(210.0f * flash)));
            func_73734_a(0, 0, this.field_146294_l, this.field_146295_m, (a << 24) | 0xfff5c4);
        }
        if (age >= 47) {
            // Reveal eases from 0 at t=47 to 1 at t=62 and feeds both the preview's alpha and its
            // scale.
            float reveal = smooth(clamp((t - 47.0f) / 15.0f));
            renderDragon(cx, cy + 60, reveal, mouseX, mouseY);
            String name = type == 1 ? "§6§lPORUNGA"
                    : (ultimateShenron ? "§c§lULTIMATE SHENRON" : "§6§lSHENRON");
            // The max() floors keep the three text lines on screen when the window is short.
            func_73732_a(this.field_146289_q, name, cx, Math.max(16, cy - 78), 0xffffffff);
            func_73732_a(this.field_146289_q,
                    age < 76 ? "§fThe Dragon Balls are resonating..." : "§bOpening the wish interface...",
                    cx, Math.max(30, cy - 62), 0xffffffff);
            func_73732_a(this.field_146289_q,
                    "§e" + previewWishCount + (previewWishCount == 1 ? " WISH" : " WISHES"),
                    cx, Math.max(42, cy - 48), 0xffffffff);
        } else {
            func_73732_a(this.field_146289_q, "§e§lDRAGON BALLS",
                    cx, Math.max(18, cy - 64), 0xffffffff);
            func_73732_a(this.field_146289_q, "§7The seven spheres begin to glow...",
                    cx, Math.max(32, cy - 48), 0xffffffff);
        }

        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    private void renderDragon(int x, int y, float reveal, int mouseX, int mouseY) {
        if (dragonPreview == null || reveal <= 0.0f) return;
        GL11.glPushMatrix();
        // State is saved so the translucent tint and the entity renderer's changes do not leak
        // into later draws; the finally block restores them even when rendering throws.
        GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT);
        try {
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glColor4f(1.0f, 1.0f, 1.0f, reveal);
            int scale = type == 1 ? 18 : 22;
            // Scale grows from 72% to 100% of the base as reveal goes from 0 to 1: Shenron goes
            // from 16 to 22 and Porunga from 13 to 18.
            scale = Math.max(1, Math.round(scale * (0.72f + reveal * 0.28f)));
            // Zero look offsets keep the preview facing straight out regardless of the mouse.
            GuiInventory.func_147046_a(x, y, scale, 0.0f, 0.0f, dragonPreview);
        } catch (Throwable ignored) {
        } finally {
            GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            GL11.glPopAttrib();
            GL11.glPopMatrix();
        }
    }

    private EntityLivingBase createDragonPreview() {
        // A loaded client world is required, since every candidate class is built through its
        // World constructor.
        if (this.field_146297_k == null || this.field_146297_k.field_71441_e == null) return null;

        // Candidates are tried in order and the first that builds as a living entity wins: two
        // optional classes for the ultimate case, then the standard class for the type.
        if (ultimateShenron && type == 0) {
            // First prefer the Ninjin native Ultimate Shenron model.
            // Keep the fallback below because the mod may be absent at runtime.
            try {
                Class<?> c = Class.forName("hedaox.ninjinentities.entities.DBGT.EntityDragon");
                Constructor<?> ctor = c.getConstructor(World.class);
                Object entity = ctor.newInstance(this.field_146297_k.field_71441_e);
                if (entity instanceof EntityLivingBase) {
                    return (EntityLivingBase) entity;
                }
            } catch (Throwable ninjinError) {
                // Catching Throwable covers linkage errors from absent classes as well as
                // reflection exceptions, so the next candidate is still tried.
                System.err.println("[HexColorText] Ninjin Ultimate Shenron preview unavailable; using DBC fallback: " + ninjinError);
            }
            // Optional custom entity.  Missing classes fall back to Shenron.
            try {
                Class<?> c = Class.forName("com.example.examplemod.client.render.EntityUltimateShenronPreview");
                Constructor<?> ctor = c.getConstructor(World.class);
                Object entity = ctor.newInstance(this.field_146297_k.field_71441_e);
                if (entity instanceof EntityLivingBase) {
                    return (EntityLivingBase) entity;
                }
            } catch (Throwable ignored) {
                // Fall back to real DBC Shenron below.
            }
        }

        String cls = type == 1
                ? "JinRyuu.DragonBC.common.Npcs.EntityPorunga"
                : "JinRyuu.DragonBC.common.Npcs.EntityDragon";
        try {
            Class<?> c = Class.forName(cls);
            Constructor<?> ctor = c.getConstructor(World.class);
            Object entity = ctor.newInstance(this.field_146297_k.field_71441_e);
            // A built object that is not living yields null here, with no further fallback.
            return entity instanceof EntityLivingBase ? (EntityLivingBase) entity : null;
        } catch (Throwable t) {
            System.err.println("[HexColorText] Dragon summon preview unavailable: " + t);
            return null;
        }
    }

    private void drawBallGlow(ResourceLocation atlas, int frame, int x, int y, int size, float alpha) {
        // The halo grows by a third of the size, at least 4 pixels, and stays centred: size 24
        // draws a 32-pixel copy shifted 4 pixels up and left.
        int grow = Math.max(4, size / 3);
        GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT);
        try {
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            drawAtlasFrame(atlas, frame, x - grow / 2, y - grow / 2, size + grow, alpha);
        } finally {
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glPopAttrib();
        }
    }

    private void drawAtlasFrame(ResourceLocation atlas, int frame, int x, int y, int size, float alpha) {
        if (this.field_146297_k == null || atlas == null) return;
        // The atlas holds eight equal columns; frame 3 maps to u 0.375..0.5 over the full v range,
        // and out-of-range frames clamp to 0 or 7.
        int f = Math.max(0, Math.min(7, frame));
        double u0 = f / 8.0D;
        double u1 = (f + 1) / 8.0D;
        GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT);
        try {
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            // Alpha comes from the current colour, which the finally block resets to opaque white.
            GL11.glColor4f(1.0f, 1.0f, 1.0f, alpha);
            this.field_146297_k.func_110434_K().func_110577_a(atlas);
            Tessellator tr = Tessellator.field_78398_a;
            tr.func_78382_b();
            // Corners run bottom-left, bottom-right, top-right, top-left, each paired with the u/v
            // edge of the chosen column.
            tr.func_78374_a(x, y + size, 0.0D, u0, 1.0D);
            tr.func_78374_a(x + size, y + size, 0.0D, u1, 1.0D);
            tr.func_78374_a(x + size, y, 0.0D, u1, 0.0D);
            tr.func_78374_a(x, y, 0.0D, u0, 0.0D);
            tr.func_78381_a();
        } finally {
            GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            GL11.glPopAttrib();
        }
    }

    private static float clamp(float v) { return v < 0.0f ? 0.0f : (v > 1.0f ? 1.0f : v); }
    /**
     * Smoothstep 3v²−2v³: 0.25 maps to 0.15625 and 0.5 to 0.5, while 0 and 1 stay fixed, giving an
     * eased start and end.
     */
    private static float smooth(float v) { v = clamp(v); return v * v * (3.0f - 2.0f * v); }
    private static float lerp(float a, float b, float t) { return a + (b - a) * t; }

    @Override
    protected void func_73869_a(char ch, int keyCode) {
        // Escape closes the screen.
        if (keyCode == Keyboard.KEY_ESCAPE) {
            // Displaying null returns to the game without the finalize hand-off ever running.
            this.field_146297_k.func_147108_a(null);
            return;
        }
        super.func_73869_a(ch, keyCode);
    }

    @Override
    public boolean func_73868_f() {
        // The game keeps running while the cutscene plays.
        return false;
    }
}
