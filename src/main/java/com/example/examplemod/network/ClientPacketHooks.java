package com.example.examplemod.network;

import com.example.examplemod.util.HexUnifiedNBT;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/**
 * Client side of the sync packets: runs work on the client thread and reaches the client player's data. Reflection
 * keeps client classes out of the packets, as the other packets of this package do.
 */
final class ClientPacketHooks {

    private ClientPacketHooks() {}

    static Object minecraft() throws Exception {
        Class<?> fmlClient = Class.forName("cpw.mods.fml.client.FMLClientHandler");
        Object inst = fmlClient.getMethod("instance").invoke(null);
        return fmlClient.getMethod("getClient").invoke(inst);
    }

    static void run(Runnable task) {
        try {
            Object mc = minecraft();
            try {
                mc.getClass().getMethod("func_152344_a", Runnable.class).invoke(mc, task);
            } catch (Throwable t) {
                task.run();
            }
        } catch (Throwable ignored) {
        }
    }

    /** The client player's Hex data, or null. */
    static NBTTagCompound playerData() {
        try {
            Object mc = minecraft();
            Object player = mc.getClass().getField("field_71439_g").get(mc);
            return player instanceof Entity ? HexUnifiedNBT.entityData((Entity) player) : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /** The client world, or null. */
    static World world() {
        try {
            Object mc = minecraft();
            Object w = mc.getClass().getField("field_71441_e").get(mc);
            return w instanceof World ? (World) w : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /** Stores a synced countdown (remaining/max ticks, stamped with the client world time) under prefix + suffix. */
    static void storeCountdown(final String prefix, final int remaining, final int max) {
        run(new Runnable() {
            @Override
            public void run() {
                NBTTagCompound tag = playerData();
                World w = world();
                if (tag == null) return;
                if (remaining <= 0) {
                    tag.func_82580_o(prefix + "Remaining");
                    tag.func_82580_o(prefix + "Max");
                    tag.func_82580_o(prefix + "Stamp");
                    return;
                }
                tag.func_74768_a(prefix + "Remaining", remaining);
                tag.func_74768_a(prefix + "Max", Math.max(1, max));
                tag.func_74772_a(prefix + "Stamp", w == null ? 0L : w.func_82737_E());
            }
        });
    }
}
