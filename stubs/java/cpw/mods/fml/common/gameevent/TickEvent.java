// Stand-in for FML's TickEvent (stubs/): START and END of each server, client, world and player tick.
package cpw.mods.fml.common.gameevent;

import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.relauncher.Side;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public class TickEvent extends Event {
    public enum Type { WORLD, PLAYER, CLIENT, SERVER, RENDER }
    public enum Phase { START, END }

    public final Type type;
    public final Side side;
    public final Phase phase;

    public TickEvent(Type type, Side side, Phase phase) { this.type = type; this.side = side; this.phase = phase; }

    public static class ServerTickEvent extends TickEvent { public ServerTickEvent(Phase p) { super(Type.SERVER, Side.SERVER, p); } }
    public static class ClientTickEvent extends TickEvent { public ClientTickEvent(Phase p) { super(Type.CLIENT, Side.CLIENT, p); } }
    public static class RenderTickEvent extends TickEvent {
        public final float renderTickTime;
        public RenderTickEvent(Phase p, float t) { super(Type.RENDER, Side.CLIENT, p); renderTickTime = t; }
    }
    public static class WorldTickEvent extends TickEvent {
        public final World world;
        public WorldTickEvent(Side s, Phase p, World w) { super(Type.WORLD, s, p); world = w; }
    }
    public static class PlayerTickEvent extends TickEvent {
        public final EntityPlayer player;
        public PlayerTickEvent(Phase p, EntityPlayer player) { super(Type.PLAYER, player.field_70170_p.field_72995_K ? Side.CLIENT : Side.SERVER, p); this.player = player; }
    }
}
