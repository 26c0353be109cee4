/*
 * Adds a "Hex Aura..." button to the screen whose class name equals TARGET each time it
 * initializes. A click cancels the normal action and opens HexNpcAuraGradientEditor with the
 * screen's aura object and its config from HexNpcAuraGradientData. register puts one instance on
 * the Forge bus. owner and aura carry the screen and its aura from the init event to the click
 * event, and are cleared when another screen initializes.
 */
package com.example.examplemod.client;

import com.example.examplemod.compat.HexNpcAuraGradientData;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public final class HexNpcAuraGradientGui {
    private static final String TARGET = "kamkeel.npcdbc.client.gui.global.auras.SubGuiAuraDisplay";
    /**
     * The click handler matches this id on owner, so a button of the target screen with the same
     * id would also be intercepted.
     */
    private static final int OPEN_HEX_AURA = 98600;

    private GuiScreen owner;
    private Object aura;

    public static void register() {
        MinecraftForge.EVENT_BUS.register(new HexNpcAuraGradientGui());
    }

    @SubscribeEvent
    public void onInit(GuiScreenEvent.InitGuiEvent.Post e) {
        if (e == null || !isTarget(e.gui)) {
            // Clears state only when a different screen initializes; a re-init of owner keeps it.
            if (owner != null && (e == null || e.gui != owner)) {
                owner = null;
                aura = null;
            }
            return;
        }
        owner = e.gui;
        // Read again on every init; the result may be null.
        aura = readAura(e.gui);
        if (e.buttonList == null) {
            return;
        }
        // For example, 400 by 300 gives x 288 and y 272 for the 104 by 20 button, and both are
        // kept at 6 or more.
        int x = Math.max(6, e.gui.field_146294_l - 112);
        int y = Math.max(6, e.gui.field_146295_m - 28);
        e.buttonList.add(new GuiButton(OPEN_HEX_AURA, x, y, 104, 20, "Hex Aura..."));
    }

    @SubscribeEvent
    public void onButton(GuiScreenEvent.ActionPerformedEvent.Pre e) {
        if (e == null || e.gui != owner || e.button == null || e.button.field_146127_k != OPEN_HEX_AURA) {
            return;
        }
        // Cancelling keeps the target screen from handling this button itself.
        e.setCanceled(true);
        GuiScreen parent = owner;
        // If init read no aura, it reads again at click time.
        Object selectedAura = aura != null ? aura : readAura(parent);
        HexNpcAuraGradientData.Config config = HexNpcAuraGradientData.get(selectedAura);
        Minecraft.func_71410_x().func_147108_a(new HexNpcAuraGradientEditor(parent, selectedAura, config));
    }

    private static boolean isTarget(GuiScreen gui) {
        return gui != null && TARGET.equals(gui.getClass().getName());
    }

    /**
     * Tries getField, which finds public fields including inherited ones, then getDeclaredField,
     * which finds a field of any access in the class itself only. Returns null if both fail.
     */
    private static Object readAura(GuiScreen gui) {
        if (gui == null) {
            return null;
        }
        try {
            Field f = gui.getClass().getField("aura");
            f.setAccessible(true);
            return f.get(gui);
        } catch (Throwable ignored) {
            try {
                Field f = gui.getClass().getDeclaredField("aura");
                f.setAccessible(true);
                return f.get(gui);
            } catch (Throwable ignored2) {
                return null;
            }
        }
    }
}
