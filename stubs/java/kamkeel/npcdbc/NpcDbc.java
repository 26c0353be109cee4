// Stand-in for NPC-DBC's main mod class (stubs/): keeps the aura design as NBT (as NPC-DBC stores its auras) and, on
// the client, the key binding "NPC-DBC Auras", which opens the aura display editor (SubGuiAuraDisplay) on it.
package kamkeel.npcdbc;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.InputEvent;
import kamkeel.npcdbc.client.gui.global.auras.SubGuiAuraDisplay;
import kamkeel.npcdbc.data.aura.Aura;
import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.nbt.NBTTagCompound;
import org.lwjgl.input.Keyboard;

@Mod(modid = "npcdbc", name = "NPC-DBC")
public class NpcDbc {
    public static NBTTagCompound savedAura;
    private static KeyBinding auras;

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        if (!FMLCommonHandler.instance().getSide().isClient()) return;
        auras = new KeyBinding("NPC-DBC Auras", Keyboard.KEY_NONE, "NPC-DBC");
        ClientRegistry.registerKeyBinding(auras);
        FMLCommonHandler.instance().bus().register(this);
    }

    @SubscribeEvent
    public void onKey(InputEvent.KeyInputEvent event) {
        if (!auras.func_151468_f()) return;
        Aura aura = new Aura();
        if (savedAura != null) aura.readFromNBT(savedAura);
        Minecraft.func_71410_x().func_147108_a(new SubGuiAuraDisplay(aura));
    }

    public static void saveAura(Aura aura) {
        savedAura = aura.writeToNBT();
        System.out.println("[NPC-DBC] Saved aura " + aura.name + ": " + savedAura);
    }
}
