/*
 * Runs Haki sword techniques on the server from a static table of Technique rows indexed by action
 * id. A request goes from a try* method to perform, then to begin for the checks and payment, and
 * then either spawns slash-wave entities or strikes at once. Each landed hit goes through hit,
 * which passes it to HakiPoiseSystem under the type that damageType builds. Multi-phase techniques
 * share four keys in the player's entity data with tickPhases, which strikes each later phase when
 * its tick comes and clears the keys after the last phase. Only one such technique is held at a
 * time, because perform overwrites those keys; cooldowns sit in per-action keys of the same data.
 */
package com.example.examplemod.server;

import com.example.examplemod.api.HexDamageAPI;
import com.example.examplemod.entity.EntityHakiSlashWave;
import com.example.examplemod.haki.HakiProgressionAwarder;
import com.example.examplemod.haki.HakiSkillGate;
import com.example.examplemod.haki.TechniqueMasteryEffects;
import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketHakiSlashCooldownSync;
import com.example.examplemod.network.PacketWeaponHakiSlash;
import com.example.examplemod.util.HexUnifiedNBT;

import java.util.List;
import java.util.Locale;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Vec3;
import net.minecraft.world.WorldServer;

/**
 * Haki sword techniques, the actions of PacketWeaponHakiSlash. One table of per-technique numbers and one routine:
 * the gate (HakiSkillGate), a held weapon, a CDR-reduced cooldown (synced as PacketHakiSlashCooldownSync, kind = the
 * action id), Ki, then the strike: weapon damage x factor x charge, as the player, to the living entities in front
 * within reach (or slash waves thrown), each hit through HakiPoiseSystem. A multi-phase technique keeps its next
 * phase in the player's data; its tick* method (WeaponHakiDrainHandler, every player tick) strikes it.
 */
public final class WeaponHakiSlashController {
    /**
     * The action id is appended to this key, as in "HexHakiTechCooldown_3", and the value is the
     * absolute world tick when the cooldown ends, so it keeps counting while the player is
     * offline.
     */
    private static final String TAG_COOLDOWN = "HexHakiTechCooldown_";
    /**
     * Holds the full cooldown length last started for the action, so a resync while still cooling
     * reports the same bar maximum.
     */
    private static final String TAG_COOLDOWN_MAX = "HexHakiTechCooldownMax_";
    private static final String TAG_ACTION = "HexHakiTechAction";
    /**
     * Holds the zero-based index of the next phase to strike; perform stores 1 because it has
     * already struck phase 0.
     */
    private static final String TAG_PHASE = "HexHakiTechPhase";
    private static final String TAG_NEXT = "HexHakiTechNext";
    private static final String TAG_DAMAGE = "HexHakiTechDamage";
    /** Charge ticks for double damage. */
    private static final int FULL_CHARGE_TICKS = 40;

    /**
     * Indexed by action id, so ids must stay below 22; the Technique constructor fills the slots,
     * and ids missing from the static block stay null.
     */
    private static final Technique[] BY_ACTION = new Technique[22];

    /** A technique's numbers; last = the final phase's damage-type suffix ("" numbers every phase). */
    private static final class Technique {
        final int cooldown, phases, interval, waves, slashType;
        final String id, name, last, particle;
        final double kiPercent, kiMin, factor, reach, width;

        /**
         * Constructing a row registers it in BY_ACTION as a side effect, so a second row with the
         * same action id would replace the first.
         */
        Technique(int action, String id, String name, int cooldown, double kiPercent, double kiMin, double factor, double reach,
                  int phases, int interval, String last, int waves, double width, int slashType, String particle) {
            this.id = id; this.name = name; this.cooldown = cooldown; this.kiPercent = kiPercent;
            this.kiMin = kiMin; this.factor = factor; this.reach = reach; this.phases = phases; this.interval = interval;
            this.last = last; this.waves = waves; this.width = width; this.slashType = slashType; this.particle = particle;
            BY_ACTION[action] = this;
        }
    }

