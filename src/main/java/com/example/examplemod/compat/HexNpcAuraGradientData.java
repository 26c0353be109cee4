/*
 * Keeps a colour config for each aura object in a weak map and stores it under one NBT sub-tag.
 * When an entity's config is enabled, it writes animated colours into that entity's public colour
 * fields, which it finds by reflection. get creates configs lazily, and readAura and writeAura
 * round-trip them with clamping and 24-bit masking. applyEntityAura builds a time-based phase from
 * the system clock and speed. That phase feeds either a three-stop RGB gradient or an HSB rainbow,
 * with the three output colours a third of a cycle apart. parseHex and toHex convert between text
 * and 24-bit values.
 */
package com.example.examplemod.compat;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.nbt.NBTTagCompound;

/** Runtime/NBT config for optional multi-colour NPC auras. */
public final class HexNpcAuraGradientData {
    public static final String TAG = "HexAuraGradient";

    /**
     * Field defaults apply to every new config and remain wherever NBT supplies no override.
     */
    public static final class Config {
        public boolean enabled;
        public int mode; // 0=RGB gradient, 1=Rainbow
        public int color1 = 0xFF2A2A;
        public int color2 = 0x9B2CFF;
        public int color3 = 0x19D8FF;
        public float speed = 1.0F;

        public Config copy() {
            Config c = new Config();
            c.enabled = enabled;
            c.mode = mode;
            c.color1 = color1;
            c.color2 = color2;
            c.color3 = color3;
            c.speed = speed;
            return c;
        }
    }

    /**
     * Weak keys let a config vanish once its aura object is otherwise unreachable; lookups go
     * through the key's equals and hashCode.
     */
    private static final Map<Object, Config> CONFIGS = Collections.synchronizedMap(new WeakHashMap<Object, Config>());
    /**
     * Caches the six reflected fields per entity class so reflection runs once per class.
     */
    private static final Map<Class<?>, Field[]> ENTITY_FIELDS = Collections.synchronizedMap(new WeakHashMap<Class<?>, Field[]>());

    private HexNpcAuraGradientData() {}

    public static Config get(Object aura) {
        // A null aura gets a fresh config that is never stored, so changes to it are lost.
        if (aura == null) return new Config();
        Config c = CONFIGS.get(aura);
        if (c == null) {
            c = new Config();
            CONFIGS.put(aura, c);
        }
        return c;
    }

    public static void readAura(Object aura, NBTTagCompound root) {
        if (aura == null || root == null) return;
        // get runs before the tag check, so reading registers a default config even when the tag
        // is absent.
        Config c = get(aura);
        if (!root.func_74764_b(TAG)) return;
        NBTTagCompound n = root.func_74775_l(TAG);
        c.enabled = n.func_74767_n("Enabled");
        // Out-of-range modes are clamped, e.g. a stored 5 becomes 1 (rainbow) and -2 becomes 0.
        c.mode = clamp(n.func_74762_e("Mode"), 0, 1);
        // Stored colours are masked to 24 bits, so 0xFF123456 reads back as 0x123456.
        c.color1 = n.func_74764_b("Color1") ? (n.func_74762_e("Color1") & 0xFFFFFF) : c.color1;
        c.color2 = n.func_74764_b("Color2") ? (n.func_74762_e("Color2") & 0xFFFFFF) : c.color2;
        c.color3 = n.func_74764_b("Color3") ? (n.func_74762_e("Color3") & 0xFFFFFF) : c.color3;
        // Speed is clamped into 0.05..8.0, e.g. 20.0 becomes 8.0.
        c.speed = n.func_74764_b("Speed") ? clamp(n.func_74760_g("Speed"), 0.05F, 8.0F) : c.speed;
    }

    public static void writeAura(Object aura, NBTTagCompound root) {
        if (aura == null || root == null) return;
        Config c = get(aura);
        NBTTagCompound n = new NBTTagCompound();
        n.func_74757_a("Enabled", c.enabled);
        n.func_74768_a("Mode", clamp(c.mode, 0, 1));
        n.func_74768_a("Color1", c.color1 & 0xFFFFFF);
        n.func_74768_a("Color2", c.color2 & 0xFFFFFF);
        n.func_74768_a("Color3", c.color3 & 0xFFFFFF);
        // The same clamps apply on write, so NBT holds in-range values even if fields were set out
        // of range at runtime.
        n.func_74776_a("Speed", clamp(c.speed, 0.05F, 8.0F));
        root.func_74782_a(TAG, n);
    }

