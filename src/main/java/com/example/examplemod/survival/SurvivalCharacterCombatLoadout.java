/*
 * Builds fixed combat loadouts for roster characters and picks moves from them at random. Each
 * loadout holds a pool of super moves, a pool of ultimate moves, two special abilities and a
 * minimum and maximum cooldown for ultimates and for specials. forRoster maps a normalized roster
 * id to a hard-coded table of KiMove entries, built through small factory helpers that set the
 * move's type code. At combat time, chooseSuper or chooseUltimate keeps only the moves whose stage
 * window and distance window contain the current values, then picks one uniformly, or returns null
 * when none fit. Loadouts and moves are immutable once built.
 */
package com.example.examplemod.survival;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Instances are built only through the private constructor, via load, so every loadout passes the
 * same null-defaulting and cooldown floors.
 */
public final class SurvivalCharacterCombatLoadout {
    /**
     * NONE is what the loadout constructor stores when a null special is passed.
     */
    public enum Special { NONE, WILD_SENSE, POWER_BOOST, TIME_SKIP_SPIKE, TIME_BIND }
    /**
     * Moves from the shape factories (wave, blast, and so on) are always NATIVE_KI; the other
     * kinds come only from custom.
     */
    public enum MoveKind { NATIVE_KI, TRI_BEAM, DRAGON_FIST_RUSH, TIME_SKIP_MOLOTOV, TIME_SKIP_SPIKE, TIME_BIND }

    /**
     * An immutable move definition: every field is final and set once in the private constructor,
     * so instances can be shared between loadouts and callers.
     */
    public static final class KiMove {
        public final String name;
        public final MoveKind kind;
        /**
         * Holds the factory's shape code: wave 0, blast 1, disk 2, laser 3, spiral 4, big 5,
         * barrage 6, explosion 8. custom always stores 1.
         */
        public final byte type;
        public final byte speed;
        public final byte density;
        public final byte charge;
        public final byte color;
        /**
         * Kept within [0.02, 4.0] by the constructor; a non-finite input becomes 0.02.
         */
        public final double meleeRatio;
        public final double minRange;
        /**
         * Never below minRange; availability checks treat both range ends as inclusive.
         */
        public final double maxRange;
        public final int minStage;
        /**
         * Never below minStage. Most table entries use 99 as an open upper bound.
         */
        public final int maxStage;

        /**
         * Arguments arrive as ints and are narrowed to bytes. A value above 127 would wrap, for
         * example 200 becomes -56. Every value passed in this class is between 0 and 118, so each
         * fits unchanged.
         */
        private KiMove(String name, MoveKind kind, int type, int speed, int density, int charge, int color,
                       double meleeRatio, double minRange, double maxRange, int minStage, int maxStage) {
            this.name = name == null ? "Ki Technique" : name;
            this.kind = kind == null ? MoveKind.NATIVE_KI : kind;
            this.type = (byte) type;
            this.speed = (byte) speed;
            this.density = (byte) density;
            this.charge = (byte) charge;
            this.color = (byte) color;
            // Example: 1.62 stays 1.62, 5.0 becomes 4.0, and NaN becomes 0.02 through clamp.
            this.meleeRatio = clamp(meleeRatio, 0.02, 4.0);
            // minRange is fixed first so the maxRange floor below compares against the
            // already-clamped value. Example: min -3 and max 10 give 0 and 10.
            this.minRange = Math.max(0.0, minRange);
            // An inverted range collapses to a single point rather than an empty one. Example: min
            // 7 and max 5 store 7 and 7, so only distance 7.0 qualifies.
            this.maxRange = Math.max(this.minRange, maxRange);
            // As with the ranges, minStage is normalized before maxStage uses it as its floor.
            // Example: stages 4 and 2 become 4 and 4.
            this.minStage = Math.max(0, minStage);
            this.maxStage = Math.max(this.minStage, maxStage);
        }

        /**
         * All four bounds are inclusive. Example: "Kaioken x4 Kamehameha" (stages 4 to 4, range
         * 8.0 to 72.0) is available at stage 4 and distance exactly 72.0, but not at stage 3 or
         * distance 72.1.
         */
        public boolean available(int stage, double distance) {
            return stage >= minStage && stage <= maxStage && distance >= minRange && distance <= maxRange;
        }
    }

    /**
     * Never null after construction. The getters hand out copies, so the pool order and contents
     * stay as the table built them.
     */
    private final KiMove[] supers;
    private final KiMove[] ultimates;
    /**
     * specialA and specialB are never null; a missing special is stored as Special.NONE.
     */
    private final Special specialA;
    private final Special specialB;
    /**
     * Cooldown pairs keep the invariant 80 <= ultimateMin <= ultimateMax and 60 <= specialMin <=
     * specialMax. The class only stores them and never reads them itself.
     */
    private final int ultimateMinCooldown;
    private final int ultimateMaxCooldown;
    private final int specialMinCooldown;
    private final int specialMaxCooldown;

    /**
     * The loadout keeps the passed arrays without copying them. This is sound here only because
     * every caller passes a freshly built array literal.
     */
    private SurvivalCharacterCombatLoadout(KiMove[] supers, KiMove[] ultimates, Special specialA, Special specialB,
                                           int ultimateMinCooldown, int ultimateMaxCooldown,
                                           int specialMinCooldown, int specialMaxCooldown) {
        // A null pool becomes an empty array, so choose and the getters never see null from the
        // fields.
        this.supers = supers == null ? new KiMove[0] : supers;
        this.ultimates = ultimates == null ? new KiMove[0] : ultimates;
        this.specialA = specialA == null ? Special.NONE : specialA;
        this.specialB = specialB == null ? Special.NONE : specialB;
        // Ultimate cooldowns are floored at 80. Example: 50 and 70 become 80 and 80. Every table
        // entry is well above the floor, the lowest being 205.
        this.ultimateMinCooldown = Math.max(80, ultimateMinCooldown);
        this.ultimateMaxCooldown = Math.max(this.ultimateMinCooldown, ultimateMaxCooldown);
        // Special cooldowns are floored at 60 in the same way. The lowest table value is 76, for
        // "hit", so no entry is raised.
        this.specialMinCooldown = Math.max(60, specialMinCooldown);
        this.specialMaxCooldown = Math.max(this.specialMinCooldown, specialMaxCooldown);
    }