    static {
        //            action id                       name                     cd   ki% kiMin factor reach phases every last            waves width type particle
        new Technique(0,     "sword_slash",           "Sword Slash",           30,  2,  60,   1.0,   16,   1,     0,    "",             1,    1.2,  0,   "crit");
        new Technique(1,     "multi_slash",           "Multi Slash",           60,  3,  90,   0.7,   14,   1,     0,    "",             3,    0.9,  1,   "crit");
        new Technique(2,     "phoenix_rend",          "Phoenix Rend",          100, 4,  120,  2.2,   5,    1,     0,    "",             0,    0,    0,   "flame");
        // With 3 phases every 5 ticks and suffix "finisher", the types run dragon_rising at tick 0
        // and tick 5, then dragon_rising_finisher at tick 10.
        new Technique(3,     "dragon_rising",         "Dragon Rising",         160, 5,  150,  1.2,   4.5,  3,     5,    "finisher",     0,    0,    0,   "flame");
        new Technique(4,     "tiger_hunt",            "Tiger Hunt",            140, 5,  150,  1.8,   7,    2,     10,   "return",       0,    0,    0,   "crit");
        new Technique(6,     "lions_requiem",         "Lion's Requiem",        240, 6,  200,  2.0,   5,    2,     20,   "counter",      0,    0,    0,   "flame");
        // An empty suffix numbers the phases, so the nine strikes carry the types
        // six_paths_severance_1 to six_paths_severance_9.
        new Technique(8,     "six_paths_severance",   "Six Paths Severance",   400, 8,  300,  0.8,   6,    9,     3,    "",             0,    0,    0,   "portal");
        new Technique(10,    "trichiliocosm",         "Trichiliocosm",         600, 10, 400,  2.5,   7,    4,     6,    "",             0,    0,    0,   "witchMagic");
        new Technique(12,    "asura_mode",            "Asura Mode",            0,   10, 300,  0,     0,    1,     0,    "",             0,    0,    0,   "reddust");
        new Technique(13,    "asura_silver_mist",     "Silver Mist",           200, 6,  250,  2.4,   8,    1,     0,    "",             0,    0,    0,   "cloud");
        new Technique(15,    "asura_dead_mans_game",  "Dead Man's Game",       500, 12, 500,  4.0,   6,    1,     0,    "",             0,    0,    0,   "reddust");
        new Technique(17,    "dragon_twister",        "Dragon Twister",        300, 7,  250,  0.9,   4.5,  9,     2,    "",             0,    0,    0,   "explode");
        new Technique(19,    "pound_phoenix",         "Pound Phoenix",         120, 4,  120,  2.0,   5,    1,     0,    "",             0,    0,    0,   "lava");
        // Its single wave is thrown with slashType 3, which makes perform pass the weapon mode
        // plus one to the wave.
        new Technique(20,    "riftbreaker_crescent",  "Riftbreaker Crescent",  200, 6,  200,  2.6,   20,   1,     0,    "",             1,    2.5,  3,   "magicCrit");
        new Technique(21,    "earthsplitter_descent", "Earthsplitter Descent", 360, 8,  300,  1.5,   6,    2,     12,   "kings_burial", 0,    0,    0,   "largeexplode");
    }

    private WeaponHakiSlashController() {}

