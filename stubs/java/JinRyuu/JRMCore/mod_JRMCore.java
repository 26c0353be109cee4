// Stand-in for JRMCore's main mod class (stubs/): on the client, its HUD (JRMCoreGui on Forge's bus) and three key
// bindings: "JRMCore Menu" opens the character menu (JRMCoreGuiScreen), "JRMCore Ki Attack" (R) is held to charge the
// selected technique (the wheel turned while it is held selects Ki Blast or a filled custom slot 1-4) and fires it when
// released, "JRMCore 2nd Function" (G) is the second-function modifier other mods read. It keeps the client's copy of
// the player's jrmc* values current.
package JinRyuu.JRMCore;

import java.util.Map;
import java.util.WeakHashMap;

import JinRyuu.JRMCore.entity.EntityEnergyAtt;
import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.InputEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.internal.NetworkLink;
import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.Vec3;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

@Mod(modid = "jinryuujrmcore", name = "JRMCore")
public class mod_JRMCore {
    public static KeyBinding menu, kiAttack, secondFn;
    private final Map<EntityPlayer, String> synced = new WeakHashMap<EntityPlayer, String>();
    private boolean charging;

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        if (!FMLCommonHandler.instance().getSide().isClient()) return;
        menu = new KeyBinding("JRMCore Menu", Keyboard.KEY_NONE, "JRMCore");
        kiAttack = new KeyBinding("JRMCore Ki Attack", Keyboard.KEY_R, "JRMCore");
        ClientRegistry.registerKeyBinding(menu);
        ClientRegistry.registerKeyBinding(kiAttack);
        secondFn = new KeyBinding("JRMCore 2nd Function", Keyboard.KEY_G, "JRMCore");
        ClientRegistry.registerKeyBinding(secondFn);
        MinecraftForge.EVENT_BUS.register(new JRMCoreGui());
        FMLCommonHandler.instance().bus().register(this);
    }

    @SubscribeEvent
    public void onKey(InputEvent.KeyInputEvent event) {
        if (menu.func_151468_f()) Minecraft.func_71410_x().func_147108_a(new JRMCoreGuiScreen());
        if (charging && !kiAttack.func_151470_d()) {
            final int slot = JRMCoreH.techSlot;
            NetworkLink.toServer(new Runnable() { public void run() { fire(NetworkLink.serverPlayer(), slot); } });
        }
        charging = kiAttack.func_151470_d();
    }

    @SubscribeEvent
    public void onMouse(InputEvent.MouseInputEvent event) {
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0 && kiAttack.func_151470_d()) JRMCoreH.selectTech(Minecraft.func_71410_x().field_71439_g, wheel > 0 ? 1 : -1);
    }

    /** The server fires the technique: a Ki attack along the player's look with its damage, for its Ki cost. A
     *  technique without power of its own (another mod's) is left to that mod. */
    private static void fire(EntityPlayer player, int slot) {
        String[] tech = JRMCoreH.tech(player, slot);
        int stat = JRMCoreH.getInt(player, "jrmcCncI"), ki = JRMCoreH.getKi(player);
        byte[] mods = JRMCoreH.techStatMods(tech);
        int damage = JRMCoreH.techDBCdmg(tech, stat, mods), cost = JRMCoreH.techDBCkic(tech, stat, mods);
        if (damage <= 0 || ki < cost) return;
        JRMCoreH.setKi(player, ki - cost);
        Vec3 look = player.func_70040_Z();
        player.field_70170_p.func_72838_d(new EntityEnergyAtt(player, look.field_72450_a, look.field_72448_b, look.field_72449_c, (byte) 0, (byte) 50, (byte) 1, (byte) 0, (byte) 0, damage));
    }

    /** The player's jrmc* values go to the client whenever they change. */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof EntityPlayerMP)) return;
        NBTTagCompound nbt = JRMCoreH.nbt(event.player);
        final NBTTagCompound values = new NBTTagCompound();
        for (String key : nbt.func_150296_c()) if (key.startsWith("jrmc")) values.func_74782_a(key, nbt.func_74781_a(key).func_74737_b());
        if (values.toString().equals(synced.put(event.player, values.toString()))) return;
        NetworkLink.toClient((EntityPlayerMP) event.player, new Runnable() {
            public void run() {
                EntityPlayer client = NetworkLink.clientPlayer();
                for (String key : values.func_150296_c()) JRMCoreH.nbt(client).func_74782_a(key, values.func_74781_a(key));
                JRMCoreH.techSelected = JRMCoreH.tech(client, JRMCoreH.techSlot);
            }
        });
    }
}
