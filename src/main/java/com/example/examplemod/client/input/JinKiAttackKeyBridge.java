package com.example.examplemod.client.input;

import com.example.examplemod.client.haki.HakiKeybinds;
import com.example.examplemod.client.jrmc.HexJrmcTechGuiHooks;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketDragonFistTechUse;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.InputEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.settings.KeyBinding;

/**
 * JRMCore's own "Ki Attack" key binding (mod_JRMCore.kiAttack) and its selected technique (JRMCoreH.techSelected), read
 * by reflection as JinSecondFnKeyBridge reads the 2nd Function key. Released on a wished Dragon Fist
 * (hexwish:dragon_fist*), the key asks the server to arm that tier (PacketDragonFistTechUse).
 */
@SideOnly(Side.CLIENT)
public final class JinKiAttackKeyBridge {

    private static KeyBinding binding;
    private boolean down;

    public static void register() {
        FMLCommonHandler.instance().bus().register(new JinKiAttackKeyBridge());
    }

    @SubscribeEvent
    public void onKey(InputEvent.KeyInputEvent event) {
        boolean now = HakiKeybinds.isBindingDown(binding());
        int tier = down && !now ? HexJrmcTechGuiHooks.dragonFistTier(selectedTech()) : -1;
        if (tier >= 0) HexFracNet.requireChannel().sendToServer(new PacketDragonFistTechUse(tier));
        down = now;
    }

    private static String[] selectedTech() {
        try {
            Object tech = Class.forName("JinRyuu.JRMCore.JRMCoreH").getField("techSelected").get(null);
            return tech instanceof String[] ? (String[]) tech : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static KeyBinding binding() {
        if (binding == null) binding = JinSecondFnKeyBridge.jrmcKey("kiAttack");
        return binding;
    }
}
