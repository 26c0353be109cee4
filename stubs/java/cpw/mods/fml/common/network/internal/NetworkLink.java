// Stand-in for the connection between the client and the integrated server (stubs/): what one side sends waits in a
// queue until the host pumps it to the other side. The host says who the players are and how the client shows GUIs.
package cpw.mods.fml.common.network.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

public final class NetworkLink {
    /** The host's side of the link. */
    public interface Endpoint {
        EntityPlayerMP serverPlayer();
        EntityPlayer clientPlayer();
        /** Shows a client GUI; windowId > 0 when a server container belongs to it. */
        void showClientGui(Object gui, int windowId);
    }

    private static final List<Runnable> toServer = new ArrayList<Runnable>();
    private static final List<Runnable> toClient = new ArrayList<Runnable>();
    public static Endpoint endpoint;

    private NetworkLink() {}

    public static EntityPlayerMP serverPlayer() { return endpoint == null ? null : endpoint.serverPlayer(); }
    public static EntityPlayer clientPlayer() { return endpoint == null ? null : endpoint.clientPlayer(); }
    public static List<EntityPlayerMP> serverPlayers() {
        EntityPlayerMP p = serverPlayer();
        return p == null ? Collections.<EntityPlayerMP>emptyList() : Collections.singletonList(p);
    }

    public static synchronized void toServer(Runnable r) { toServer.add(r); }
    public static synchronized void toClient(EntityPlayerMP target, Runnable r) { if (target != null && target == serverPlayer()) toClient.add(r); }

    /** Delivers what is waiting, each on its side; true when anything was delivered. */
    public static boolean pump() {
        List<Runnable> s, c;
        synchronized (NetworkLink.class) { s = new ArrayList<Runnable>(toServer); toServer.clear(); c = new ArrayList<Runnable>(toClient); toClient.clear(); }
        Side before = FMLCommonHandler.effectiveSide;
        try {
            FMLCommonHandler.effectiveSide = Side.SERVER;
            for (Runnable r : s) r.run();
            FMLCommonHandler.effectiveSide = Side.CLIENT;
            for (Runnable r : c) r.run();
        } finally {
            FMLCommonHandler.effectiveSide = before;
        }
        return !s.isEmpty() || !c.isEmpty();
    }

    public static synchronized void clear() { toServer.clear(); toClient.clear(); }
}
