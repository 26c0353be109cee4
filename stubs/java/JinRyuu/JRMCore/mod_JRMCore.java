// Stand-in for JRMCore's main mod class (stubs/): on the client, its HUD (JRMCoreGui on Forge's bus) and three key
// bindings: "JRMCore Menu" opens the character menu (JRMCoreGuiScreen), "JRMCore Ki Attack" (R) is held to charge the
// selected technique, "JRMCore 2nd Function" (G) is the second-function modifier other mods read.
package JinRyuu.JRMCore;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.InputEvent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.input.Keyboard;

@Mod(modid = "jinryuujrmcore", name = "JRMCore")
public class mod_JRMCore {
    public static KeyBinding menu, kiAttack, secondFn;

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
    }
}
