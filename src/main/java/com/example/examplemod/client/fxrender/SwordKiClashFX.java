/*
 * Client-side visual effects for clash events, kept in one shared list of timed records. trigger
 * adds a Clash when its position is within 64 blocks of field_71439_g, keeps at most 12 and drops
 * the oldest. The end-phase client tick ages each record and removes it when its life runs out.
 * World rendering draws every live record as additive line shapes chosen by its outcome, and the
 * overlay tints the screen from the strongest record during its first six ticks. Each access to
 * the list synchronizes on the list itself, and trigger calls register so the handlers are
 * subscribed before any record exists.
 */
package com.example.examplemod.client.fxrender;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.entity.Entity;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public final class SwordKiClashFX {
    /**
     * The single handler object; one instance serves both event buses.
     */
    private static final SwordKiClashFX INSTANCE = new SwordKiClashFX();
    /**
     * Shared between trigger, tick and both render handlers; the list object is also the lock.
     */
    private static final ArrayList<Clash> ACTIVE = new ArrayList<>();
    private static boolean registered;

    private SwordKiClashFX() {}

    /**
     * Idempotent: the instance is subscribed once to the Forge bus, which carries the render
     * events, and once to the FML bus, which carries the tick events.
     */
    public static void register() {
        if (registered) return;
        registered = true;
        MinecraftForge.EVENT_BUS.register(INSTANCE);
        FMLCommonHandler.instance().bus().register(INSTANCE);
    }

    /**
     * outcome picks the look (1, 2, 3, or anything else), and strength scales the overlay tint as
     * a percentage.
     */
    public static void trigger(double x, double y, double z, float dx, float dy, float dz, int outcome, int strength, float ratio) {
        register();
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71441_e == null || mc.field_71439_g == null) return;

        double qx = x - mc.field_71439_g.field_70165_t;
        double qy = y - mc.field_71439_g.field_70163_u;
        double qz = z - mc.field_71439_g.field_70161_v;
        // Compares squared distances, so the limit is 4096 rather than taking a square root.
        if (qx * qx + qy * qy + qz * qz > 64.0 * 64.0) return;

        synchronized (ACTIVE) {
            // At 12 entries the oldest (index 0) is evicted, so a burst of triggers keeps only the
            // newest twelve.
            if (ACTIVE.size() >= 12) ACTIVE.remove(0);
            ACTIVE.add(new Clash(x, y, z, dx, dy, dz, outcome, strength, ratio));
        }
    }

    @SubscribeEvent
    public void tick(TickEvent.ClientTickEvent e) {
        // Only the END phase counts, so age rises exactly once per client tick.
        if (e == null || e.phase != TickEvent.Phase.END) return;
        synchronized (ACTIVE) {
            // Walks backwards so remove(i) does not shift an unvisited element into the current
            // slot.
            for (int i = ACTIVE.size() - 1; i >= 0; i--) {
                Clash c = ACTIVE.get(i);
                c.age++;
                if (c.age >= c.life) ACTIVE.remove(i);
            }
        }
    }

    @SubscribeEvent
    public void renderWorld(RenderWorldLastEvent e) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71441_e == null || mc.field_71451_h == null) return;

        Entity cam = mc.field_71451_h;
        // Interpolates between the previous and current position fields by partialTicks, so the
        // effects stay fixed in the world between ticks.
        double cx = cam.field_70142_S + (cam.field_70165_t - cam.field_70142_S) * e.partialTicks;
        double cy = cam.field_70137_T + (cam.field_70163_u - cam.field_70137_T) * e.partialTicks;
        double cz = cam.field_70136_U + (cam.field_70161_v - cam.field_70136_U) * e.partialTicks;

        // All GL state changed below is restored by the pops in finally, even if a draw throws.
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        GL11.glPushMatrix();
        try {
            GL11.glTranslated(-cx, -cy, -cz);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glEnable(GL11.GL_BLEND);
            // Additive blending makes overlapping lines brighten, and turning off depth writes
            // stops translucent lines from hiding one another.
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            GL11.glDepthMask(false);
            GL11.glLineWidth(2.0F);

            synchronized (ACTIVE) {
                for (int i = 0; i < ACTIVE.size(); i++) draw(ACTIVE.get(i), e.partialTicks);
            }
        } finally {
            GL11.glDepthMask(true);
            GL11.glLineWidth(1.0F);
            GL11.glColor4f(1, 1, 1, 1);
            GL11.glPopMatrix();
            GL11.glPopAttrib();
        }
    }

    @SubscribeEvent
    public void overlay(RenderGameOverlayEvent.Post e) {
        // Runs once per frame, after the ALL element, and is skipped while field_71462_r is set.
        if (e == null || e.type != RenderGameOverlayEvent.ElementType.ALL) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71462_r != null) return;

        Clash best = null;
        synchronized (ACTIVE) {
            for (Clash c : ACTIVE) {
                if (best == null || c.strength > best.strength) best = c;
            }
        }
        // Only ages 0 to 5 tint the screen.
        if (best == null || best.age > 5) return;

        // Example: strength 50, age 3 and outcome 0 give (1 - 0.5) * 0.5 = 0.25, then 0.25 * 42 =
        // 10.5, which truncates to alpha 10. The clamp caps strengths above 100 at 65.
        float fade = (1.0F - best.age / 6.0F) * (best.strength / 100.0F);
        int a = Math.max(0, Math.min(65, (int) (fade * (best.outcome == 1 ? 65 : 42))));
        if (a <= 0) return;

        ScaledResolution sr = new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d);
        int color = best.outcome == 3 ? 0x00FFF7E8
                : best.outcome == 0 ? 0x009B67FF : 0x009DEBFF;
        // The alpha is shifted into the top byte to form an ARGB colour over the whole scaled
        // screen.
        Gui.func_73734_a(0, 0, sr.func_78326_a(), sr.func_78328_b(), (a << 24) | (color & 0x00FFFFFF));

        if (best.outcome == 1 || best.outcome == 3) {
            // Dark bars at the top and bottom, each 1/28 of the scaled height but at least 3
            // pixels, with alpha a + 24 capped at 100.
            int bar = Math.max(3, sr.func_78328_b() / 28);
            int ba = Math.min(100, a + 24);
            Gui.func_73734_a(0, 0, sr.func_78326_a(), bar, ba << 24);
            Gui.func_73734_a(0, sr.func_78328_b() - bar, sr.func_78326_a(), sr.func_78328_b(), ba << 24);
        }
    }

    private static void draw(Clash c, float pt) {
        // Example: life 10, age 4, pt 0.5 gives t = 0.45 and fade = 0.55.
        float t = (c.age + pt) / c.life;
        float fade = 1.0F - t;
        if (fade <= 0.0F) return;

        // Oscillates between 0.58 and 0.82; only the split beams use it.
        double pulse = 0.7 + Math.sin((c.age + pt) * 0.9) * 0.12;
        if (c.outcome == 1) {
            rings(c, 0.9 + t * 2.8, 0.28F * fade, 0.75F, 0.95F, 1.0F);
            rings(c, 0.45 + t * 1.7, 0.42F * fade, 1.0F, 0.35F, 0.65F);
            rays(c, 12, 1.1 + t * 3.4, 0.55F * fade);
        } else if (c.outcome == 3) {
            rings(c, 0.55 + t * 1.9, 0.26F * fade, 1.0F, 0.25F, 0.30F);
            split(c, fade, pulse);
        } else if (c.outcome == 2) {
            rings(c, 0.65 + t * 2.2, 0.30F * fade, 0.45F, 0.95F, 1.0F);
            rays(c, 8, 0.8 + t * 2.4, 0.40F * fade);
        } else {
            shatter(c, fade);
        }
    }

    /**
     * Draws two 32-segment circles of radius r around the clash, one in the XY plane and one in
     * the XZ plane.
     */
    private static void rings(Clash c, double r, float a, float rr, float gg, float bb) {
        GL11.glColor4f(rr, gg, bb, a);
        GL11.glBegin(GL11.GL_LINE_LOOP);
        for (int i = 0; i < 32; i++) {
            double q = Math.PI * 2.0 * i / 32.0;
            GL11.glVertex3d(c.x + Math.cos(q) * r, c.y + Math.sin(q) * r, c.z);
        }
        GL11.glEnd();
        GL11.glBegin(GL11.GL_LINE_LOOP);
        for (int i = 0; i < 32; i++) {
            double q = Math.PI * 2.0 * i / 32.0;
            GL11.glVertex3d(c.x + Math.cos(q) * r, c.y, c.z + Math.sin(q) * r);
        }
        GL11.glEnd();
    }

    /**
     * Draws n spokes from the centre; the vertical part is scaled by 0.35 and varied by sin(q *
     * 1.7).
     */
    private static void rays(Clash c, int n, double len, float a) {
        GL11.glColor4f(0.9F, 0.97F, 1.0F, a);
        GL11.glBegin(GL11.GL_LINES);
        for (int i = 0; i < n; i++) {
            double q = Math.PI * 2.0 * i / n;
            GL11.glVertex3d(c.x, c.y, c.z);
            GL11.glVertex3d(c.x + Math.cos(q) * len, c.y + Math.sin(q * 1.7) * len * 0.35, c.z + Math.sin(q) * len);
        }
        GL11.glEnd();
    }

    private static void split(Clash c, float fade, double pulse) {
        double fx = c.dx, fy = c.dy, fz = c.dz;
        double len = Math.sqrt(fx * fx + fy * fy + fz * fz);
        // A near-zero direction falls back to +Z, so the division below never divides by zero.
        if (len < 0.001) { fx = 0; fy = 0; fz = 1; len = 1; }
        fx /= len; fy /= len; fz /= len;

        // Offset the two split beams along the horizontal perpendicular of the clash direction.
        double rx = fz, rz = -fx;
        double rl = Math.sqrt(rx * rx + rz * rz);
        // A vertical direction has no horizontal perpendicular, so X is used instead.
        if (rl < 0.001) { rx = 1; rz = 0; rl = 1; }
        rx /= rl; rz /= rl;

        GL11.glLineWidth(4.0F);
        GL11.glBegin(GL11.GL_LINES);
        for (int s = -1; s <= 1; s += 2) {
            GL11.glColor4f(1.0F, 0.22F, 0.25F, 0.72F * fade);
            // s is -1 or +1; the gap starts at 0.35 on each side and widens to 1.25 as fade
            // reaches 0.
            double off = s * (0.35 + (1.0 - fade) * 0.9);
            GL11.glVertex3d(c.x + rx * off, c.y, c.z + rz * off);
            GL11.glVertex3d(c.x + fx * 4.4 * pulse + rx * off,
                    c.y + fy * 4.4 * pulse,
                    c.z + fz * 4.4 * pulse + rz * off);
        }
        GL11.glEnd();
        // Puts back the 2.0 width that renderWorld set for the other shapes.
        GL11.glLineWidth(2.0F);
    }

    /**
     * Draws nine spokes stepping 2.399 radians apart, with lengths cycling 0.4, 0.85 and 1.3.
     */
    private static void shatter(Clash c, float fade) {
        GL11.glColor4f(0.66F, 0.35F, 1.0F, 0.70F * fade);
        GL11.glBegin(GL11.GL_LINES);
        for (int i = 0; i < 9; i++) {
            double q = i * 2.399;
            double l = 0.4 + (i % 3) * 0.45;
            GL11.glVertex3d(c.x, c.y, c.z);
            GL11.glVertex3d(c.x + Math.cos(q) * l, c.y + Math.sin(q * 1.4) * l, c.z + Math.sin(q) * l);
        }
        GL11.glEnd();
    }

    /**
     * One clash record; only age changes, and only in tick under the list lock.
     */
    private static final class Clash {
        final double x, y, z; final float dx, dy, dz;
        final int outcome, strength, life; final float ratio; int age;
        Clash(double x, double y, double z, float dx, float dy, float dz, int outcome, int strength, float ratio) {
            this.x = x; this.y = y; this.z = z; this.dx = dx; this.dy = dy; this.dz = dz;
            this.outcome = outcome; this.strength = strength; this.ratio = ratio;
            // Outcome 1 lasts 18 ticks, outcome 3 lasts 14, and all others last 10.
            this.life = outcome == 1 ? 18 : outcome == 3 ? 14 : 10;
        }
    }
}