    /**
     * The copy is shallow: callers get a new array, but the KiMove elements are shared. That is
     * harmless because KiMove is immutable.
     */
    public KiMove[] getSupers() { return supers.clone(); }
    public KiMove[] getUltimates() { return ultimates.clone(); }
    public Special getSpecialA() { return specialA; }
    public Special getSpecialB() { return specialB; }
    public int getUltimateMinCooldown() { return ultimateMinCooldown; }
    public int getUltimateMaxCooldown() { return ultimateMaxCooldown; }
    public int getSpecialMinCooldown() { return specialMinCooldown; }
    public int getSpecialMaxCooldown() { return specialMaxCooldown; }

    /**
     * Returns null when no super fits the stage and distance, so callers must handle a missing
     * move. The rng is passed through to choose.
     */
    public KiMove chooseSuper(Random rng, int stage, double distance) {
        return choose(rng, supers, stage, distance);
    }

    /**
     * Same selection as chooseSuper over the ultimate pool. Example: "goku_z" at stage 0 and
     * distance 10 has only Spirit Bomb eligible (the Kaioken ultimates need stage 3 or 4), so it
     * is returned every time. At distance 5 nothing fits and the result is null.
     */
    public KiMove chooseUltimate(Random rng, int stage, double distance) {
        return choose(rng, ultimates, stage, distance);
    }

    /**
     * Filters the pool by KiMove.available, then draws one survivor with equal probability. Pool
     * entries are not weighted.
     */
    private static KiMove choose(Random rng, KiMove[] pool, int stage, double distance) {
        // Pools stored in a loadout are never null, but this static helper guards anyway and
        // returns null for a null or empty pool.
        if (pool == null || pool.length == 0) return null;
        // A fresh list is built on each call, so nothing is cached between calls and the filter
        // always reflects the current stage and distance.
        List<KiMove> valid = new ArrayList<>();
        // Walking the array in index order keeps the valid list in table order. The same seeded
        // Random therefore yields the same pick for the same inputs.
        for (int i = 0; i < pool.length; i++) {
            KiMove move = pool[i];
            // Null slots are skipped rather than failing. Example: "goku_z" supers at stage 0 and
            // distance 10 keep Kamehameha, Meteor Ki Shot and Rapid Ki Volley, and drop the two
            // Kaioken moves whose minStage is 1 and 2.
            if (move != null && move.available(stage, distance)) valid.add(move);
        }
        // Returns null rather than an empty pick when nothing qualifies, for example a distance
        // below every move's minRange.
        if (valid.isEmpty()) return null;
        // A null rng falls back to an unseeded Random, so those picks cannot be reproduced.
        Random random = rng == null ? new Random() : rng;
        // nextInt(size) yields 0 to size-1. With three valid moves, each has a one-in-three
        // chance.
        return valid.get(random.nextInt(valid.size()));
    }

