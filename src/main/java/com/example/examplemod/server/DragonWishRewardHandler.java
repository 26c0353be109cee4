/*
 * Grants dragon wish rewards on the server: haki and sword EXP, JRMC Training Points, and timed
 * all-stat buffs, with each timed buff tracked in an NBT compound under the player's persisted
 * data. Stat and TP changes first go through JRMC's static getInt/setInt, found by reflection, and
 * fall back to a DBC player object reached through the CustomNPCs API. The player tick handler
 * expires buffs once their end world time passes and regularly resends the remaining time to the
 * client, and death removes both buffs. Removal subtracts the granted amount only from tags
 * stamped with the current apply version, so grant and removal must go through the same tag.
 * Reflection lookups are cached in static fields after one scan.
 */
package com.example.examplemod.server;

import com.example.examplemod.api.HexScriptEntity;
import com.example.examplemod.haki.HakiMasteryData;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketDragonWishBuffSync;
import com.example.examplemod.network.PacketNativeShenronUpgradeRequest;
import com.example.examplemod.util.HexUnifiedNBT;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Locale;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public final class DragonWishRewardHandler {
    /**
     * Each dragon (Earth for Shenron, Namek for Porunga) has its own compound under TAG_ROOT,
     * holding the active flag, amount, full duration, end world time and apply version.
     */
    private static final String TAG_ROOT = "HexDragonWishBuffs";
    private static final String TAG_EARTH = "Earth";
    private static final String TAG_NAMEK = "Namek";
    private static final String TAG_ACTIVE = "Active";
    private static final String TAG_AMOUNT = "Amount";
    private static final String TAG_MAX = "MaxTicks";
    private static final String TAG_END = "EndWorldTime";
    private static final String TAG_APPLY_VERSION = "ApplyVersion";
    /**
     * On removal, a buff whose tag has a lower or missing apply version is only cleared, and its
     * amount is not subtracted from the stats.
     */
    private static final int APPLY_VERSION_NATIVE_INT_KEYS = 2;

    /**
     * JRMC player int keys, read and written through the reflected getInt/setInt; a stat wish adds
     * the same amount to each of the five stat keys.
     */
    private static final String JRM_TP_KEY = "jrmcTpint";
    private static final String[] JRM_WISH_STAT_KEYS = {
        "jrmcStrI",
        "jrmcDexI",
        "jrmcCnsI",
        "jrmcWilI",
        "jrmcCncI"
    };

    /**
     * Filled once by scanReflection and stay null after a failed scan; the scanned flag stops any
     * rescan.
     */
    private static Method npcApiInstance;
    private static Method npcGetIEntity;
    private static boolean reflectionScanned;

    /**
     * Filled once by ensureJrmReflection, with the same one-scan rule as the CustomNPCs lookups.
     */
    private static Method jrmGetInt;
    private static Method jrmSetInt;
    private static boolean jrmReflectionScanned;

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Null worlds and client-side worlds are skipped, so NBT and stats change only on the
        // server side.
        if (event == null || event.player == null || event.player.field_70170_p == null || event.player.field_70170_p.field_72995_K) return;
        if (event.phase != TickEvent.Phase.END) return;

        if (event.player instanceof EntityPlayerMP) {
            // Pending upgrade requests are ticked on every END phase, before the once-per-second
            // throttle below.
            PacketNativeShenronUpgradeRequest.tickPending((EntityPlayerMP) event.player);
        }

        // Expiry is checked once every 20 ticks, so a buff may outlive its end world time by up to
        // 19 ticks.
        if (event.player.field_70173_aa % 20 != 0) return;

        expireIfNeeded(event.player, TAG_EARTH, "Shenron");
        expireIfNeeded(event.player, TAG_NAMEK, "Porunga");

        // Runs after the expiry checks, so a buff that has just expired is not resent; every 40
        // ticks the client timers are realigned with server world time.
        if (event.player.field_70173_aa % 40 == 0) {
            syncActiveBuff(event.player, TAG_EARTH, 1);
            syncActiveBuff(event.player, TAG_NAMEK, 2);
        }
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        if (event == null || !(event.entityLiving instanceof EntityPlayer)) return;
        EntityPlayer player = (EntityPlayer) event.entityLiving;
        if (player.field_70170_p == null || player.field_70170_p.field_72995_K) return;
        // Both buffs are subtracted and deactivated but their compounds are kept; the
        // zero-remaining packets with max 1 clear the client display.
        removeBuff(player, TAG_EARTH, false);
        removeBuff(player, TAG_NAMEK, false);
        syncBuff(player, 1, 0, 1, 0);
        syncBuff(player, 2, 0, 1, 0);
    }

    /**
     * Every unlocked haki track gets the full hakiExp, and only when no track is unlocked does the
     * EXP go to armament awakening. For example, hakiExp 500 with 3 unlocked tracks adds 500 to
     * each track and reports "500 Haki EXP to 3 unlocked tracks". Non-positive amounts are not
     * granted, yet the chat line still shows them, clamped to 0 by format.
     */
    public static void grantHakiAndSwordExp(final EntityPlayer player, final long hakiExp, final long swordExp, final String dragonName) {
        if (player == null) return;
        int rewardedTracks = 0;
        if (hakiExp > 0L) {
            String[] tracks = HakiMasteryData.getTrackIds();
            for (int i = 0; i < tracks.length; i++) {
                String track = tracks[i];
                if (!HakiMasteryData.isTrackUnlocked(player, track)) continue;
                HakiMasteryData.addMasteryExp(player, track, hakiExp, "dragon_ball_wish");
                rewardedTracks++;
            }

            if (rewardedTracks <= 0) {
                HakiMasteryData.addArmamentAwakeningExp(player, hakiExp, "dragon_ball_wish");
            }
        }
        if (swordExp > 0L) {
            HakiMasteryData.addSwordStyleExp(player, swordExp, "dragon_ball_wish");
        }

        String hakiText = rewardedTracks > 0
            ? format(hakiExp) + " Haki EXP to " + rewardedTracks + " unlocked track" + (rewardedTracks == 1 ? "" : "s")
            : format(hakiExp) + " Armament awakening EXP";

        sendHyper(player, "<shadow #090014><grad #FFE66D #4FD8FF #B84DFF #FF4FD8 scroll=0.30>[" + dragonName + "]</grad></shadow> §aGranted §f" + hakiText + "§a and §f" + format(swordExp) + " Sword EXP§a.");
    }

    /**
     * Replaces any active buff from the same dragon: the old amount is subtracted first, so two
     * wishes from one dragon never stack. Returns false and leaves the buff inactive if the stats
     * cannot be changed. The Earth and Namek buffs are independent and can be active together.
     */
    public static boolean grantStatBuff(final EntityPlayer player, final boolean namek, final int amount, final int durationTicks) {
        if (player == null || amount <= 0 || durationTicks <= 0) return false;
        String key = namek ? TAG_NAMEK : TAG_EARTH;
        removeBuff(player, key, false);
        if (!modifyAllAttributes(player, amount)) {
            player.func_145747_a(new ChatComponentText("§c[Dragon Wish] Could not apply the DBC/JRMC stat wish."));
            return false;
        }

        // Written only after the stats changed, so the tag never records an amount that was not
        // applied.
        NBTTagCompound tag = getBuffTag(player, key, true);
        tag.func_74757_a(TAG_ACTIVE, true);
        tag.func_74768_a(TAG_AMOUNT, amount);
        tag.func_74768_a(TAG_MAX, durationTicks);
        // End is an absolute world time: at world time 1000 with 8400 ticks the buff ends at 9400.
        tag.func_74772_a(TAG_END, player.field_70170_p.func_82737_E() + durationTicks);
        tag.func_74768_a(TAG_APPLY_VERSION, APPLY_VERSION_NATIVE_INT_KEYS);
        // Buff id 2 is Namek and 1 is Earth, the same mapping buffIdForKey uses.
        syncBuff(player, namek ? 2 : 1, durationTicks, durationTicks, amount);

        String dragon = namek
            ? "<shadow #03140B><grad #7CFF6B #4FD8FF #FFE66D scroll=0.28>[Porunga]</grad></shadow>"
            : "<shadow #071020><grad #4FD8FF #FFE66D #FF8A3D scroll=0.28>[Shenron]</grad></shadow>";
        sendHyper(player, dragon + " §aGranted §f+" + format(amount) + " to STR/DEX/CON/WIL/SPI §afor §f7 minutes§a.");
        return true;
    }

    /**
     * Resolves the player from a script wrapper and rounds the remaining ticks up to whole
     * seconds: 21 ticks give (21 + 19) / 20 = 2 and 20 ticks give 1. Returns 0 when the player or
     * world is missing or the buff is inactive or past its end.
     */
    public static int getRemainingSeconds(final Object playerWrapper, final boolean namek) {
        EntityPlayer player = HexScriptEntity.playerMP(playerWrapper);
        if (player == null || player.field_70170_p == null) return 0;
        NBTTagCompound tag = getBuffTag(player, namek ? TAG_NAMEK : TAG_EARTH, false);
        if (tag == null || !tag.func_74767_n(TAG_ACTIVE)) return 0;
        long remaining = tag.func_74763_f(TAG_END) - player.field_70170_p.func_82737_E();
        if (remaining <= 0L) return 0;
        long seconds = (remaining + 19L) / 20L;
        return seconds > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) seconds;
    }

    public static boolean grantTp(final EntityPlayer player, final int amount, final String dragonName) {
        if (player == null || amount <= 0) return false;
        // Short-circuits, so the DBC wrapper is tried only when the native JRMC write fails, and
        // TP is never added twice.
        if (!grantTpNativeJrm(player, amount) && !grantTpWrapper(player, amount)) {
            player.func_145747_a(new ChatComponentText("§c[Dragon Wish] Could not apply JRMC Training Points."));
            return false;
        }
        sendHyper(player, "<shadow #090014><grad #FFE66D #4FD8FF #B84DFF scroll=0.30>[" + dragonName + "]</grad></shadow> §aGranted §f" + format(amount) + " Training Points§a.");
        return true;
    }

    /**
     * An end of 0 or less counts as expired. Unlike death, expiry drops the whole compound
     * (clearTag true) after subtracting the stats.
     */
    private static void expireIfNeeded(EntityPlayer player, String key, String dragonName) {
        NBTTagCompound tag = getBuffTag(player, key, false);
        if (tag == null || !tag.func_74767_n(TAG_ACTIVE)) return;
        long end = tag.func_74763_f(TAG_END);
        if (end <= 0L || player.field_70170_p.func_82737_E() >= end) {
            removeBuff(player, key, true);
            syncBuff(player, buffIdForKey(key), 0, 1, 0);
            player.func_145747_a(new ChatComponentText("§c[" + dragonName + "] Your temporary all-stat wish has ended."));
        }
    }

    /**
     * Does nothing when the buff is inactive, so repeated calls such as death followed by expiry
     * never subtract twice. Resets every field. With clearTag it also removes the dragon's
     * compound from the root.
     */
    private static void removeBuff(EntityPlayer player, String key, boolean clearTag) {
        NBTTagCompound tag = getBuffTag(player, key, false);
        if (tag == null || !tag.func_74767_n(TAG_ACTIVE)) return;
        int amount = Math.max(0, tag.func_74762_e(TAG_AMOUNT));
        int applyVersion = tag.func_74762_e(TAG_APPLY_VERSION);
        if (amount > 0 && applyVersion >= APPLY_VERSION_NATIVE_INT_KEYS) {
            // Uses the same native-then-wrapper path as the grant, with a negative amount.
            modifyAllAttributes(player, -amount);
        }
        tag.func_74757_a(TAG_ACTIVE, false);
        tag.func_74768_a(TAG_AMOUNT, 0);
        tag.func_74768_a(TAG_MAX, 0);
        tag.func_74772_a(TAG_END, 0L);
        tag.func_82580_o(TAG_APPLY_VERSION);
        if (clearTag) {
            NBTTagCompound root = getRoot(player, false);
            if (root != null) root.func_82580_o(key);
        }
    }

    private static int buffIdForKey(String key) {
        return TAG_NAMEK.equals(key) ? 2 : 1;
    }

    /**
     * Sends only for an active buff with time left. Remaining ticks are clamped to int, and max is
     * raised to at least remaining: 5000 left of 8400 sends (5000, 8400), while a tag with max 0
     * sends (5000, 5000).
     */
    private static void syncActiveBuff(EntityPlayer player, String key, int buffId) {
        if (player == null || player.field_70170_p == null) return;
        NBTTagCompound tag = getBuffTag(player, key, false);
        if (tag == null || !tag.func_74767_n(TAG_ACTIVE)) return;
        long remainingLong = tag.func_74763_f(TAG_END) - player.field_70170_p.func_82737_E();
        if (remainingLong <= 0L) return;
        int remaining = remainingLong > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) remainingLong;
        int amount = Math.max(0, tag.func_74762_e(TAG_AMOUNT));
        int max = Math.max(remaining, tag.func_74762_e(TAG_MAX));
        syncBuff(player, buffId, remaining, max, amount);
    }

    /**
     * Quietly does nothing for non-MP players, when the channel is unset, or when sending throws.
     * Max is raised to at least 1, so the clear packets carry 1.
     */
    private static void syncBuff(EntityPlayer player, int buffId, int remainingTicks, int maxTicks, int amount) {
        if (!(player instanceof EntityPlayerMP) || HexFracNet.CHANNEL == null) return;
        try {
            HexFracNet.CHANNEL.sendTo(new PacketDragonWishBuffSync(buffId, remainingTicks, Math.max(1, maxTicks), amount), (EntityPlayerMP) player);
        } catch (Throwable ignored) {
        }
    }

    private static boolean modifyAllAttributes(EntityPlayer player, int amount) {
        if (modifyNativeJrmWishAttributes(player, amount)) return true;
        return modifyAllAttributesWrapper(player, amount);
    }

    private static boolean modifyAllAttributesWrapper(EntityPlayer player, int amount) {
        Object dbc = getDbcWrapper(player);
        if (dbc == null) return false;
        try {
            Method method = dbc.getClass().getMethod("modifyAllAttributes", int[].class, boolean.class);
            // Six-entry delta for the DBC wrapper; the fifth entry stays 0 and the other five get
            // the amount.
            int[] delta = new int[]{amount, amount, amount, amount, 0, amount};
            method.invoke(dbc, delta, Boolean.FALSE);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Adds amount to each stat in long arithmetic and clamps it to the range 0 to
     * Integer.MAX_VALUE: current 3 with amount -5 stores 0. Returns true if at least one write
     * succeeded. An amount of 0 returns false, so the wrapper path is tried instead.
     */
    private static boolean modifyNativeJrmWishAttributes(EntityPlayer player, int amount) {
        if (player == null || amount == 0) return false;
        if (!ensureJrmReflection()) return false;
        boolean changed = false;
        for (int i = 0; i < JRM_WISH_STAT_KEYS.length; i++) {
            String key = JRM_WISH_STAT_KEYS[i];
            int current = getJrmInt(player, key, 0);
            long next = (long) current + amount;
            if (next < 0L) next = 0L;
            if (next > Integer.MAX_VALUE) next = Integer.MAX_VALUE;
            changed |= setJrmInt(player, key, (int) next);
        }
        return changed;
    }

    private static boolean grantTpNativeJrm(EntityPlayer player, int amount) {
        if (player == null || amount <= 0) return false;
        if (!ensureJrmReflection()) return false;
        // A failed read counts as 0, so the write can set TP to just the granted amount.
        int current = getJrmInt(player, JRM_TP_KEY, 0);
        long next = (long) current + amount;
        // Caps at Integer.MAX_VALUE: 2,147,483,000 plus 1,000 gives 2,147,483,647.
        int next32 = next > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) next;
        return setJrmInt(player, JRM_TP_KEY, next32);
    }

    /**
     * Reads TP, treating a non-number result as 0, then writes back the capped sum. Any reflection
     * failure returns false.
     */
    private static boolean grantTpWrapper(EntityPlayer player, int amount) {
        Object dbc = getDbcWrapper(player);
        if (dbc == null) return false;
        try {
            Method get = dbc.getClass().getMethod("getTP");
            Object raw = get.invoke(dbc);
            int current = raw instanceof Number ? ((Number) raw).intValue() : 0;
            Method set = dbc.getClass().getMethod("setTP", int.class);
            long next = (long) current + amount;
            int next32 = next > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) next;
            set.invoke(dbc, next32);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Scans the public static methods of JRMCoreH once, for getInt(player-type, String) and
     * setInt(int, player-type, String). Later calls return the cached result, so a class that was
     * missing at the first call is never looked up again.
     */
    private static boolean ensureJrmReflection() {
        if (jrmReflectionScanned) return jrmGetInt != null && jrmSetInt != null;
        jrmReflectionScanned = true;
        try {
            Class<?> helper = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            Method[] methods = helper.getMethods();
            for (int i = 0; i < methods.length; i++) {
                Method method = methods[i];
                if (!Modifier.isStatic(method.getModifiers())) continue;
                Class<?>[] params = method.getParameterTypes();
                if ("getInt".equals(method.getName()) && params.length == 2 && EntityPlayer.class.isAssignableFrom(params[0]) && params[1] == String.class) {
                    jrmGetInt = method;
                }
                if ("setInt".equals(method.getName()) && params.length == 3 && params[0] == int.class && EntityPlayer.class.isAssignableFrom(params[1]) && params[2] == String.class) {
                    jrmSetInt = method;
                }
            }
        } catch (Throwable ignored) {
            jrmGetInt = null;
            jrmSetInt = null;
        }
        return jrmGetInt != null && jrmSetInt != null;
    }

    /**
     * Returns the fallback when reflection is unavailable, the call throws, or the result is not a
     * Number.
     */
    private static int getJrmInt(EntityPlayer player, String key, int fallback) {
        if (player == null || key == null || !ensureJrmReflection()) return fallback;
        try {
            Object raw = jrmGetInt.invoke(null, player, key);
            if (!(raw instanceof Number)) return fallback;
            return ((Number) raw).intValue();
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    private static boolean setJrmInt(EntityPlayer player, String key, int value) {
        if (player == null || key == null || !ensureJrmReflection()) return false;
        try {
            // Arguments go in the order value, player, key, the setInt signature matched by the
            // scan.
            jrmSetInt.invoke(null, value, player, key);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Follows NpcAPI.Instance(), then getIEntity(player), then getDBCPlayer() on the wrapped
     * entity; a null or a failure at any step returns null.
     */
    private static Object getDbcWrapper(EntityPlayer player) {
        if (player == null) return null;
        try {
            scanReflection();
            if (npcApiInstance == null || npcGetIEntity == null) return null;
            Object api = npcApiInstance.invoke(null);
            Object wrapped = npcGetIEntity.invoke(api, player);
            if (wrapped == null) return null;
            Method getDbc = wrapped.getClass().getMethod("getDBCPlayer");
            return getDbc.invoke(wrapped);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static void scanReflection() {
        if (reflectionScanned) return;
        reflectionScanned = true;
        try {
            Class<?> apiClass = Class.forName("noppes.npcs.api.NpcAPI");
            npcApiInstance = apiClass.getMethod("Instance");
            Method[] methods = apiClass.getMethods();
            for (int i = 0; i < methods.length; i++) {
                Method method = methods[i];
                Class<?>[] params = method.getParameterTypes();
                // The parameter type must accept an EntityPlayer argument, that is EntityPlayer or
                // a supertype; the scan stops at the first match.
                if ("getIEntity".equals(method.getName()) && params.length == 1 && params[0].isAssignableFrom(EntityPlayer.class)) {
                    npcGetIEntity = method;
                    return;
                }
            }
        } catch (Throwable ignored) {
            npcApiInstance = null;
            npcGetIEntity = null;
        }
    }

    /**
     * Type 10 is the NBT compound id. With create false, missing levels return null instead of
     * adding empty compounds, so read-only callers leave no trace.
     */
    private static NBTTagCompound getBuffTag(EntityPlayer player, String key, boolean create) {
        NBTTagCompound root = getRoot(player, create);
        if (root == null) return null;
        if (!root.func_150297_b(key, 10)) {
            if (!create) return null;
            root.func_74782_a(key, new NBTTagCompound());
        }
        return root.func_74775_l(key);
    }

    /**
     * The buff root sits under the standard PlayerPersisted compound of the data that
     * HexUnifiedNBT.entityData returns, and each missing level is created only when create is
     * true.
     */
    private static NBTTagCompound getRoot(EntityPlayer player, boolean create) {
        if (player == null) return null;

        NBTTagCompound entity = HexUnifiedNBT.entityData(player);
        if (!entity.func_150297_b("PlayerPersisted", 10)) {
            if (!create) return null;
            entity.func_74782_a("PlayerPersisted", new NBTTagCompound());
        }
        NBTTagCompound persisted = entity.func_74775_l("PlayerPersisted");
        if (!persisted.func_150297_b(TAG_ROOT, 10)) {
            if (!create) return null;
            persisted.func_74782_a(TAG_ROOT, new NBTTagCompound());
        }
        return persisted.func_74775_l(TAG_ROOT);
    }

    private static void sendHyper(final EntityPlayer player, final String message) {
        // The appended reset code keeps colour codes from carrying past this message.
        if (player != null) player.func_145747_a(new ChatComponentText(message + "§r"));
    }

    private static String format(final long value) {
        // US digit grouping with negatives shown as 0: 1234567 becomes "1,234,567" and -5 becomes
        // "0".
        return String.format(Locale.US, "%,d", Long.valueOf(Math.max(0L, value)));
    }
}