    /**
     * The techniques without a charge pass 0 charge ticks, so their damage multiplier is always
     * 1.0.
     */
    public static void trySlash(EntityPlayerMP p) { perform(p, PacketWeaponHakiSlash.ACTION_NORMAL_SLASH, 0); }
    public static void tryMultiSlash(EntityPlayerMP p) { perform(p, PacketWeaponHakiSlash.ACTION_MULTI_SLASH, 0); }
    public static void tryPhoenixRend(EntityPlayerMP p) { perform(p, PacketWeaponHakiSlash.ACTION_PHOENIX_REND, 0); }
    public static void tryDragonRising(EntityPlayerMP p) { perform(p, PacketWeaponHakiSlash.ACTION_DRAGON_RISING, 0); }
    /**
     * The charge ticks come from the caller and are clamped in perform to the range 0 to 40.
     */
    public static void tryTigerHunt(EntityPlayerMP p, int charge) { perform(p, PacketWeaponHakiSlash.ACTION_TIGER_HUNT, charge); }
    public static void tryLionsRequiem(EntityPlayerMP p, int charge) { perform(p, PacketWeaponHakiSlash.ACTION_LIONS_REQUIEM, charge); }
    public static void trySixPathsSeverance(EntityPlayerMP p, int charge) { perform(p, PacketWeaponHakiSlash.ACTION_SIX_PATHS, charge); }
    public static void tryTrichiliocosm(EntityPlayerMP p, int charge) { perform(p, PacketWeaponHakiSlash.ACTION_TRICHILIOCOSM, charge); }
    public static void tryDragonTwister(EntityPlayerMP p, int charge) { perform(p, PacketWeaponHakiSlash.ACTION_DRAGON_TWISTER, charge); }
    public static void tryPoundPhoenix(EntityPlayerMP p) { perform(p, PacketWeaponHakiSlash.ACTION_POUND_PHOENIX, 0); }
    public static void tryRiftbreakerCrescent(EntityPlayerMP p) { perform(p, PacketWeaponHakiSlash.ACTION_RIFTBREAKER_CRESCENT, 0); }
    public static void tryEarthsplitterDescent(EntityPlayerMP p) { perform(p, PacketWeaponHakiSlash.ACTION_EARTHSPLITTER_DESCENT, 0); }

    public static void spawnTigerHuntChargeFx(EntityPlayerMP p, int charge) { chargeFx(p, PacketWeaponHakiSlash.ACTION_TIGER_HUNT, charge); }
    public static void spawnLionsRequiemChargeFx(EntityPlayerMP p, int charge) { chargeFx(p, PacketWeaponHakiSlash.ACTION_LIONS_REQUIEM, charge); }
    public static void spawnSixPathsChargeFx(EntityPlayerMP p, int charge) { chargeFx(p, PacketWeaponHakiSlash.ACTION_SIX_PATHS, charge); }
    public static void spawnTrichiliocosmChargeFx(EntityPlayerMP p, int charge) { chargeFx(p, PacketWeaponHakiSlash.ACTION_TRICHILIOCOSM, charge); }
    public static void spawnDragonTwisterChargeFx(EntityPlayerMP p, int charge) { chargeFx(p, PacketWeaponHakiSlash.ACTION_DRAGON_TWISTER, charge); }

    /**
     * Each tick method only acts when the stored action matches its own, so calling all of them
     * every player tick advances at most the one running technique.
     */
    public static void tickDragonRising(EntityPlayerMP p) { tickPhases(p, PacketWeaponHakiSlash.ACTION_DRAGON_RISING); }
    public static void tickTigerHuntReturn(EntityPlayerMP p) { tickPhases(p, PacketWeaponHakiSlash.ACTION_TIGER_HUNT); }
    public static void tickLionsRequiemCounter(EntityPlayerMP p) { tickPhases(p, PacketWeaponHakiSlash.ACTION_LIONS_REQUIEM); }
    public static void tickSixPathsSeverance(EntityPlayerMP p) { tickPhases(p, PacketWeaponHakiSlash.ACTION_SIX_PATHS); }
    public static void tickTrichiliocosm(EntityPlayerMP p) { tickPhases(p, PacketWeaponHakiSlash.ACTION_TRICHILIOCOSM); }
    public static void tickDragonTwister(EntityPlayerMP p) { tickPhases(p, PacketWeaponHakiSlash.ACTION_DRAGON_TWISTER); }
    public static void tickEarthsplitterDescent(EntityPlayerMP p) { tickPhases(p, PacketWeaponHakiSlash.ACTION_EARTHSPLITTER_DESCENT); }