    /**
     * Every call builds a new loadout and new KiMove objects; nothing is cached. Matching is exact
     * string equality on the normalized id, tested top to bottom, and the first match returns.
     */
    public static SurvivalCharacterCombatLoadout forRoster(String rosterId) {
        // Normalization makes lookups ignore surrounding whitespace and case. Example: " Hit "
        // becomes "hit". Locale.ROOT keeps lowercasing independent of the default locale. A null
        // id becomes an empty string, which matches no entry and reaches the generic loadout at
        // the end.
        String id = rosterId == null ? "" : rosterId.trim().toLowerCase(Locale.ROOT);
        // Each loadout takes arguments in a fixed order: super pool, ultimate pool, specialA,
        // specialB, ultimate min and max cooldown, then special min and max cooldown.
        if ("db_kid_goku".equals(id)) return load(
            new KiMove[]{
                wave("Kamehameha", 78, 76, 78, 2, 0.66, 4.0, 56.0, 0, 99),
                blast("Orange Ki Shot", 94, 58, 54, 8, 0.42, 3.0, 50.0, 0, 99)
            },
            new KiMove[]{wave("Full-Power Kamehameha", 62, 92, 96, 2, 1.04, 7.0, 62.0, 0, 99)},
            Special.NONE, Special.NONE, 285, 370, 145, 210);
        if ("db_kid_krillin".equals(id)) return load(
            new KiMove[]{
                wave("Kamehameha", 82, 72, 74, 2, 0.60, 4.0, 54.0, 0, 99),
                barrage("Yellow Ki Scatter", 96, 44, 46, 7, 0.13, 4.0, 48.0, 0, 99)
            },
            new KiMove[]{disk("Destructo Disc", 82, 92, 92, 7, 1.02, 7.0, 62.0, 0, 99)},
            Special.NONE, Special.NONE, 290, 380, 150, 215);
        if ("db_yamcha".equals(id)) return load(
            new KiMove[]{
                blast("Spirit Ball", 90, 82, 82, 8, 0.72, 4.0, 58.0, 0, 99),
                wave("Kamehameha", 80, 74, 76, 2, 0.60, 5.0, 58.0, 0, 99)
            },
            new KiMove[]{big("Super Spirit Ball", 54, 96, 96, 8, 1.20, 7.0, 66.0, 0, 99)},
            Special.NONE, Special.NONE, 265, 350, 140, 205);
        // Two ids share one branch, so both receive identical but separately built loadouts.
        if ("db_master_roshi".equals(id) || "db_jackie_chun".equals(id)) return load(
            new KiMove[]{
                wave("Kamehameha", 76, 84, 88, 2, 0.72, 5.0, 60.0, 0, 99),
                laser("Thunder Shock Surprise", 92, 82, 86, 7, 0.72, 4.0, 56.0, 0, 99),
                blast("Turtle School Ki Blast", 92, 64, 62, 7, 0.46, 3.0, 52.0, 0, 99)
            },
            new KiMove[]{
                wave("MAX Power Kamehameha", 52, 100, 100, 2, 1.32, 8.0, 68.0, 0, 99),
                laser("20,000 Volt Thunder Shock", 70, 100, 100, 7, 1.18, 5.0, 62.0, 0, 99)
            },
            Special.NONE, Special.POWER_BOOST, 245, 330, 125, 180);
        if ("db_grandpa_gohan".equals(id)) return load(
            new KiMove[]{
                wave("Kamehameha", 80, 78, 82, 2, 0.66, 5.0, 58.0, 0, 99),
                blast("Yellow Ki Palm", 94, 66, 62, 7, 0.50, 3.0, 52.0, 0, 99)
            },
            new KiMove[]{wave("Full-Power Kamehameha", 58, 96, 100, 2, 1.16, 7.0, 66.0, 0, 99)},
            Special.NONE, Special.NONE, 260, 350, 135, 195);
        if ("db_general_blue".equals(id)) return load(
            new KiMove[]{
                laser("Psychic Eye Ray", 108, 70, 66, 12, 0.50, 4.0, 58.0, 0, 99),
                blast("Telekinetic Burst", 92, 76, 74, 3, 0.58, 3.0, 54.0, 0, 99)
            },
            new KiMove[]{laser("Psychic Paralysis Ray", 86, 96, 96, 12, 1.02, 5.0, 62.0, 0, 99)},
            Special.NONE, Special.NONE, 275, 365, 140, 205);
        if ("db_launch".equals(id)) return load(
            new KiMove[]{
                laser("Machine-Gun Burst", 116, 42, 40, 7, 0.20, 3.0, 46.0, 0, 99),
                barrage("Rapid Gunfire", 110, 38, 38, 8, 0.11, 3.0, 46.0, 0, 99)
            },
            new KiMove[]{barrage("Full Magazine", 96, 68, 70, 8, 0.78, 4.0, 50.0, 0, 99)},
            Special.NONE, Special.NONE, 300, 390, 155, 220);
        // Tri-Beam is a custom move, so it carries the fixed byte values from custom. Only its
        // kind, ratio, range and stage window are set here.
        if ("db_tien".equals(id)) return load(
            new KiMove[]{
                laser("Dodon Ray", 112, 78, 72, 8, 0.68, 4.0, 64.0, 0, 99),
                custom("Tri-Beam", MoveKind.TRI_BEAM, 0.92, 3.0, 30.0, 0, 99),
                wave("Kamehameha", 80, 76, 80, 2, 0.66, 5.0, 60.0, 0, 99)
            },
            new KiMove[]{
                custom("Full-Power Tri-Beam", MoveKind.TRI_BEAM, 1.26, 4.0, 34.0, 0, 99),
                laser("Super Dodon Ray", 94, 100, 100, 7, 1.16, 6.0, 68.0, 0, 99)
            },
            Special.NONE, Special.NONE, 235, 320, 120, 180);
        if ("db_chiaotzu".equals(id)) return load(
            new KiMove[]{
                laser("Dodon Ray", 116, 70, 64, 8, 0.58, 4.0, 60.0, 0, 99),
                barrage("Dodon Barrage", 108, 44, 44, 7, 0.14, 4.0, 54.0, 0, 99),
                blast("Psychic Ki Burst", 94, 70, 68, 7, 0.52, 3.0, 52.0, 0, 99)
            },
            new KiMove[]{laser("Super Dodon Blast", 92, 100, 100, 8, 1.08, 6.0, 64.0, 0, 99)},
            Special.NONE, Special.NONE, 270, 360, 140, 205);
        if ("db_devilman".equals(id)) return load(
            new KiMove[]{
                laser("Devilmite Beam", 110, 82, 78, 10, 0.76, 4.0, 62.0, 0, 99),
                blast("Devil Ki", 92, 72, 68, 4, 0.54, 3.0, 54.0, 0, 99)
            },
            new KiMove[]{laser("Devilmite Ray", 86, 100, 100, 10, 1.18, 5.0, 66.0, 0, 99)},
            Special.NONE, Special.NONE, 265, 350, 135, 200);
        // Another two-id branch; both ids get the same table.
        if ("db_officer_black_mecha".equals(id) || "db_pilaf_mecha".equals(id)) return load(
            new KiMove[]{
                blast("Mecha Cannon", 92, 84, 80, 8, 0.70, 4.0, 58.0, 0, 99),
                barrage("Mecha Missile Volley", 94, 56, 54, 8, 0.18, 5.0, 62.0, 0, 99)
            },
            new KiMove[]{big("Heavy Mecha Missile", 58, 98, 98, 8, 1.22, 7.0, 66.0, 0, 99)},
            Special.NONE, Special.NONE, 250, 340, 130, 190);
        if ("db_master_shen".equals(id)) return load(
            new KiMove[]{
                laser("Dodon Ray", 110, 78, 72, 8, 0.66, 4.0, 62.0, 0, 99),
                laser("Crane School Finger Beam", 104, 74, 70, 7, 0.60, 4.0, 60.0, 0, 99)
            },
            new KiMove[]{laser("Full-Power Dodon Ray", 88, 100, 100, 8, 1.12, 6.0, 66.0, 0, 99)},
            Special.NONE, Special.NONE, 255, 345, 130, 195);
        if ("db_mercenary_tao".equals(id) || "db_cyborg_tao".equals(id)) return load(
            new KiMove[]{
                laser("Dodon Ray", 116, 80, 74, 8, 0.72, 4.0, 64.0, 0, 99),
                blast("Assassin Ki Shot", 100, 72, 68, 7, 0.54, 3.0, 56.0, 0, 99)
            },
            new KiMove[]{laser("Super Dodon Ray", 92, 100, 100, 8, 1.20, 6.0, 68.0, 0, 99)},
            Special.NONE, Special.NONE, 245, 330, 125, 185);
        // The four demon ids differ only in names, colors and ratios; demonLoadout supplies the
        // shared speeds, ranges and cooldowns.
        if ("db_cymbal".equals(id)) return demonLoadout("Cymbal Mouth Beam", 6, 0.60, "Cymbal Burst", 6, 1.04);
        if ("db_piano".equals(id)) return demonLoadout("Piano Demon Beam", 3, 0.58, "Piano Demon Wave", 3, 1.02);
        if ("db_drum".equals(id)) return demonLoadout("Drum Mouth Blast", 8, 0.68, "Drum Demon Cannon", 4, 1.14);
        if ("db_tambourine".equals(id)) return demonLoadout("Tambourine Energy Wave", 4, 0.66, "Tambourine Demon Blast", 4, 1.12);
        if ("db_teen_goku".equals(id)) return load(
            new KiMove[]{
                wave("Kamehameha", 78, 82, 84, 2, 0.76, 5.0, 62.0, 0, 99),
                blast("Meteor Ki Shot", 96, 68, 66, 7, 0.52, 3.0, 54.0, 0, 99)
            },
            new KiMove[]{wave("Super Kamehameha", 58, 100, 100, 2, 1.24, 8.0, 68.0, 0, 99)},
            Special.NONE, Special.NONE, 245, 335, 125, 185);
        if ("db_demon_king_piccolo".equals(id)) return load(
            new KiMove[]{
                laser("Eye Laser", 118, 78, 68, 4, 0.70, 3.0, 64.0, 0, 99),
                wave("Mouth Energy Wave", 82, 86, 88, 8, 0.78, 4.0, 62.0, 0, 99),
                blast("Explosive Demon Wave", 86, 80, 82, 4, 0.76, 3.0, 58.0, 0, 99)
            },
            new KiMove[]{
                laser("Demon King Eye Barrage", 98, 100, 100, 4, 1.16, 5.0, 68.0, 0, 99),
                big("Demon King Mouth Cannon", 56, 100, 100, 8, 1.30, 7.0, 70.0, 0, 99)
            },
            Special.NONE, Special.POWER_BOOST, 230, 315, 118, 175);
        if ("db_piccolo_jr".equals(id)) return load(
            new KiMove[]{
                wave("Explosive Demon Wave", 84, 82, 84, 8, 0.76, 4.0, 60.0, 0, 99),
                laser("Demon Finger Beam", 110, 74, 68, 7, 0.64, 4.0, 62.0, 0, 99),
                blast("Yellow Demon Blast", 94, 76, 74, 7, 0.62, 3.0, 56.0, 0, 99)
            },
            new KiMove[]{explosion("Super Explosive Wave", 62, 100, 100, 8, 1.24, 2.0, 44.0, 0, 99)},
            Special.NONE, Special.POWER_BOOST, 240, 325, 120, 180);
        if ("krillin_saiyan".equals(id)) return load(
            new KiMove[]{
                wave("Kamehameha", 82, 76, 78, 2, 0.66, 4.0, 58.0, 0, 99),
                disk("Destructo Disc", 78, 90, 92, 7, 0.92, 6.0, 64.0, 0, 99),
                barrage("Scatter Bullet", 94, 52, 58, 7, 0.20, 4.0, 58.0, 0, 99),
                blast("Yellow Ki Blast", 98, 62, 64, 7, 0.48, 3.0, 54.0, 0, 99)
            },
            new KiMove[]{
                disk("Full-Power Destructo Disc", 72, 100, 100, 7, 1.22, 7.0, 68.0, 0, 99),
                barrage("Full Scatter Kamehameha", 84, 82, 90, 7, 1.06, 5.0, 66.0, 0, 99)
            },
            Special.WILD_SENSE, Special.NONE, 270, 355, 130, 190);
        if ("gohan_saiyan".equals(id)) return load(
            new KiMove[]{
                wave("Masenko", 80, 82, 84, 7, 0.72, 5.0, 60.0, 0, 99),
                blast("Rage Blast", 88, 78, 80, 7, 0.66, 3.0, 56.0, 0, 99),
                barrage("Wild Ki Volley", 96, 46, 50, 7, 0.16, 4.0, 54.0, 0, 99)
            },
            new KiMove[]{
                wave("Full-Power Masenko", 62, 100, 100, 7, 1.18, 7.0, 66.0, 0, 99),
                big("Rage Burst", 52, 100, 100, 7, 1.28, 6.0, 68.0, 0, 99)
            },
            Special.WILD_SENSE, Special.POWER_BOOST, 275, 360, 120, 180);
        if ("yamcha_saiyan".equals(id)) return load(
            new KiMove[]{
                wave("Kamehameha", 82, 74, 76, 2, 0.64, 4.0, 58.0, 0, 99),
                blast("Spirit Ball", 74, 84, 88, 7, 0.80, 4.0, 62.0, 0, 99),
                barrage("Wolf Fang Ki Rush", 98, 46, 48, 2, 0.16, 3.0, 52.0, 0, 99)
            },
            new KiMove[]{
                blast("Super Spirit Ball", 66, 100, 100, 7, 1.18, 6.0, 66.0, 0, 99),
                wave("Full-Power Kamehameha", 60, 100, 100, 2, 1.16, 7.0, 68.0, 0, 99)
            },
            Special.WILD_SENSE, Special.NONE, 280, 365, 125, 185);
        if ("tien_saiyan".equals(id)) return load(
            new KiMove[]{
                laser("Dodon Ray", 108, 72, 66, 7, 0.60, 4.0, 64.0, 0, 99),
                custom("Tri-Beam", MoveKind.TRI_BEAM, 1.02, 5.0, 48.0, 0, 99),
                barrage("Four-Witches Volley", 96, 50, 54, 7, 0.18, 3.0, 56.0, 0, 99)
            },
            new KiMove[]{
                custom("Full-Power Tri-Beam", MoveKind.TRI_BEAM, 1.38, 5.0, 52.0, 0, 99),
                explosion("Tri-Beam Impact", 52, 100, 100, 7, 1.26, 2.0, 42.0, 0, 99)
            },
            Special.WILD_SENSE, Special.POWER_BOOST, 290, 380, 135, 195);
        // The ultimate's range starts at 0.0 and ends at 22.0, so chooseUltimate finds it only at
        // close distance. Beyond 22.0 the ultimate pick is null.
        if ("chiaotzu_saiyan".equals(id)) return load(
            new KiMove[]{
                laser("Dodon Ray", 108, 70, 64, 7, 0.54, 4.0, 62.0, 0, 99),
                blast("Psychic Ki Blast", 92, 68, 72, 10, 0.58, 3.0, 56.0, 0, 99)
            },
            new KiMove[]{explosion("Self-Destruct", 42, 100, 100, 10, 1.34, 0.0, 22.0, 0, 99)},
            Special.TIME_BIND, Special.NONE, 320, 420, 145, 210);
        if ("raditz_saiyan".equals(id)) return load(
            new KiMove[]{
                wave("Double Sunday", 76, 82, 84, 9, 0.78, 5.0, 64.0, 0, 99),
                blast("Saturday Crush", 86, 82, 84, 9, 0.74, 4.0, 60.0, 0, 99),
                barrage("Saiyan Ki Volley", 98, 48, 52, 9, 0.17, 4.0, 58.0, 0, 99),
                laser("Shining Friday", 104, 74, 70, 9, 0.66, 4.0, 62.0, 0, 99)
            },
            new KiMove[]{
                wave("Full-Power Double Sunday", 58, 100, 100, 9, 1.28, 8.0, 70.0, 0, 99),
                big("Weekend", 48, 100, 100, 9, 1.38, 7.0, 70.0, 0, 99)
            },
            Special.WILD_SENSE, Special.POWER_BOOST, 255, 345, 120, 180);
        if ("saibaman_saiyan".equals(id)) return load(
            new KiMove[]{
                blast("Acid Shot", 92, 66, 70, 6, 0.52, 3.0, 50.0, 0, 99),
                barrage("Saibaman Ki Volley", 100, 44, 48, 6, 0.14, 3.0, 52.0, 0, 99)
            },
            new KiMove[]{explosion("Saibaman Self-Destruct", 46, 100, 100, 6, 1.32, 0.0, 20.0, 0, 99)},
            Special.WILD_SENSE, Special.NONE, 300, 390, 135, 195);
        if ("nappa_saiyan".equals(id)) return load(
            new KiMove[]{
                blast("Bomber DX", 82, 86, 88, 7, 0.84, 4.0, 62.0, 0, 99),
                wave("Break Cannon", 74, 90, 92, 7, 0.92, 5.0, 66.0, 0, 99),
                barrage("Nappa Ki Barrage", 96, 50, 54, 7, 0.18, 4.0, 58.0, 0, 99),
                explosion("Volcano Explosion", 60, 92, 94, 8, 1.02, 0.0, 34.0, 0, 99)
            },
            new KiMove[]{
                explosion("Giant Storm", 48, 100, 100, 8, 1.48, 0.0, 46.0, 0, 99),
                wave("Full-Power Break Cannon", 54, 100, 100, 7, 1.34, 6.0, 70.0, 0, 99)
            },
            Special.POWER_BOOST, Special.WILD_SENSE, 245, 330, 110, 165);
        // Stage windows gate this pool. Stage 0 offers three supers and only Spirit Bomb as an
        // ultimate. Kaioken Kamehameha joins from stage 1 and Kaioken Burst from stage 2. The
        // Kaioken ultimates need stage 3, or exactly 4 for x4. Above stage 4, no ultimate matches.
        if ("goku_z".equals(id)) return load(
            new KiMove[]{
                wave("Kamehameha", 78, 80, 82, 2, 0.72, 5.0, 62.0, 0, 99),
                blast("Meteor Ki Shot", 94, 66, 68, 2, 0.50, 3.0, 56.0, 0, 99),
                barrage("Rapid Ki Volley", 98, 44, 48, 2, 0.15, 4.0, 54.0, 0, 99),
                wave("Kaioken Kamehameha", 78, 88, 90, 4, 0.88, 6.0, 66.0, 1, 4),
                blast("Kaioken Burst", 88, 78, 82, 4, 0.70, 3.0, 58.0, 2, 4)
            },
            new KiMove[]{
                wave("Kaioken x3 Kamehameha", 60, 100, 100, 4, 1.24, 8.0, 70.0, 3, 4),
                wave("Kaioken x4 Kamehameha", 54, 100, 100, 4, 1.40, 8.0, 72.0, 4, 4),
                big("Spirit Bomb", 42, 100, 100, 2, 1.42, 8.0, 74.0, 0, 4)
            },
            Special.WILD_SENSE, Special.POWER_BOOST, 255, 345, 118, 176);
        // Dragon Fist is a DRAGON_FIST_RUSH custom move usable only from 0.0 to 7.0. The wave, big
        // and other ultimates all start at 4.0 or more, so very close range narrows the pick
        // toward it.
        if ("goku_ssj4".equals(id)) return load(
            new KiMove[]{
                wave("10x Kamehameha", 78, 94, 96, 4, 0.98, 6.0, 68.0, 0, 99),
                wave("Kamehameha", 84, 80, 82, 2, 0.74, 5.0, 64.0, 0, 99),
                barrage("Dragon Ki Volley", 98, 48, 52, 4, 0.18, 4.0, 58.0, 0, 99),
                blast("Dragon Thunder", 90, 76, 78, 27, 0.72, 4.0, 60.0, 0, 99),
                blast("Meteor Blast", 96, 68, 70, 4, 0.62, 3.0, 56.0, 0, 99)
            },
            new KiMove[]{
                custom("Dragon Fist", MoveKind.DRAGON_FIST_RUSH, 1.55, 0.0, 7.0, 0, 99),
                wave("Super 10x Kamehameha", 56, 100, 100, 4, 1.48, 8.0, 74.0, 0, 99),
                big("Spirit Bomb", 40, 100, 100, 2, 1.38, 8.0, 74.0, 0, 99),
                wave("Dragon Hammer", 64, 100, 100, 4, 1.42, 4.0, 66.0, 0, 99),
                big("Universal Spirit Bomb", 34, 100, 100, 18, 1.62, 10.0, 78.0, 0, 99)
            },
            Special.WILD_SENSE, Special.POWER_BOOST, 225, 315, 110, 165);
        // Moves are split between stage 0 and stage 1 by windows such as 0..0 and 1..1. The first
        // three supers span all stages, but ultimates exist only at stages 0 and 1, so
        // chooseUltimate returns null at any other stage.
        if ("vegeta_forms".equals(id)) return load(
            new KiMove[]{
                wave("Galick Gun", 76, 84, 86, 3, 0.80, 5.0, 64.0, 0, 99),
                blast("Dirty Fireworks", 88, 80, 82, 3, 0.76, 4.0, 60.0, 0, 99),
                barrage("Saiyan Prince Barrage", 98, 48, 52, 3, 0.17, 4.0, 58.0, 0, 99),
                blast("Power Ball", 70, 90, 92, 7, 0.88, 6.0, 66.0, 0, 0),
                wave("Great Ape Mouth Cannon", 70, 94, 96, 8, 1.02, 5.0, 68.0, 1, 1)
            },
            new KiMove[]{
                wave("Earth-Breaking Galick Gun", 52, 100, 100, 3, 1.46, 8.0, 74.0, 0, 0),
                big("Great Ape Super Mouth Blast", 44, 100, 100, 8, 1.58, 8.0, 76.0, 1, 1),
                explosion("Great Ape Rampage", 46, 100, 100, 8, 1.44, 0.0, 42.0, 1, 1)
            },
            Special.WILD_SENSE, Special.POWER_BOOST, 238, 325, 108, 165);
        if ("piccolo_forms".equals(id)) return load(
            new KiMove[]{
                spiral("Special Beam Cannon", 92, 100, 100, 7, 1.02, 7.0, 68.0, 0, 99),
                wave("Explosive Demon Wave", 82, 80, 82, 8, 0.72, 4.0, 60.0, 0, 99),
                blast("Demon Ki Blast", 94, 72, 74, 7, 0.58, 3.0, 56.0, 0, 99),
                barrage("Rapid Demon Wave", 96, 48, 52, 7, 0.17, 4.0, 56.0, 0, 99)
            },
            new KiMove[]{
                spiral("Full-Power Special Beam Cannon", 66, 100, 100, 7, 1.42, 8.0, 72.0, 0, 99),
                explosion("Explosive Demon Burst", 54, 100, 100, 8, 1.30, 2.0, 42.0, 0, 99)
            },
            Special.WILD_SENSE, Special.POWER_BOOST, 250, 340, 120, 180);
        // Both pools are gated upward by minStage. The barrage needs stage 1, the saucer 2 and
        // Emperor's Edge 3. No ultimate qualifies below stage 2, so chooseUltimate returns null at
        // stages 0 and 1.
        if ("frieza_forms".equals(id)) return load(
            new KiMove[]{
                laser("Death Beam", 108, 72, 64, 9, 0.58, 4.0, 66.0, 0, 99),
                barrage("Barrage Death Beam", 104, 48, 52, 9, 0.17, 4.0, 62.0, 1, 99),
                disk("Death Saucer", 82, 74, 78, 4, 0.74, 5.0, 62.0, 2, 99),
                big("Death Ball", 64, 90, 92, 3, 0.94, 6.0, 64.0, 0, 99),
                blast("Emperor's Edge", 92, 80, 82, 8, 0.82, 5.0, 60.0, 3, 99)
            },
            new KiMove[]{
                big("Supernova", 48, 100, 100, 8, 1.42, 9.0, 74.0, 2, 99),
                barrage("Emperor's Death Beam", 94, 92, 100, 4, 1.34, 6.0, 70.0, 3, 99),
                disk("Double Death Saucer", 76, 100, 100, 4, 1.22, 6.0, 68.0, 3, 99),
                big("Full Power Death Ball", 42, 100, 100, 19, 1.50, 8.0, 72.0, 4, 99),
                big("Full Power Supernova", 38, 100, 100, 8, 1.58, 10.0, 76.0, 4, 99)
            },
            Special.WILD_SENSE, Special.POWER_BOOST, 235, 325, 118, 176);
        if ("cell_perfect".equals(id)) return load(
            new KiMove[]{
                wave("Kamehameha", 80, 82, 84, 2, 0.76, 5.0, 64.0, 0, 99),
                blast("Perfect Shot", 94, 76, 78, 2, 0.68, 4.0, 60.0, 0, 99),
                spiral("Special Beam Cannon", 90, 96, 98, 8, 0.94, 6.0, 66.0, 0, 99),
                laser("Death Beam", 106, 68, 62, 9, 0.60, 4.0, 64.0, 0, 99),
                disk("Destructo Disc", 82, 78, 82, 7, 0.72, 5.0, 62.0, 0, 99)
            },
            new KiMove[]{
                wave("Perfect Kamehameha", 58, 100, 100, 2, 1.38, 8.0, 72.0, 0, 99),
                wave("Solar Kamehameha", 50, 100, 100, 18, 1.54, 9.0, 76.0, 0, 99),
                wave("Earth-Destroying Kamehameha", 44, 100, 100, 2, 1.60, 10.0, 78.0, 0, 99),
                big("Supernova", 44, 100, 100, 8, 1.42, 8.0, 72.0, 0, 99),
                big("Spirit Bomb", 40, 100, 100, 2, 1.46, 9.0, 74.0, 0, 99)
            },
            Special.WILD_SENSE, Special.POWER_BOOST, 235, 325, 115, 172);
        if ("kid_buu".equals(id)) return load(
            new KiMove[]{
                blast("Vanishing Ball", 94, 72, 74, 9, 0.66, 3.0, 60.0, 0, 99),
                wave("Majin Kamehameha", 82, 82, 84, 9, 0.78, 5.0, 64.0, 0, 99),
                barrage("Majin Barrage", 100, 48, 50, 10, 0.17, 3.0, 56.0, 0, 99),
                blast("Mystic Shoot", 102, 66, 66, 9, 0.58, 3.0, 58.0, 0, 99),
                explosion("Angry Shout", 72, 72, 72, 10, 0.64, 0.0, 24.0, 0, 99)
            },
            new KiMove[]{
                big("Planet Burst", 42, 100, 100, 10, 1.52, 8.0, 74.0, 0, 99),
                big("Super Vanishing Ball", 48, 100, 100, 9, 1.42, 7.0, 70.0, 0, 99),
                big("Teleporting Vanishing Ball", 58, 100, 100, 9, 1.38, 3.0, 60.0, 0, 99),
                wave("Full Power Majin Wave", 54, 100, 100, 10, 1.36, 7.0, 68.0, 0, 99),
                explosion("Majin Planet Breaker", 44, 100, 100, 10, 1.46, 2.0, 44.0, 0, 99)
            },
            Special.WILD_SENSE, Special.POWER_BOOST, 220, 305, 100, 155);
        if ("beerus".equals(id)) return load(
            new KiMove[]{
                blast("Destroyer Ki Sphere", 98, 82, 78, 3, 0.72, 4.0, 66.0, 0, 99),
                laser("Wrath of the God of Destruction", 108, 90, 84, 7, 0.78, 5.0, 70.0, 0, 99),
                blast("Cataclysmic Orb", 92, 90, 88, 19, 0.88, 4.0, 66.0, 0, 99),
                barrage("Continuous Destruction Bullets", 102, 56, 58, 3, 0.20, 4.0, 62.0, 0, 99),
                explosion("Hakai Burst", 72, 98, 96, 19, 1.02, 2.0, 46.0, 0, 99)
            },
            new KiMove[]{
                big("Sphere of Destruction", 42, 100, 100, 19, 1.58, 9.0, 76.0, 0, 99),
                big("Beerus' Judgement", 38, 100, 100, 8, 1.62, 10.0, 78.0, 0, 99),
                big("Super Sphere of Destruction", 34, 100, 100, 3, 1.68, 10.0, 80.0, 0, 99),
                barrage("Multi Sphere of Destruction", 84, 100, 100, 19, 1.40, 6.0, 72.0, 0, 99),
                explosion("Hakai", 52, 100, 100, 19, 1.54, 2.0, 48.0, 0, 99)
            },
            Special.WILD_SENSE, Special.POWER_BOOST, 205, 285, 92, 142);
        // Ultimates start at stage 2 and unlock through stage 6. At stages 0 and 1 the ultimate
        // pick is null.
        if ("broly_super_forms".equals(id)) return load(
            new KiMove[]{
                blast("Gigantic Shot", 92, 76, 74, 6, 0.72, 3.0, 62.0, 0, 99),
                blast("Eraser Cannon", 78, 94, 90, 6, 0.94, 5.0, 66.0, 0, 99),
                barrage("Eraser Shot Volley", 96, 56, 58, 24, 0.20, 4.0, 62.0, 1, 99),
                blast("Blaster Shell", 88, 88, 84, 24, 0.86, 4.0, 64.0, 2, 99),
                explosion("Blaster Meteor", 70, 92, 90, 24, 1.02, 2.0, 50.0, 3, 99)
            },
            new KiMove[]{
                big("Eraser Cannon Full Power", 48, 100, 100, 6, 1.40, 7.0, 72.0, 2, 99),
                big("Gigantic Meteor", 40, 100, 100, 24, 1.58, 8.0, 76.0, 4, 99),
                wave("Gigantic Roar", 54, 100, 100, 24, 1.48, 5.0, 72.0, 5, 99),
                big("Omega Blaster", 36, 100, 100, 24, 1.66, 9.0, 78.0, 6, 99),
                explosion("Legendary Ki Explosion", 42, 100, 100, 6, 1.52, 2.0, 48.0, 5, 99)
            },
            Special.POWER_BOOST, Special.WILD_SENSE, 205, 285, 90, 138);
        // Mixes native ki moves with TIME_SKIP_SPIKE, TIME_BIND and TIME_SKIP_MOLOTOV custom
        // moves. It pairs the matching specials and the lowest special cooldowns in the table (76
        // to 126). All but one ultimate need stage 1 or more; at stage 0 only the first
        // Time-Skip/Molotov qualifies, within 34.0.
        if ("hit".equals(id)) return load(
            new KiMove[]{
                laser("Assassin Ki Shot", 110, 68, 60, 19, 0.54, 4.0, 62.0, 0, 99),
                blast("Precision Ki Burst", 88, 80, 76, 3, 0.76, 5.0, 60.0, 0, 99),
                custom("Time-Skip Spike", MoveKind.TIME_SKIP_SPIKE, 0.58, 0.0, 18.0, 0, 99),
                custom("Time Bind", MoveKind.TIME_BIND, 0.42, 0.0, 28.0, 0, 99),
                barrage("Assassin Barrage", 104, 50, 50, 19, 0.17, 4.0, 60.0, 1, 99)
            },
            new KiMove[]{
                custom("Time-Skip/Molotov", MoveKind.TIME_SKIP_MOLOTOV, 1.00, 0.0, 34.0, 0, 99),
                custom("Improved Time-Skip/Molotov", MoveKind.TIME_SKIP_MOLOTOV, 1.14, 0.0, 36.0, 1, 99),
                custom("Pure Progression Spike", MoveKind.TIME_SKIP_SPIKE, 0.82, 0.0, 20.0, 1, 99),
                custom("Time Cage", MoveKind.TIME_BIND, 0.78, 0.0, 30.0, 1, 99),
                custom("Pure Progression Molotov", MoveKind.TIME_SKIP_MOLOTOV, 1.28, 0.0, 38.0, 2, 99)
            },
            Special.TIME_SKIP_SPIKE, Special.TIME_BIND, 215, 300, 76, 126);
        // Supers unlock at stages 0, 1 and 2, and ultimates unlock at stages 0 through 3. At stage
        // 0 each pool has only part of its moves available.
        if ("starter_clone".equals(id)) return load(
            new KiMove[]{
                wave("Saiyan Ki Wave", 80, 78, 80, 2, 0.72, 5.0, 60.0, 0, 99),
                barrage("Saiyan Ki Volley", 96, 46, 48, 2, 0.16, 4.0, 56.0, 0, 99),
                blast("Impact Sphere", 88, 76, 78, 7, 0.68, 4.0, 58.0, 0, 99),
                wave("Super Saiyan Wave", 76, 88, 90, 2, 0.86, 5.0, 64.0, 1, 99),
                blast("Ascended Ki Burst", 84, 92, 94, 7, 0.92, 4.0, 62.0, 2, 99)
            },
            new KiMove[]{
                wave("Full Power Wave", 58, 98, 100, 2, 1.28, 8.0, 68.0, 0, 99),
                big("Full Power Sphere", 48, 100, 100, 7, 1.38, 7.0, 70.0, 1, 99),
                wave("Super Saiyan 2 Burst", 54, 100, 100, 2, 1.44, 7.0, 70.0, 2, 99),
                big("Super Saiyan 3 Bomb", 42, 100, 100, 7, 1.52, 8.0, 72.0, 3, 99),
                barrage("Maximum Ki Barrage", 84, 100, 100, 2, 1.30, 5.0, 68.0, 2, 99)
            },
            Special.WILD_SENSE, Special.POWER_BOOST, 235, 325, 108, 168);
        // Unknown roster ids get a generic loadout.
        return load(
            new KiMove[]{
                blast("Ki Blast", 90, 62, 60, 2, 0.46, 3.0, 56.0, 0, 99),
                wave("Ki Wave", 80, 76, 78, 2, 0.68, 4.0, 60.0, 0, 99),
                barrage("Ki Volley", 96, 44, 46, 2, 0.15, 4.0, 54.0, 0, 99),
                blast("Heavy Ki Blast", 72, 86, 88, 7, 0.82, 5.0, 60.0, 0, 99),
                laser("Precision Beam", 104, 72, 68, 7, 0.64, 5.0, 62.0, 0, 99)
            },
            new KiMove[]{
                wave("Full Power Wave", 58, 96, 100, 2, 1.20, 7.0, 66.0, 0, 99),
                big("Full Power Blast", 48, 100, 100, 7, 1.30, 7.0, 68.0, 0, 99),
                barrage("Maximum Barrage", 84, 100, 100, 2, 1.20, 5.0, 66.0, 0, 99),
                explosion("Ki Explosion", 58, 100, 100, 7, 1.24, 2.0, 42.0, 0, 99),
                laser("Finishing Beam", 86, 100, 100, 7, 1.28, 6.0, 68.0, 0, 99)
            },
            Special.WILD_SENSE, Special.POWER_BOOST, 255, 350, 125, 190);
    }

