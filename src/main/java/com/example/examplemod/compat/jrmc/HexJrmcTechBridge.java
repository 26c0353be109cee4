package com.example.examplemod.compat.jrmc;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Puts wished Hex skills into JRMCore's custom technique slots 1-4 (JRMCoreH getTech/setTech, by reflection).
 * A slot holding a wished tech reads "hexwish:&lt;techId&gt;;&lt;display name&gt;". One slot per family
 * (black_coffin*, grapple, dragon_fist*): a higher tier upgrades the family's slot. The highest tier granted per
 * family is kept in PlayerPersisted.HexWishedTech so the slot can be put back to it.
 */
public final class HexJrmcTechBridge {

    /**
     * Only slots starting with this prefix are read as wished techs; any other slot content is
     * left to JRMCore.
     */
    private static final String PREFIX = "hexwish:";
    private static final String PROGRESS = "HexWishedTech";
    /** The tiered families' tech ids, lowest tier first. */
    private static final List<String> TIERS = Arrays.asList("black_coffin", "black_coffin_chant", "black_coffin_third_form",
            "dragon_fist", "dragon_fist_rush", "dragon_fist_loop", "dragon_fist_blast");

    private static Method getTech;
    private static Method setTech;
    private static boolean scanned;

    private HexJrmcTechBridge() {}

    /** The slot (1-4) already holding this tech's family, else the first free slot; -1 when none. */
    public static int findAvailableFamilyTechSlot(EntityPlayer player, String techId) {
        int held = findFamilySlot(player, familyOf(techId));
        if (held > 0) return held;
        for (int slot = 1; slot <= 4; slot++) {
            String tech = readSlot(player, slot);
            // Only an empty string counts as free; null, meaning JRMCore cannot be reached, never
            // does.
            if (tech != null && tech.length() == 0) return slot;
        }
        return -1;
    }

    /** Writes the tech (or its family's higher tier granted before) into the slot (or the slot found for it); returns that 1-based slot, -1 on failure. */
    public static int giveOrUpgradeFamilyTech(EntityPlayer player, String techId, int slot) {
        if (player == null || techId == null) return -1;
        String highest = persisted(player).func_74775_l(PROGRESS).func_74779_i(familyOf(techId));
        // Tiers rank by their place in TIERS. An id outside the list, or a family with nothing
        // recorded, ranks -1 and never overrides. Example: recorded dragon_fist_loop (5) beats a
        // granted dragon_fist_rush (4), so the slot gets the loop.
        if (TIERS.indexOf(highest) > TIERS.indexOf(techId)) techId = highest; // a lower tier never replaces the highest
        // A slot outside 1-4 means one is searched for.
        if (slot < 1 || slot > 4) slot = findAvailableFamilyTechSlot(player, techId);
        if (slot < 1 || !writeSlot(player, slot, PREFIX + techId + ";" + displayNameFor(techId))) return -1;
        NBTTagCompound persisted = persisted(player);
        NBTTagCompound progress = persisted.func_74775_l(PROGRESS);
        // The tier is recorded only after the slot write succeeded, and with the raised tier, so
        // the record never loses a tier.
        progress.func_74778_a(familyOf(techId), techId);
        persisted.func_74782_a(PROGRESS, progress);
        return slot;
    }

    /** Puts each family's slot back to the highest wished tier when JRMC holds another tier there. */
    public static int reconcileWishedTechProgress(EntityPlayer player) {
        // Without recorded progress, no slot is read or rewritten and 0 is returned.
        if (player == null || !persisted(player).func_150297_b(PROGRESS, 10)) return 0;
        NBTTagCompound progress = persisted(player).func_74775_l(PROGRESS);
        int changed = 0;
        for (Object key : progress.func_150296_c().toArray()) {
            String techId = progress.func_74779_i((String) key);
            int slot = findFamilySlot(player, (String) key);
            // Only a slot already holding a wished tech of this family is rewritten; free slots
            // and other content stay as they are. The return value counts the rewritten slots.
            if (slot > 0 && !techId.equals(techIdOf(readSlot(player, slot)))
                    && writeSlot(player, slot, PREFIX + techId + ";" + displayNameFor(techId))) changed++;
        }
        return changed;
    }