    /** Drops a running multi-phase technique. */
    public static void clearTransientRuntime(EntityPlayerMP p) {
        // The cooldown keys are left in place, so dropping a running technique never resets its
        // cooldown.
        NBTTagCompound data = HexUnifiedNBT.entityData(p);
        if (data == null) return;
        data.func_82580_o(TAG_ACTION);
        data.func_82580_o(TAG_PHASE);
        data.func_82580_o(TAG_NEXT);
        data.func_82580_o(TAG_DAMAGE);
    }

    /** Gate, held weapon, cooldown and Ki of an action; true when it goes ahead (Ki spent, cooldown started). */
    static boolean begin(EntityPlayerMP p, int action) {
        Technique t = BY_ACTION[action];
        // Only server-side, living players proceed, so client calls and dead players spend
        // nothing.
        if (p == null || p.field_70170_p == null || p.field_70170_p.field_72995_K || p.field_70128_L) return false;
        if (!HakiSkillGate.require(p, t.id, t.name)) return false;
        if (!WeaponHakiHelper.canApply(p.func_70694_bm())) {
            p.func_145747_a(new ChatComponentText("\u00a77[Haki] \u00a7cHold a weapon to use " + t.name + "."));
            return false;
        }
        NBTTagCompound data = HexUnifiedNBT.entityData(p);
        long now = p.field_70170_p.func_82737_E();
        // The reduced cooldown is computed here but only stored after Ki has been paid, so a
        // failed payment starts no cooldown.
        int cooldown = HakiSkillGate.applyTechniqueCooldown(p, t.id, HexCooldownReductionHelper.applyCooldownReduction(p, t.cooldown));
        long until = data.func_74763_f(TAG_COOLDOWN + action);
        // The cooldown is checked before Ki is taken, so pressing during a cooldown costs nothing.
        // For example, 50 ticks left shows "Ready in 2.5s", and the client is resynced with the
        // remaining ticks capped at the stored maximum.
        if (until > now) {
            int max = Math.max(1, data.func_74762_e(TAG_COOLDOWN_MAX + action));
            sync(p, (int) Math.min(max, until - now), max, action);
            p.func_145747_a(new ChatComponentText("\u00a75[" + t.name + "] \u00a77Ready in \u00a7f"
                    + String.format(Locale.ROOT, "%.1f", (until - now) / 20.0D) + "s\u00a77."));
            return false;
        }
        // Ki cost is ceil(max(kiMin, kiPercent% of max Ki) × the mastery multiplier). For Sword
        // Slash with a multiplier of 1, a max Ki of 10,000 costs 200, and a max Ki of 1,000 falls
        // back to the 60 minimum.
        if (!HexDBCPlayerEnergy.consumeKiScaled(p, t.kiPercent, t.kiMin, TechniqueMasteryEffects.getResourceCostMultiplier(p, t.id), true, t.name)) return false;
        // A cooldown reduced to 0, or Asura Mode's base of 0, stores nothing, so the check above
        // never blocks that action.
        if (cooldown > 0) {
            data.func_74772_a(TAG_COOLDOWN + action, now + cooldown);
            data.func_74768_a(TAG_COOLDOWN_MAX + action, cooldown);
            sync(p, cooldown, cooldown, action);
        }
        // Experience uses the unreduced base cooldown: Sword Slash gives 2 + 30/40 = 2, and
        // Trichiliocosm gives 2 + 600/40 = 17.
        HakiProgressionAwarder.awardTechniqueExp(p, t.id, 2L + t.cooldown / 40, "technique_" + t.id);
        return true;
    }