    /**
     * Builds the shared two-super, one-ultimate layout for the demon ids. The wave and the big
     * ultimate use the caller's names, colors and ratios. Both specials are NONE and the cooldowns
     * are fixed.
     */
    private static SurvivalCharacterCombatLoadout demonLoadout(String superName, int superColor, double superRatio,
                                                               String ultimateName, int ultimateColor, double ultimateRatio) {
        return load(
            new KiMove[]{
                wave(superName, 84, 78, 80, superColor, superRatio, 4.0, 60.0, 0, 99),
                blast("Demon Ki Shot", 96, 68, 66, superColor, Math.max(0.42, superRatio - 0.12), 3.0, 54.0, 0, 99)
            },
            new KiMove[]{big(ultimateName, 58, 100, 100, ultimateColor, ultimateRatio, 7.0, 68.0, 0, 99)},
            Special.NONE, Special.NONE, 255, 345, 130, 195);
    }

    /**
     * A plain pass-through to the constructor, which applies the null defaults and cooldown
     * floors.
     */
    private static SurvivalCharacterCombatLoadout load(KiMove[] supers, KiMove[] ultimates, Special specialA,
                                                      Special specialB, int ultMin, int ultMax, int specialMin,
                                                      int specialMax) {
        return new SurvivalCharacterCombatLoadout(supers, ultimates, specialA, specialB, ultMin, ultMax, specialMin, specialMax);
    }