    public static String logicalTypeFor(String techId) {
        String family = familyOf(techId);
        if ("black_coffin".equals(family)) return "Binding Kido";
        if ("grapple".equals(family)) return "Grapple Technique";
        if ("dragon_fist".equals(family)) return "Dragon Fist Technique";
        return "Technique";
    }

    public static String displayNameFor(String techId) {
        if ("black_coffin".equals(techId)) return "Black Coffin";
        if ("black_coffin_chant".equals(techId)) return "Black Coffin: Full Incantation";
        if ("black_coffin_third_form".equals(techId)) return "Black Coffin: Third Form";
        if ("grapple".equals(techId)) return "Grapple";
        if ("dragon_fist".equals(techId)) return "Dragon Fist";
        if ("dragon_fist_rush".equals(techId)) return "Dragon Fist: Rush";
        if ("dragon_fist_loop".equals(techId)) return "Dragon Fist: Loop";
        if ("dragon_fist_blast".equals(techId)) return "Dragon Fist: Blast";
        return String.valueOf(techId);
    }

    private static String familyOf(String techId) {
        if (techId == null) return "";
        // This is a prefix match: black_coffin_chant and black_coffin_third_form fall under
        // black_coffin, and any other id is its own family.
        if (techId.startsWith("black_coffin")) return "black_coffin";
        if (techId.startsWith("dragon_fist")) return "dragon_fist";
        return techId;
    }

    private static String techIdOf(String slotValue) {
        if (slotValue == null || !slotValue.startsWith(PREFIX)) return null;
        int end = slotValue.indexOf(';');
        // Example: "hexwish:grapple;Grapple" gives "grapple". Without ';', everything after the
        // prefix is the id.
        return slotValue.substring(PREFIX.length(), end < 0 ? slotValue.length() : end);
    }

    private static int findFamilySlot(EntityPlayer player, String family) {
        for (int slot = 1; slot <= 4; slot++) {
            String techId = techIdOf(readSlot(player, slot));
            if (techId != null && familyOf(techId).equals(family)) return slot;
        }
        return -1;
    }

    private static NBTTagCompound persisted(EntityPlayer player) {
        NBTTagCompound data = player.getEntityData();
        // The compound is created when missing, so writes into the returned compound stay on the
        // player.
        if (!data.func_150297_b(EntityPlayer.PERSISTED_NBT_TAG, 10)) data.func_74782_a(EntityPlayer.PERSISTED_NBT_TAG, new NBTTagCompound());
        return data.func_74775_l(EntityPlayer.PERSISTED_NBT_TAG);
    }

    /** The slot's string, null when JRMCore cannot be reached. */
    private static String readSlot(EntityPlayer player, int slot) {
        if (player == null || !ensureReflection()) return null;
        try {
            Object v = getTech.invoke(null, player, slot);
            // A null slot value reads as "", which counts as free.
            return v == null ? "" : String.valueOf(v);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static boolean writeSlot(EntityPlayer player, int slot, String value) {
        if (!ensureReflection()) return false;
        try {
            setTech.invoke(null, value, player, slot);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean ensureReflection() {
        // The lookup runs only once. After a failure, every later read returns null and every
        // write returns false, with no retry.
        if (scanned) return getTech != null && setTech != null;
        scanned = true;
        try {
            Class<?> helper = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            getTech = helper.getMethod("getTech", EntityPlayer.class, int.class);
            setTech = helper.getMethod("setTech", String.class, EntityPlayer.class, int.class);
        } catch (Throwable ignored) {
            getTech = null;
            setTech = null;
        }
        return getTech != null && setTech != null;
    }
}
