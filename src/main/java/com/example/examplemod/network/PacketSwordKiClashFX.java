/*
 * Carries a sword-versus-ki clash effect from server to client: a strike position, a direction, an
 * outcome code, a strength and a pressure ratio. The constructor clamps each value into range, and
 * fromBytes clamps again on receipt. send broadcasts the packet to clients within 64 blocks of the
 * point in the world's dimension. On the client, the handler reflectively calls
 * SwordKiClashFX.trigger with the decoded fields, scheduled onto the client thread when possible.
 */
package com.example.examplemod.network;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * Server-to-client payload for the sword-versus-ki clash effect.
 *
 * Server hooks that detect a sword-melee-vs-ki clash call
 *   PacketSwordKiClashFX.send(world, x, y, z, dirX, dirY, dirZ,
 *                              outcome, strength, pressureRatio)
 * with one of the outcome constants below. The packet is broadcast
 * through HexFracNet so the renderer triggers on every nearby client.
 */
public final class PacketSwordKiClashFX implements IMessage {

    /**
     * The four outcome codes 0 to 3 set the clamp range for outcome; an out-of-range value snaps
     * to the nearer end, so 7 becomes OUTCOME_CUT and -2 becomes OUTCOME_SWORD_LOST.
     */
    public static final int OUTCOME_SWORD_LOST = 0;

    public static final int OUTCOME_CLASH = 1;

    public static final int OUTCOME_CANCEL = 2;

    public static final int OUTCOME_CUT = 3;

    /**
     * The position stays double while the direction is narrowed to float; the wire form is 3
     * doubles, 3 floats, 2 bytes and 1 float, 42 bytes in all.
     */
    private double x;
    private double y;
    private double z;
    private float dx;
    private float dy;
    private float dz;
    private byte outcome;
    private byte strength;
    private float ratio;

    public PacketSwordKiClashFX() {
    }

    public PacketSwordKiClashFX(double x, double y, double z,
                                double dx, double dy, double dz,
                                int outcome, int strength, double ratio) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.dx = (float) dx;
        this.dy = (float) dy;
        this.dz = (float) dz;
        this.outcome = (byte) clamp(outcome, OUTCOME_SWORD_LOST, OUTCOME_CUT);
        // Strength is kept in 1 to 100, so 0 becomes 1 and 250 becomes 100; this range fits a
        // signed byte without wrapping.
        this.strength = (byte) clamp(strength, 1, 100);
        // Ratio is limited to 0 to 8, so 12.5 becomes 8 and -1 becomes 0; a NaN passes both Math
        // calls unchanged.
        this.ratio = (float) Math.max(0.0, Math.min(8.0, ratio));
    }

    @Override
    public void fromBytes(ByteBuf b) {
        this.x = b.readDouble();
        this.y = b.readDouble();
        this.z = b.readDouble();
        this.dx = b.readFloat();
        this.dy = b.readFloat();
        this.dz = b.readFloat();
        // Reading unsigned gives 0 to 255, and clamping again keeps a malformed payload from
        // yielding an outcome outside 0 to 3 or a strength outside 1 to 100.
        this.outcome = (byte) clamp(b.readUnsignedByte(), OUTCOME_SWORD_LOST, OUTCOME_CUT);
        this.strength = (byte) clamp(b.readUnsignedByte(), 1, 100);
        this.ratio = Math.max(0.0F, Math.min(8.0F, b.readFloat()));
    }

    @Override
    public void toBytes(ByteBuf b) {
        b.writeDouble(this.x);
        b.writeDouble(this.y);
        b.writeDouble(this.z);
        b.writeFloat(this.dx);
        b.writeFloat(this.dy);
        b.writeFloat(this.dz);
        // writeByte keeps only the low eight bits; after clamping, both values already fit, so the
        // mask does not change them.
        b.writeByte(this.outcome & 0xFF);
        b.writeByte(this.strength & 0xFF);
        b.writeFloat(this.ratio);
    }

    /**
     * Broadcast a sword-vs-ki clash trigger to every client within 64
     * blocks of the strike point. Does nothing outside a server world or
     * when the network channel is not set up.
     */
    public static void send(World world, double x, double y, double z,
                            double dx, double dy, double dz,
                            int outcome, int strength, double ratio) {
        // Client worlds and non-server worlds are rejected, and so is an unregistered channel on
        // the next line; in each case nothing is sent and no error is raised.
        if (!(world instanceof WorldServer) || world.field_72995_K) return;
        if (HexFracNet.CHANNEL == null) return;
        // The target point uses the world's dimension id, so only players in that dimension within
        // 64 blocks of (x, y, z) receive the packet.
        HexFracNet.CHANNEL.sendToAllAround(
                new PacketSwordKiClashFX(x, y, z, dx, dy, dz, outcome, strength, ratio),
                new NetworkRegistry.TargetPoint(world.field_73011_w.field_76574_g,
                        x, y, z, 64.0));
    }

    /**
     * Worked examples: clamp(5, 0, 3) gives 3, clamp(-1, 0, 3) gives 0 and clamp(2, 0, 3) gives 2.
     */
    private static int clamp(int v, int min, int max) {
        return v < min ? min : (v > max ? max : v);
    }

    /** Client-side dispatcher: forwards the payload into the renderer's
     *  {@code trigger} entry on the client thread. */
    public static final class Handler implements IMessageHandler<PacketSwordKiClashFX, IMessage> {

        @Override
        public IMessage onMessage(final PacketSwordKiClashFX msg, MessageContext ctx) {
            // A server-side context or a null message ends handling; the handler never replies.
            if (ctx == null || ctx.side == null || !ctx.side.isClient() || msg == null) return null;
            try {
                Object fml = Class.forName("cpw.mods.fml.client.FMLClientHandler")
                        .getMethod("instance").invoke(null);
                Object client = fml.getClass().getMethod("getClient").invoke(fml);
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The byte fields are masked back to 0..255 ints to match trigger's
                            // int parameters; any reflection failure, such as the renderer class
                            // being absent, is silently ignored.
                            Class<?> fx = Class.forName(
                                    "com.example.examplemod.client.fxrender.SwordKiClashFX");
                            fx.getMethod("trigger",
                                    double.class, double.class, double.class,
                                    float.class, float.class, float.class,
                                    int.class, int.class, float.class)
                                    .invoke(null, msg.x, msg.y, msg.z,
                                            msg.dx, msg.dy, msg.dz,
                                            Integer.valueOf(msg.outcome & 0xFF),
                                            Integer.valueOf(msg.strength & 0xFF),
                                            Float.valueOf(msg.ratio));
                        } catch (Throwable ignored) {
                        }
                    }
                };
                // If func_152344_a cannot be found or invoked, the task runs right away on the
                // calling thread instead of being queued.
                try {
                    client.getClass().getMethod("func_152344_a", Runnable.class)
                            .invoke(client, task);
                } catch (Throwable t) {
                    task.run();
                }
            } catch (Throwable ignored) {
            }
            return null;
        }
    }
}
