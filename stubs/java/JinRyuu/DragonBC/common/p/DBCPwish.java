// Stand-in for Dragon Block C's wish message DBCPwish (stubs/): the client's choice on the wish screen (id 0, "<index>"),
// handled on the server by DBCPacketHandlerServer.handleDBCwish.
package JinRyuu.DragonBC.common.p;

import JinRyuu.DragonBC.common.mod_DragonBC;
import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import io.netty.buffer.ByteBuf;

public class DBCPwish implements IMessage {
    private int id;
    private String s;

    public DBCPwish() {}
    public DBCPwish(int id, String s) { this.id = id; this.s = s; }

    public void fromBytes(ByteBuf buf) { id = buf.readInt(); s = ByteBufUtils.readUTF8String(buf); }
    public void toBytes(ByteBuf buf) { buf.writeInt(id); ByteBufUtils.writeUTF8String(buf, s); }

    public static class Handler implements IMessageHandler<DBCPwish, IMessage> {
        public IMessage onMessage(DBCPwish msg, MessageContext ctx) {
            mod_DragonBC.phs.handleDBCwish(msg.id, msg.s, ctx.getServerHandler().field_147369_b);
            return null;
        }
    }
}
