/*
 * Holds the mod's tunable values as static fields whose initial values are the defaults. load is
 * called once from preInit and replaces each field with the value read from the config file,
 * creating any missing entry with that default. Options are grouped by the category constants,
 * plus a debug category named inline. Code that reads these fields before load runs sees only the
 * defaults.
 */
package com.example.examplemod;

import java.io.File;

import net.minecraftforge.common.config.Configuration;

/**
 * The mod's settings, read from config/hexcolortext.cfg at pre-init.
 */
public final class ModConfig {

    /**
     * These are the category names in the config file; renaming one moves its options to a new
     * section and the old saved values stop being read.
     */
    private static final String DRAGON_FIST = "dragon_fist";
    private static final String HAKI = "haki";
    private static final String ORBS = "orbs";
    private static final String WISHES = "dragon_ball_wishes";

    public static boolean enableDragonFistCommandDragonForm = true;
    /**
     * Cooldowns are in game ticks, 20 per second: 400 is 20 seconds and 1200 is one minute.
     */
    public static int dragonFistNormalCooldownTicks = 400;
    public static int dragonFistRushCooldownTicks = 600;
    public static int dragonFistLoopCooldownTicks = 800;
    public static int dragonFistBlastCooldownTicks = 1200;

    /**
     * Per its option text, this is the percentage from 0 to 100 of a rolled reduction that
     * applies; 50 means half of it.
     */
    public static int nextGenOrbCooldownReductionScalePercent = 100;
    /**
     * Each cap's default equals its upper bound in load, so the file can lower a cap but not raise
     * it.
     */
    public static int nextGenOrbCooldownReductionCapOcean = 17;
    public static int nextGenOrbCooldownReductionCapDream = 26;
    public static int nextGenOrbCooldownReductionCapDefault = 17;

    public static boolean hakiCoatingDrainKiWhileActive = true;
    /**
     * Drain intervals are in ticks; load keeps them between 5 and 1200, a quarter second to one
     * minute.
     */
    public static int hakiCoatingDrainIntervalTicks = 20;
    /**
     * Each coating kind has a percent of max Ki and a floor in Ki; per the option texts, the floor
     * is the least Ki one drain takes.
     */
    public static int hakiCoatingArmamentDrainKiCostPercent = 1;
    public static int hakiCoatingRyuoDrainKiCostPercent = 2;
    public static int hakiCoatingConquerorDrainKiCostPercent = 3;
    public static int hakiCoatingArmamentDrainKiMinCost = 50;
    public static int hakiCoatingRyuoDrainKiMinCost = 100;
    public static int hakiCoatingConquerorDrainKiMinCost = 150;
    /**
     * Hakai has its own switch, interval, percent and floor, all read from the same haki category.
     */
    public static boolean hakaiDrainKiWhileActive = true;
    public static int hakaiActiveKiDrainIntervalTicks = 20;
    public static int hakaiActiveKiDrainPercent = 4;
    public static int hakaiActiveKiDrainMinCost = 200;

    /**
     * These are the amounts granted by one Porunga wish, per the option texts; all but the stat
     * amount are bounded only by Integer.MAX_VALUE.
     */
    public static int dragonBallWishPorungaHakiExp = 500;
    public static int dragonBallWishPorungaSwordExp = 500;
    public static int dragonBallWishPorungaTp = 5000;
    public static int dragonBallWishPorungaStatAmount = 10;

    /**
     * Off by default, and read from its own debug category.
     */
    public static boolean jrmGuiDebugTrace = false;

    /**
     * Static-only holder; it is never instantiated.
     */
    private ModConfig() {}

