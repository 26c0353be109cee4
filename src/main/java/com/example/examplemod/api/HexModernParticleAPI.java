package com.example.examplemod.api;

import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * Server-side spawner of the mod's named particles, sent through the world's own particle broadcast. That broadcast
 * carries a vanilla particle name, the position, count, spread and speed: the modern types map to the nearest vanilla
 * particle, and size, colour, alpha and lifetime are not carried.
 */
public final class HexModernParticleAPI {

    private HexModernParticleAPI() {}

    public static void spawnAtAlpha(World world, String type, double x, double y, double z, int count, double spread, double speed,
                                    double size, int rgb, double alpha, int lifetime, boolean force) {
        if (!(world instanceof WorldServer)) return;
        String name = "sonic_boom".equals(type) ? "largeexplode" : "flash".equals(type) ? "fireworksSpark" : type;
        ((WorldServer) world).func_147487_a(name, x, y, z, count, spread, spread, spread, speed);
    }
}
