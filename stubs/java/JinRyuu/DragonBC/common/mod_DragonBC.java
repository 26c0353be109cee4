// Stand-in for Dragon Block C's main mod class (stubs/): the Dragon Balls (ItemsDBC), the wish screen's GUI ids 2
// (Shenron) / 3 (Porunga) and DBC's own channel: the wish message (DBCPwish) to the server, the player's wish state
// (DBCPwishes: jrmcWishes, jrmcDrgn) to the client whenever it changes, as JRMCore keeps the client's data current.
package JinRyuu.DragonBC.common;

import java.util.Map;
import java.util.WeakHashMap;

import JinRyuu.DragonBC.common.Gui.DBCWishGui;
import JinRyuu.DragonBC.common.Items.ItemsDBC;
import JinRyuu.DragonBC.common.p.DBCPacketHandlerServer;
import JinRyuu.DragonBC.common.p.DBCPwish;
import JinRyuu.DragonBC.common.p.DBCPwishes;
import JinRyuu.JRMCore.JRMCoreH;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.IGuiHandler;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.World;

@Mod(modid = "jinryuudragonbc", name = "Dragon Block C")
public class mod_DragonBC {
    @Mod.Instance("jinryuudragonbc")
    public static mod_DragonBC instance;
    public static SimpleNetworkWrapper channel;
    public static final DBCPacketHandlerServer phs = new DBCPacketHandlerServer();
    private final Map<EntityPlayer, String> synced = new WeakHashMap<EntityPlayer, String>();

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        ItemsDBC.init();
        channel = NetworkRegistry.INSTANCE.newSimpleChannel("DBC");
        channel.registerMessage(DBCPwish.Handler.class, DBCPwish.class, 0, Side.SERVER);
        channel.registerMessage(DBCPwishes.Handler.class, DBCPwishes.class, 1, Side.CLIENT);
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        NetworkRegistry.INSTANCE.registerGuiHandler(this, new IGuiHandler() {
            public Object getServerGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) { return null; }
            public Object getClientGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
                return id == 2 || id == 3 ? new DBCWishGui(id - 1) : null;
            }
        });
        FMLCommonHandler.instance().bus().register(this);
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof EntityPlayerMP)) return;
        String now = JRMCoreH.getInt(event.player, "jrmcWishes") + ";" + JRMCoreH.getInt(event.player, "jrmcDrgn");
        if (!now.equals(synced.put(event.player, now))) channel.sendTo(new DBCPwishes(event.player, 0), (EntityPlayerMP) event.player);
    }
}