    public static void load(File file) {
        // Forge's Configuration reads the file when it is constructed; each get call below uses
        // the field's current value as the default written for a missing key.
        Configuration c = new Configuration(file);
        enableDragonFistCommandDragonForm = c.getBoolean("enableDragonFistCommandDragonForm", DRAGON_FIST, enableDragonFistCommandDragonForm, "Dragon Fist Rush/Blast may carry the caster in dragon form.");
        // With a min and a max given, getInt keeps the result within them; here that is 0 to 72000
        // ticks, so at most one hour.
        dragonFistNormalCooldownTicks = c.getInt("dragonFistNormalCooldownTicks", DRAGON_FIST, dragonFistNormalCooldownTicks, 0, 72000, "Cooldown of the Normal Dragon Fist.");
        dragonFistRushCooldownTicks = c.getInt("dragonFistRushCooldownTicks", DRAGON_FIST, dragonFistRushCooldownTicks, 0, 72000, "Cooldown of Dragon Fist Rush.");
        dragonFistLoopCooldownTicks = c.getInt("dragonFistLoopCooldownTicks", DRAGON_FIST, dragonFistLoopCooldownTicks, 0, 72000, "Cooldown of Dragon Fist Loop.");
        dragonFistBlastCooldownTicks = c.getInt("dragonFistBlastCooldownTicks", DRAGON_FIST, dragonFistBlastCooldownTicks, 0, 72000, "Cooldown of Dragon Fist Blast.");

        nextGenOrbCooldownReductionScalePercent = c.getInt("nextGenOrbCooldownReductionScalePercent", ORBS, nextGenOrbCooldownReductionScalePercent, 0, 100, "Share of a next-gen orb's rolled cooldown reduction that applies.");
        nextGenOrbCooldownReductionCapOcean = c.getInt("nextGenOrbCooldownReductionCapOcean", ORBS, nextGenOrbCooldownReductionCapOcean, 0, 17, "Cooldown reduction cap of a Crystalline Ocean orb.");
        nextGenOrbCooldownReductionCapDream = c.getInt("nextGenOrbCooldownReductionCapDream", ORBS, nextGenOrbCooldownReductionCapDream, 0, 26, "Cooldown reduction cap of a Dream gem.");
        nextGenOrbCooldownReductionCapDefault = c.getInt("nextGenOrbCooldownReductionCapDefault", ORBS, nextGenOrbCooldownReductionCapDefault, 0, 17, "Cooldown reduction cap of other orbs.");

        hakiCoatingDrainKiWhileActive = c.getBoolean("hakiCoatingDrainKiWhileActive", HAKI, hakiCoatingDrainKiWhileActive, "Weapon Haki coating drains Ki while it is on.");
        hakiCoatingDrainIntervalTicks = c.getInt("hakiCoatingDrainIntervalTicks", HAKI, hakiCoatingDrainIntervalTicks, 5, 1200, "Ticks between two coating drains.");
        hakiCoatingArmamentDrainKiCostPercent = c.getInt("hakiCoatingArmamentDrainKiCostPercent", HAKI, hakiCoatingArmamentDrainKiCostPercent, 0, 100, "Percent of max Ki an Armament coating drains.");
        hakiCoatingRyuoDrainKiCostPercent = c.getInt("hakiCoatingRyuoDrainKiCostPercent", HAKI, hakiCoatingRyuoDrainKiCostPercent, 0, 100, "Percent of max Ki a Ryuo coating drains.");
        hakiCoatingConquerorDrainKiCostPercent = c.getInt("hakiCoatingConquerorDrainKiCostPercent", HAKI, hakiCoatingConquerorDrainKiCostPercent, 0, 100, "Percent of max Ki a Conqueror coating drains.");
        // The floors accept values up to Integer.MAX_VALUE, so in practice only negative values
        // are pulled back, to 0.
        hakiCoatingArmamentDrainKiMinCost = c.getInt("hakiCoatingArmamentDrainKiMinCost", HAKI, hakiCoatingArmamentDrainKiMinCost, 0, Integer.MAX_VALUE, "Least Ki an Armament coating drains.");
        hakiCoatingRyuoDrainKiMinCost = c.getInt("hakiCoatingRyuoDrainKiMinCost", HAKI, hakiCoatingRyuoDrainKiMinCost, 0, Integer.MAX_VALUE, "Least Ki a Ryuo coating drains.");
        hakiCoatingConquerorDrainKiMinCost = c.getInt("hakiCoatingConquerorDrainKiMinCost", HAKI, hakiCoatingConquerorDrainKiMinCost, 0, Integer.MAX_VALUE, "Least Ki a Conqueror coating drains.");
        hakaiDrainKiWhileActive = c.getBoolean("hakaiDrainKiWhileActive", HAKI, hakaiDrainKiWhileActive, "Hakai coating drains Ki while it is on.");
        hakaiActiveKiDrainIntervalTicks = c.getInt("hakaiActiveKiDrainIntervalTicks", HAKI, hakaiActiveKiDrainIntervalTicks, 5, 1200, "Ticks between two Hakai drains.");
        hakaiActiveKiDrainPercent = c.getInt("hakaiActiveKiDrainPercent", HAKI, hakaiActiveKiDrainPercent, 0, 100, "Percent of max Ki Hakai drains.");
        hakaiActiveKiDrainMinCost = c.getInt("hakaiActiveKiDrainMinCost", HAKI, hakaiActiveKiDrainMinCost, 0, Integer.MAX_VALUE, "Least Ki Hakai drains.");

        dragonBallWishPorungaHakiExp = c.getInt("dragonBallWishPorungaHakiExp", WISHES, dragonBallWishPorungaHakiExp, 0, Integer.MAX_VALUE, "Haki EXP of one Porunga wish.");
        dragonBallWishPorungaSwordExp = c.getInt("dragonBallWishPorungaSwordExp", WISHES, dragonBallWishPorungaSwordExp, 0, Integer.MAX_VALUE, "Sword style EXP of one Porunga wish.");
        dragonBallWishPorungaTp = c.getInt("dragonBallWishPorungaTp", WISHES, dragonBallWishPorungaTp, 0, Integer.MAX_VALUE, "JRMC Training Points of one Porunga wish.");
        dragonBallWishPorungaStatAmount = c.getInt("dragonBallWishPorungaStatAmount", WISHES, dragonBallWishPorungaStatAmount, 0, 100000, "All-stat amount of one Porunga stat wish.");
        jrmGuiDebugTrace = c.getBoolean("jrmGuiDebugTrace", "debug", jrmGuiDebugTrace, "Print a trace of JRMCore's GUI phases (action menu, screens, button draws).");
        // Writes the file only when the get calls added entries, for example on first run or after
        // a new option appears, so an unchanged config is not rewritten at each start.
        if (c.hasChanged()) c.save();
    }
}