    /**
     * Every custom move shares the same fixed type, speed, density, charge and color values. These
     * moves differ only by name, kind, ratio, range and stage window.
     */
    private static KiMove custom(String name, MoveKind kind, double ratio, double minRange, double maxRange,
                                 int minStage, int maxStage) {
        return new KiMove(name, kind, 1, 90, 80, 80, 3, ratio, minRange, maxRange, minStage, maxStage);
    }

    /**
     * Each shape factory below only fixes the type code and delegates to move, which always sets
     * MoveKind.NATIVE_KI.
     */
    private static KiMove wave(String name, int speed, int density, int charge, int color, double ratio,
                               double minRange, double maxRange, int minStage, int maxStage) {
        return move(name, 0, speed, density, charge, color, ratio, minRange, maxRange, minStage, maxStage);
    }

    private static KiMove blast(String name, int speed, int density, int charge, int color, double ratio,
                                double minRange, double maxRange, int minStage, int maxStage) {
        return move(name, 1, speed, density, charge, color, ratio, minRange, maxRange, minStage, maxStage);
    }

    private static KiMove disk(String name, int speed, int density, int charge, int color, double ratio,
                               double minRange, double maxRange, int minStage, int maxStage) {
        return move(name, 2, speed, density, charge, color, ratio, minRange, maxRange, minStage, maxStage);
    }