    /** The shared technique: begin, then the first strike or the waves; later phases wait in the player's data. */
    static void perform(EntityPlayerMP p, int action, int chargeTicks) {
        if (!begin(p, action)) return;
        Technique t = BY_ACTION[action];
        ItemStack held = p.func_70694_bm();
        // Charge runs linearly from 1.0 to 2.0. For example, 20 ticks gives 1 + 20/40 = 1.5, and
        // anything past 40 ticks stays at 2.0.
        double charge = 1.0D + Math.min(FULL_CHARGE_TICKS, Math.max(0, chargeTicks)) / (double) FULL_CHARGE_TICKS;
        // Weapon damage has a floor of 1. A weapon of 8 gives Dragon Rising 8 × 1.2 × 1.0 = 9.6
        // per phase, and gives Tiger Hunt charged 40 ticks 8 × 1.8 × 2.0 = 28.8.
        float damage = (float) (Math.max(1.0D, HexDamageAPI.getAttackDamage(held)) * t.factor * charge);
        if (t.waves > 0) {
            Vec3 look = p.func_70040_Z();
            for (int i = 0; i < t.waves; i++) {
                // The waves fan out 15 degrees apart around the look direction: 3 waves aim at
                // -15, 0 and +15 degrees, and 1 wave aims straight ahead.
                double a = Math.toRadians((i - (t.waves - 1) / 2.0D) * 15.0D);
                // Rotates the horizontal part of the look vector about the vertical axis and keeps
                // its vertical part unchanged.
                double dx = look.field_72450_a * Math.cos(a) - look.field_72449_c * Math.sin(a);
                double dz = look.field_72450_a * Math.sin(a) + look.field_72449_c * Math.cos(a);
                int mode = WeaponHakiHelper.getMode(held);
                p.field_70170_p.func_72838_d(new EntityHakiSlashWave(p.field_70170_p, p, dx, look.field_72448_b, dz, damage, (float) t.width,
                        t.reach, t.slashType, t.slashType == 3 ? mode + 1 : mode, WeaponHakiHelper.isHakaiEnabled(held), damageType(p, t, 0)));
            }
            // Wave techniques return before any phase state is stored, so the waves carry all of
            // their damage themselves.
            return;
        }
        strike(p, t, 0, damage);
        // The damage is fixed when the technique starts and stored with the phase state, so later
        // phases ignore any weapon swap or charge change.
        if (t.phases > 1) {
            NBTTagCompound data = HexUnifiedNBT.entityData(p);
            data.func_74774_a(TAG_ACTION, (byte) action);
            data.func_74768_a(TAG_PHASE, 1);
            data.func_74772_a(TAG_NEXT, p.field_70170_p.func_82737_E() + t.interval);
            data.func_74776_a(TAG_DAMAGE, damage);
        }
    }

    private static void tickPhases(EntityPlayerMP p, int action) {
        if (p == null || p.field_70170_p == null || p.field_70170_p.field_72995_K) return;
        NBTTagCompound data = HexUnifiedNBT.entityData(p);
        // The action is read back as a byte, which matches because perform stores it as (byte)
        // action and every id fits in a byte.
        if (!data.func_74764_b(TAG_ACTION) || data.func_74771_c(TAG_ACTION) != action) return;
        long now = p.field_70170_p.func_82737_E();
        if (now < data.func_74763_f(TAG_NEXT)) return;
        Technique t = BY_ACTION[action];
        int phase = data.func_74762_e(TAG_PHASE);
        // A dead player deals no further phase, but the state is still cleared below so nothing
        // resumes after respawn.
        if (!p.field_70128_L) strike(p, t, phase, data.func_74760_g(TAG_DAMAGE));
        if (p.field_70128_L || phase + 1 >= t.phases) {
            clearTransientRuntime(p);
        } else {
            data.func_74768_a(TAG_PHASE, phase + 1);
            // Each next phase is timed from this tick, so a late tick delays the later phases
            // rather than bunching them together.
            data.func_74772_a(TAG_NEXT, now + t.interval);
        }
    }

