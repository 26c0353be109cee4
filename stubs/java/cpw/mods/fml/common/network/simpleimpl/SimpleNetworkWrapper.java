// Stand-in for FML's SimpleNetworkWrapper (stubs/): each message is written to a netty ByteBuf (discriminator byte,
// then toBytes) and a fresh instance read from it is handed to the handler registered for the receiving side.
package cpw.mods.fml.common.network.simpleimpl;

import java.util.HashMap;
import java.util.Map;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.internal.NetworkLink;
import cpw.mods.fml.relauncher.Side;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;

public class SimpleNetworkWrapper {
    private final String name;
    private final Map<Class<?>, Integer> discriminators = new HashMap<Class<?>, Integer>();
    private final Map<Integer, Class<? extends IMessage>> types = new HashMap<Integer, Class<? extends IMessage>>();
    private final Map<Integer, IMessageHandler> serverHandlers = new HashMap<Integer, IMessageHandler>();
    private final Map<Integer, IMessageHandler> clientHandlers = new HashMap<Integer, IMessageHandler>();

    public SimpleNetworkWrapper(String name) { this.name = name; }

    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(Class<? extends IMessageHandler<REQ, REPLY>> handler, Class<REQ> type, int discriminator, Side side) {
        try {
            IMessageHandler h = handler.newInstance();
            if (discriminators.containsKey(type) && discriminators.get(type) != discriminator) throw new IllegalArgumentException("Message " + type + " registered twice");
            discriminators.put(type, discriminator);
            types.put(discriminator, type);
            (side == Side.SERVER ? serverHandlers : clientHandlers).put(discriminator, h);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private ByteBuf encode(IMessage message) {
        Integer d = discriminators.get(message.getClass());
        if (d == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(d);
        message.toBytes(buf);
        return buf;
    }

    private void deliver(final ByteBuf buf, final Side side, final EntityPlayerMP player) {
        int d = buf.readUnsignedByte();
        IMessageHandler handler = (side == Side.SERVER ? serverHandlers : clientHandlers).get(d);
        if (handler == null) throw new IllegalStateException("No " + side + " handler for discriminator " + d + " on channel " + name);
        IMessage message;
        try {
            message = types.get(d).newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        message.fromBytes(buf);
        NetHandlerPlayServer net = player == null ? null : player.field_71135_a;
        // Handlers run here on whichever thread calls NetworkLink.pump, in queue order. FML on
        // Minecraft 1.7.10 runs them on the netty network thread.
        IMessage reply = handler.onMessage(message, new MessageContext(net, side));
        if (reply != null) {
            if (side == Side.SERVER) sendTo(reply, player); else sendToServer(reply);
        }
    }

    public void sendToServer(IMessage message) {
        final ByteBuf buf = encode(message);
        NetworkLink.toServer(new Runnable() { public void run() { deliver(buf, Side.SERVER, NetworkLink.serverPlayer()); } });
    }

    public void sendTo(IMessage message, final EntityPlayerMP player) {
        final ByteBuf buf = encode(message);
        // NetworkLink.toClient drops, without any error, a target other than the host's one
        // player. FML sends to any connected player.
        NetworkLink.toClient(player, new Runnable() { public void run() { deliver(buf, Side.CLIENT, null); } });
    }

    public void sendToAllAround(IMessage message, NetworkRegistry.TargetPoint point) {
        for (EntityPlayerMP p : NetworkLink.serverPlayers()) {
            if (p.field_70170_p.field_73011_w.field_76574_g != point.dimension) continue;
            if (p.func_70092_e(point.x, point.y, point.z) <= point.range * point.range) sendTo(message, p);
        }
    }
}