    public static void applyEntityAura(Object entityAura) {
        if (entityAura == null) return;
        try {
            Field[] f = fields(entityAura.getClass());
            Object aura = f[0].get(entityAura);
            if (aura == null) return;
            // Uses CONFIGS.get rather than get, so rendering never creates entries; no config or a
            // disabled one leaves the entity's colours as they are.
            Config c = CONFIGS.get(aura);
            if (c == null || !c.enabled) return;
            double seconds = System.nanoTime() / 1000000000.0D;
            // At speed 1 the phase advances 0.18 per second, one cycle in about 5.56 s; at 10 s,
            // phase is 1.8 % 1 = 0.8.
            double phase = (seconds * Math.max(0.05F, c.speed) * 0.18D) % 1.0D;
            int first;
            int second;
            int third;
            // Any mode other than 1 falls through to the gradient.
            if (c.mode == 1) {
                first = rainbow(phase);
                second = rainbow(phase + 0.333333333D);
                third = rainbow(phase + 0.666666666D);
            } else {
                first = gradient3(c.color1, c.color2, c.color3, phase);
                second = gradient3(c.color1, c.color2, c.color3, phase + 0.333333333D);
                third = gradient3(c.color1, c.color2, c.color3, phase + 0.666666666D);
            }
            f[1].setInt(entityAura, first);
            f[2].setInt(entityAura, second);
            f[3].setInt(entityAura, third);
            // The lightning colour follows the second colour only when both optional fields exist
            // and hasLightning is true.
            if (f[4] != null && f[4].getBoolean(entityAura) && f[5] != null) f[5].setInt(entityAura, second);
        } catch (Throwable ignored) {
        }
    }

    private static Field[] fields(Class<?> type) throws Exception {
        Field[] out = ENTITY_FIELDS.get(type);
        if (out != null) return out;
        out = new Field[6];
        out[0] = publicField(type, "aura");
        out[1] = publicField(type, "color1");
        out[2] = publicField(type, "color2");
        out[3] = publicField(type, "color3");
        // hasLightning and lightningColor are optional; a missing one stays null and the lightning
        // step skips it.
        try { out[4] = publicField(type, "hasLightning"); } catch (Throwable ignored) {}
        try { out[5] = publicField(type, "lightningColor"); } catch (Throwable ignored) {}
        // A missing required field throws before this put, so such a class is looked up again on
        // every call.
        ENTITY_FIELDS.put(type, out);
        return out;
    }

    private static Field publicField(Class<?> c, String name) throws Exception {
        Field f = c.getField(name);
        f.setAccessible(true);
        return f;
    }

    private static int rainbow(double p) {
        // Wraps any phase into [0,1), e.g. 1.133 becomes 0.133.
        float h = (float) (p - Math.floor(p));
        return Color.HSBtoRGB(h, 0.92F, 1.0F) & 0xFFFFFF;
    }

    private static int gradient3(int c1, int c2, int c3, double p) {
        p = p - Math.floor(p);
        // p 0.25 gives mix(c1, c2, 0.5) and p 0.75 gives mix(c2, c3, 0.5); at the wrap the colour
        // jumps from c3 back to c1.
        if (p < 0.5D) return mix(c1, c2, p * 2.0D);
        return mix(c2, c3, (p - 0.5D) * 2.0D);
    }

    private static int mix(int a, int b, double t) {
        t = Math.max(0.0D, Math.min(1.0D, t));
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        // Mixing 0xFF2A2A with 0x9B2CFF at t 0.5 gives red 205, green 43, blue round(148.5) = 149,
        // i.e. 0xCD2B95.
        int r = (int) Math.round(ar + (br - ar) * t);
        int g = (int) Math.round(ag + (bg - ag) * t);
        int bl = (int) Math.round(ab + (bb - ab) * t);
        return (r << 16) | (g << 8) | bl;
    }

    public static int parseHex(String text, int fallback) {
        if (text == null) return fallback;
        String s = text.trim();
        if (s.startsWith("#")) s = s.substring(1);
        if (s.startsWith("0x") || s.startsWith("0X")) s = s.substring(2);
        if (s.length() == 3) {
            // Expands shorthand, so "#f0a" becomes "ff00aa".
            s = "" + s.charAt(0) + s.charAt(0) + s.charAt(1) + s.charAt(1) + s.charAt(2) + s.charAt(2);
        }
        // Any other length, or non-hex characters caught below, returns fallback.
        if (s.length() != 6) return fallback;
        try {
            return Integer.parseInt(s, 16) & 0xFFFFFF;
        } catch (Throwable t) {
            return fallback;
        }
    }

    public static String toHex(int rgb) {
        // Always "#" plus six uppercase digits, e.g. 0x19d8ff becomes "#19D8FF".
        return String.format("#%06X", Integer.valueOf(rgb & 0xFFFFFF));
    }

    private static int clamp(int v, int lo, int hi) { return Math.max(lo, Math.min(hi, v)); }
    private static float clamp(float v, float lo, float hi) { return Math.max(lo, Math.min(hi, v)); }
}