    private static KiMove laser(String name, int speed, int density, int charge, int color, double ratio,
                                double minRange, double maxRange, int minStage, int maxStage) {
        return move(name, 3, speed, density, charge, color, ratio, minRange, maxRange, minStage, maxStage);
    }

    private static KiMove spiral(String name, int speed, int density, int charge, int color, double ratio,
                                 double minRange, double maxRange, int minStage, int maxStage) {
        return move(name, 4, speed, density, charge, color, ratio, minRange, maxRange, minStage, maxStage);
    }

    private static KiMove big(String name, int speed, int density, int charge, int color, double ratio,
                              double minRange, double maxRange, int minStage, int maxStage) {
        return move(name, 5, speed, density, charge, color, ratio, minRange, maxRange, minStage, maxStage);
    }

    private static KiMove barrage(String name, int speed, int density, int charge, int color, double ratio,
                                  double minRange, double maxRange, int minStage, int maxStage) {
        return move(name, 6, speed, density, charge, color, ratio, minRange, maxRange, minStage, maxStage);
    }

    private static KiMove explosion(String name, int speed, int density, int charge, int color, double ratio,
                                    double minRange, double maxRange, int minStage, int maxStage) {
        return move(name, 8, speed, density, charge, color, ratio, minRange, maxRange, minStage, maxStage);
    }

    /**
     * The common builder for all shape factories. Clamping of ratio, ranges and stages happens in
     * the KiMove constructor, not here.
     */
    private static KiMove move(String name, int type, int speed, int density, int charge, int color, double meleeRatio,
                               double minRange, double maxRange, int minStage, int maxStage) {
        return new KiMove(name, MoveKind.NATIVE_KI, type, speed, density, charge, color, meleeRatio, minRange, maxRange, minStage, maxStage);
    }

    /**
     * Used for meleeRatio. Unlike a plain min/max, it maps NaN and both infinities to lo.
     */
    private static double clamp(double v, double lo, double hi) {
        // Without this check, NaN would fail both comparisons below and pass through unchanged.
        // Positive infinity therefore also becomes lo (0.02), not hi.
        if (Double.isNaN(v) || Double.isInfinite(v)) return lo;
        // Example with lo 0.02 and hi 4.0: 0.01 gives 0.02, 1.3 gives 1.3, and 9.0 gives 4.0.
        return v < lo ? lo : (v > hi ? hi : v);
    }
}
