// Stand-in for FML's PlayerEvent (stubs/): login, logout, respawn and dimension change.
package cpw.mods.fml.common.gameevent;

import cpw.mods.fml.common.eventhandler.Event;
import net.minecraft.entity.player.EntityPlayer;

public class PlayerEvent extends Event {
    public final EntityPlayer player;
    private PlayerEvent(EntityPlayer player) { this.player = player; }

    public static class PlayerLoggedInEvent extends PlayerEvent { public PlayerLoggedInEvent(EntityPlayer p) { super(p); } }
    public static class PlayerLoggedOutEvent extends PlayerEvent { public PlayerLoggedOutEvent(EntityPlayer p) { super(p); } }
    public static class PlayerRespawnEvent extends PlayerEvent { public PlayerRespawnEvent(EntityPlayer p) { super(p); } }
    public static class PlayerChangedDimensionEvent extends PlayerEvent {
        public final int fromDim, toDim;
        public PlayerChangedDimensionEvent(EntityPlayer p, int from, int to) { super(p); fromDim = from; toDim = to; }
    }
}
