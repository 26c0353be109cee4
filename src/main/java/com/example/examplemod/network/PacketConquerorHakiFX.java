/*
 * Builds one of three particle effects on the server and sends it to clients within 64 blocks of a
 * point. The client handler replays it as coloured reddust particles in the client world. All
 * three kinds share one fixed wire layout, so fields a kind does not use are still written and
 * read. The send helpers do nothing unless they are given a server world and the channel exists.
 */
package com.example.examplemod.network;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;
import net.minecraft.entity.Entity;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * Server-to-client Conqueror's Haki visuals: a pressure burst (a ring of the given radius), an "overwhelmed" aura on
 * a target for some ticks, or a clash beam between two casters. Clients within 64 blocks draw them as particles.
 */
public class PacketConquerorHakiFX implements IMessage {

    public static final int KIND_BURST = 0;
    public static final int KIND_OVERWHELMED = 1;
    /**
     * The kind goes on the wire as a single byte.
     */
    public static final int KIND_CLASH = 2;

    private int kind;
    /**
     * The second point is only set for a clash; the other kinds leave it at zero.
     */
    private double x1, y1, z1, x2, y2, z2;
    /**
     * entityId is only meaningful for the overwhelmed kind.
     */
    private int rgbA, rgbB, ticks, entityId;
    private float radius;

    public PacketConquerorHakiFX() {
    }

    public static void sendBurst(World w, double x, double y, double z, int primaryRgb, int accentRgb, float radius, int ticks) {
        PacketConquerorHakiFX p = new PacketConquerorHakiFX();
        p.kind = KIND_BURST; p.x1 = x; p.y1 = y; p.z1 = z; p.rgbA = primaryRgb; p.rgbB = accentRgb; p.radius = radius; p.ticks = ticks;
        send(w, p, x, y, z);
    }

    public static void sendOverwhelmed(World w, Entity target, int primaryRgb, int accentRgb, int ticks) {
        if (target == null) return;
        PacketConquerorHakiFX p = new PacketConquerorHakiFX();
        // The target's current position is sent too, as the fallback for a client that does not
        // know the entity.
        p.kind = KIND_OVERWHELMED; p.entityId = target.func_145782_y(); p.x1 = target.field_70165_t; p.y1 = target.field_70163_u; p.z1 = target.field_70161_v;
        p.rgbA = primaryRgb; p.rgbB = accentRgb; p.ticks = ticks;
        send(w, p, p.x1, p.y1, p.z1);
    }

    public static void sendClash(World w, double x1, double y1, double z1, double x2, double y2, double z2, int rgbA, int rgbB, int ticks) {
        PacketConquerorHakiFX p = new PacketConquerorHakiFX();
        p.kind = KIND_CLASH; p.x1 = x1; p.y1 = y1; p.z1 = z1; p.x2 = x2; p.y2 = y2; p.z2 = z2; p.rgbA = rgbA; p.rgbB = rgbB; p.ticks = ticks;
        // Clients are chosen around the midpoint, so a client near one end of a long beam can be
        // out of range.
        send(w, p, (x1 + x2) / 2.0D, (y1 + y2) / 2.0D, (z1 + z2) / 2.0D);
    }

    private static void send(World w, PacketConquerorHakiFX p, double x, double y, double z) {
        // Returns quietly on a client world, or while the channel is not set up.
        if (!(w instanceof WorldServer) || w.field_72995_K || HexFracNet.CHANNEL == null) return;
        HexFracNet.CHANNEL.sendToAllAround(p, new NetworkRegistry.TargetPoint(w.field_73011_w.field_76574_g, x, y, z, 64.0D));
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // The read order has to match toBytes field for field: one byte, six doubles, four ints
        // and a float, 69 bytes in all.
        kind = buf.readByte();
        x1 = buf.readDouble(); y1 = buf.readDouble(); z1 = buf.readDouble();
        x2 = buf.readDouble(); y2 = buf.readDouble(); z2 = buf.readDouble();
        rgbA = buf.readInt(); rgbB = buf.readInt(); ticks = buf.readInt(); entityId = buf.readInt();
        radius = buf.readFloat();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeByte(kind);
        buf.writeDouble(x1); buf.writeDouble(y1); buf.writeDouble(z1);
        buf.writeDouble(x2); buf.writeDouble(y2); buf.writeDouble(z2);
        buf.writeInt(rgbA); buf.writeInt(rgbB); buf.writeInt(ticks); buf.writeInt(entityId);
        buf.writeFloat(radius);
    }

    /** Coloured dust ("reddust" with the colour as its velocity, as vanilla does) at one point. */
    private static void dust(World w, double x, double y, double z, int rgb) {
        // Each colour channel becomes 0 to 1; for example 0xFF8000 gives 1.0, 0.502 and 0.0.
        w.func_72869_a("reddust", x, y, z, ((rgb >> 16) & 255) / 255.0D, ((rgb >> 8) & 255) / 255.0D, (rgb & 255) / 255.0D);
    }

    public static class Handler implements IMessageHandler<PacketConquerorHakiFX, IMessage> {
        @Override
        public IMessage onMessage(final PacketConquerorHakiFX msg, MessageContext ctx) {
            // Particles are spawned inside ClientPacketHooks.run, and nothing is drawn if no
            // client world is available.
            ClientPacketHooks.run(new Runnable() {
                @Override
                public void run() {
                    World w = ClientPacketHooks.world();
                    if (w == null) return;
                    if (msg.kind == KIND_BURST) {
                        // The ring gets four points per block of radius with a minimum of 12,
                        // alternating the two colours. For example, radius 5 gives 20 points
                        // spaced 18 degrees apart.
                        int n = Math.max(12, (int) (msg.radius * 4));
                        for (int i = 0; i < n; i++) {
                            double a = Math.PI * 2 * i / n;
                            dust(w, msg.x1 + Math.cos(a) * msg.radius, msg.y1, msg.z1 + Math.sin(a) * msg.radius, (i & 1) == 0 ? msg.rgbA : msg.rgbB);
                        }
                    } else if (msg.kind == KIND_OVERWHELMED) {
                        Entity e = w.func_73045_a(msg.entityId);
                        // The live entity position is used when the client knows the entity;
                        // otherwise the position sent with the packet is used.
                        double x = e == null ? msg.x1 : e.field_70165_t, y = e == null ? msg.y1 : e.field_70163_u, z = e == null ? msg.z1 : e.field_70161_v;
                        // Draws max(4, ticks / 2) particles, so 40 ticks gives 20. The angle steps
                        // 45 degrees and repeats every 8 points, and the height climbs 0.2 per
                        // point and restarts every 10 points.
                        for (int i = 0; i < Math.max(4, msg.ticks / 2); i++) {
                            double a = Math.PI * 2 * i / 8;
                            dust(w, x + Math.cos(a) * 0.6D, y + 0.2D * (i % 10), z + Math.sin(a) * 0.6D, (i & 1) == 0 ? msg.rgbA : msg.rgbB);
                        }
                    } else {
                        // Draws 17 points from end to end, both ends included. Points before the
                        // middle use rgbA; the middle point (t = 0.5) and everything after it use
                        // rgbB.
                        for (int i = 0; i <= 16; i++) {
                            double t = i / 16.0D;
                            dust(w, msg.x1 + (msg.x2 - msg.x1) * t, msg.y1 + (msg.y2 - msg.y1) * t, msg.z1 + (msg.z2 - msg.z1) * t, t < 0.5D ? msg.rgbA : msg.rgbB);
                        }
                    }
                }
            });
            // The client sends nothing back.
            return null;
        }
    }
}
