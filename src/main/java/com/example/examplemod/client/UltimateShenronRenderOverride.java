/*
 * Gives selected dragon entities on the client an alternate look by drawing a different dragon
 * entity in their place. When an entity of the DBC_DRAGON class joins a world where field_72995_K
 * is true, UltimateShenronVisualState decides whether to activate the upgrade. A DBC_DRAGON_2
 * entity only picks up an upgrade already active in its dimension. At render time, an active
 * dragon's normal render is cancelled and a cached NINJIN_DRAGON proxy, built by reflection once
 * per world, is copied from the original and rendered at the same spot. All of this only takes
 * effect after register() subscribes a handler.
 */
package com.example.examplemod.client;

import com.example.examplemod.compat.UltimateShenronSummonTracker;
import com.example.examplemod.compat.UltimateShenronVisualState;
import com.example.examplemod.network.PacketMainHubDragonWish;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.lang.reflect.Constructor;

import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

@SideOnly(Side.CLIENT)
public final class UltimateShenronRenderOverride {
    private static final String DBC_DRAGON = "JinRyuu.DragonBC.common.Npcs.EntityDragon";
    private static final String DBC_DRAGON_2 = "JinRyuu.DragonBC.common.Npcs.EntityDragon2";
    private static final String NINJIN_DRAGON = "hedaox.ninjinentities.entities.DBGT.EntityDragon";

    /**
     * One proxy is reused for every active dragon in the same world; getProxy rebuilds it when the
     * world changes or its field_70128_L is true.
     */
    private EntityLivingBase proxy;
    private World proxyWorld;
    /**
     * Both failure paths share this flag, so only the first failure of either kind is printed.
     */
    private boolean warned;

    private UltimateShenronRenderOverride() {
    }

    /**
     * Each call subscribes a separate instance with its own proxy cache and warning flag.
     */
    public static void register() {
        MinecraftForge.EVENT_BUS.register(new UltimateShenronRenderOverride());
    }

    @SubscribeEvent
    public void onEntityJoinWorld(EntityJoinWorldEvent event) {
        if (event == null || event.entity == null || event.world == null
                || !event.world.field_72995_K) {
            return;
        }
        Entity entity = event.entity;
        String name = entity.getClass().getName();
        // Classes are matched by exact name, so subclasses of these dragon classes are not
        // handled.
        if (DBC_DRAGON.equals(name)) {
            if (UltimateShenronVisualState.shouldUpgrade(entity, PacketMainHubDragonWish.ULTIMATE_UPGRADE_CHANCE_PERCENT)) {
                UltimateShenronVisualState.activate(entity);
                UltimateShenronSummonTracker.applyUltimateDisplayName(entity);
            } else {
                // A DBC_DRAGON that does not get the upgrade resets the shared visual state.
                UltimateShenronVisualState.clear();
            }
        } else if (DBC_DRAGON_2.equals(name)
                && UltimateShenronVisualState.isActiveInDimension(entity)) {
            UltimateShenronVisualState.activate(entity);
            UltimateShenronSummonTracker.applyUltimateDisplayName(entity);
        }
    }

    @SubscribeEvent
    public void onRenderLivingPre(RenderLivingEvent.Pre event) {
        if (event == null || event.entity == null) {
            return;
        }
        EntityLivingBase original = event.entity;
        String name = original.getClass().getName();
        if (!DBC_DRAGON.equals(name) && !DBC_DRAGON_2.equals(name)) {
            return;
        }
        if (!UltimateShenronVisualState.isActiveFor(original)) {
            return;
        }
        // If no proxy can be built, the method returns before cancelling, so the original dragon
        // still renders normally.
        EntityLivingBase visible = getProxy(original.field_70170_p);
        if (visible == null) {
            return;
        }
        syncVisualState(original, visible);
        // Cancelling happens before the delegated render, so if that render throws, nothing is
        // drawn for this dragon that frame.
        event.setCanceled(true);
        try {
            // The original's field_70177_z is passed as the yaw, and 0.0F is passed as the final
            // argument.
            RenderManager.field_78727_a.func_147940_a(visible, event.x, event.y, event.z,
                    original.field_70177_z, 0.0F);
        } catch (Throwable t) {
            if (!warned) {
                warned = true;
                System.err.println("[HexColorText] Ninjin Ultimate Shenron render delegation failed: " + t);
            }
        }
    }

    private EntityLivingBase getProxy(World world) {
        if (world == null) {
            return null;
        }
        if (proxy != null && proxyWorld == world && !proxy.field_70128_L) {
            return proxy;
        }
        // The cache is reset before reflection is tried, so after a failure proxy stays null and
        // the next call tries to build it again.
        proxy = null;
        proxyWorld = world;
        try {
            Class<?> cls = Class.forName(NINJIN_DRAGON);
            Constructor<?> ctor = cls.getConstructor(World.class);
            Object value = ctor.newInstance(world);
            // A class that loads but is not an EntityLivingBase gives null without printing a
            // warning.
            if (!(value instanceof EntityLivingBase)) {
                return null;
            }
            proxy = (EntityLivingBase) value;
            proxyWorld = world;
            return proxy;
        } catch (Throwable t) {
            if (!warned) {
                warned = true;
                System.err.println("[HexColorText] Ninjin Ultimate Shenron entity unavailable: " + t);
            }
            return null;
        }
    }

    /**
     * Copies the original's position with func_70107_b, then each paired field listed below; any
     * proxy field not listed keeps its own value.
     */
    private static void syncVisualState(EntityLivingBase from, EntityLivingBase to) {
        if (from == null || to == null) {
            return;
        }
        to.func_70107_b(from.field_70165_t, from.field_70163_u, from.field_70161_v);
        to.field_70169_q = from.field_70169_q;
        to.field_70167_r = from.field_70167_r;
        to.field_70166_s = from.field_70166_s;
        to.field_70142_S = from.field_70142_S;
        to.field_70137_T = from.field_70137_T;
        to.field_70136_U = from.field_70136_U;
        to.field_70177_z = from.field_70177_z;
        to.field_70126_B = from.field_70126_B;
        to.field_70125_A = from.field_70125_A;
        to.field_70127_C = from.field_70127_C;
        to.field_70761_aq = from.field_70761_aq;
        to.field_70760_ar = from.field_70760_ar;
        to.field_70759_as = from.field_70759_as;
        to.field_70758_at = from.field_70758_at;
        to.field_70173_aa = from.field_70173_aa;
        to.field_70754_ba = from.field_70754_ba;
        to.field_70721_aZ = from.field_70721_aZ;
        to.field_70722_aY = from.field_70722_aY;
        try {
            // Failures here are ignored so that the render can still go ahead.
            to.func_82142_c(false);
        } catch (Throwable ignored) {
        }
    }
}