    /** One phase: every living entity in front (within 60 degrees of the look) within reach is hit. */
    private static void strike(EntityPlayerMP p, Technique t, int phase, float damage) {
        String type = damageType(p, t, phase);
        Vec3 look = p.func_70040_Z();
        double ex = p.field_70165_t, ey = p.field_70163_u + p.func_70047_e(), ez = p.field_70161_v;
        // The box query is only a coarse filter; the exact distance and angle tests below decide
        // the hit.
        List<?> list = p.field_70170_p.func_72872_a(EntityLivingBase.class, p.field_70121_D.func_72314_b(t.reach, t.reach, t.reach));
        for (Object o : list) {
            EntityLivingBase e = (EntityLivingBase) o;
            if (e == p || e.field_70128_L) continue;
            // Distance is measured from the player's eyes to the target's mid-height.
            double dx = e.field_70165_t - ex, dy = e.field_70163_u + e.field_70131_O * 0.5D - ey, dz = e.field_70161_v - ez;
            double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Reach is extended by the target's width, so a wide target can be hit slightly beyond
            // the listed reach.
            if (d > t.reach + e.field_70130_N) continue;
            // A dot product of at least 0.5 against the unit look vector means within 60 degrees.
            // Targets within 0.5 blocks skip the angle test and are always hit.
            if (d > 0.5D && (dx * look.field_72450_a + dy * look.field_72448_b + dz * look.field_72449_c) / d < 0.5D) continue;
            hit(p, e, damage, type);
        }
        // Particles spawn two blocks ahead horizontally and slightly below eye level, whether or
        // not anything was hit.
        if (p.field_70170_p instanceof WorldServer) {
            ((WorldServer) p.field_70170_p).func_147487_a(t.particle, ex + look.field_72450_a * 2.0D, ey - 0.3D,
                    ez + look.field_72449_c * 2.0D, 12, 0.8D, 0.4D, 0.8D, 0.05D);
        }
    }

    /** A technique hit: damage as the player, then poise damage of that type when it landed. */
    public static boolean hit(EntityPlayer p, EntityLivingBase target, float damage, String type) {
        // Poise is only applied when attackEntityFrom returns true, so a refused hit, such as one
        // during invulnerability ticks, deals no poise damage.
        if (!target.func_70097_a(DamageSource.func_76365_a(p), damage)) return false;
        HakiPoiseSystem.applyTechniqueHit(p, target, type);
        return true;
    }

    /** The HakiPoiseSystem damage type of a phase: the id, the final phase's suffix or the phase number; Asura marks it. */
    private static String damageType(EntityPlayer p, Technique t, int phase) {
        // Single-phase techniques use the bare id. Multi-phase techniques with an empty suffix use
        // id_N with N from 1, and the others use the bare id except on their final phase, which
        // becomes id_suffix.
        String type = t.phases <= 1 ? t.id
                : t.last.length() == 0 ? t.id + "_" + (phase + 1)
                : phase == t.phases - 1 ? t.id + "_" + t.last : t.id;
        // When Asura Mode is active, "hexasura_" is put in front of every type, which gives, for
        // example, hexasura_dragon_rising_finisher.
        return AsuraModeController.isActive(p) ? "hexasura_" + type : type;
    }

    /** Charging: the technique's particles around the player, more with the charge. */
    static void chargeFx(EntityPlayerMP p, int action, int chargeTicks) {
        Technique t = BY_ACTION[action];
        // Uses canUse rather than require, so charging sends no chat warnings and spends nothing.
        if (p == null || !(p.field_70170_p instanceof WorldServer) || !HakiSkillGate.canUse(p, t.id) || !WeaponHakiHelper.canApply(p.func_70694_bm())) return;
        ((WorldServer) p.field_70170_p).func_147487_a(t.particle, p.field_70165_t, p.field_70163_u + 1.0D, p.field_70161_v,
                4 + Math.min(FULL_CHARGE_TICKS, Math.max(0, chargeTicks)) / 2, 0.6D, 0.8D, 0.6D, 0.02D);
    }

    static void sync(EntityPlayerMP p, int remaining, int max, int kind) {
        // Nothing is sent while the network channel is null; the cooldown still applies on the
        // server.
        if (HexFracNet.CHANNEL != null) HexFracNet.CHANNEL.sendTo(new PacketHakiSlashCooldownSync(remaining, max, kind), p);
    }
}
