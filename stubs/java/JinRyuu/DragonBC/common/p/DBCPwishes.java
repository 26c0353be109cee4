// Stand-in for the wish state Dragon Block C / JRMCore keep on the client (stubs/): the player's jrmcWishes and jrmcDrgn
// copied into the client player's values; open 2 / 3 also opens the wish screen (a dragon was just summoned).
package JinRyuu.DragonBC.common.p;

import JinRyuu.DragonBC.common.mod_DragonBC;
import JinRyuu.JRMCore.JRMCoreH;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import io.netty.buffer.ByteBuf;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;

public class DBCPwishes implements IMessage {
    private int wishes, dragon, open;

    public DBCPwishes() {}
    public DBCPwishes(EntityPlayer player, int open) {
        wishes = JRMCoreH.getInt(player, "jrmcWishes");
        dragon = JRMCoreH.getInt(player, "jrmcDrgn");
        this.open = open;
    }

    public void fromBytes(ByteBuf buf) { wishes = buf.readInt(); dragon = buf.readInt(); open = buf.readByte(); }
    public void toBytes(ByteBuf buf) { buf.writeInt(wishes); buf.writeInt(dragon); buf.writeByte(open); }

    public static class Handler implements IMessageHandler<DBCPwishes, IMessage> {
        public IMessage onMessage(DBCPwishes msg, MessageContext ctx) {
            EntityPlayer p = Minecraft.func_71410_x().field_71439_g;
            JRMCoreH.setInt(msg.wishes, p, "jrmcWishes");
            JRMCoreH.setInt(msg.dragon, p, "jrmcDrgn");
            if (msg.open > 0) p.openGui(mod_DragonBC.instance, msg.open, p.field_70170_p, (int) p.field_70165_t, (int) p.field_70163_u, (int) p.field_70161_v);
            return null;
        }
    }
}
