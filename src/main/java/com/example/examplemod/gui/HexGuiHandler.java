/*
 * Picks the container for a GUI id and builds it only from the player and a mode; world and
 * position are ignored. The client side builds the same container through getServerGuiElement and
 * wraps it in a GuiHexSocketStation, so both sides get the same slots from one lookup.
 */
package com.example.examplemod.gui;

import com.example.examplemod.client.gui.GuiHexSocketStation;

import cpw.mods.fml.common.network.IGuiHandler;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.world.World;

/**
 * The mod's GUI ids: the Hex Socket station opened by PacketHexSocketSelect on the picked item.
 * 5510 socket, 5511 opener, 5513 unsocketer.
 */
public class HexGuiHandler implements IGuiHandler {

    public static final int GUI_SOCKET = 5510;
    public static final int GUI_OPENER = 5511;
    public static final int GUI_UNSOCKET = 5513;

    @Override
    public Object getServerGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        if (id == GUI_SOCKET) return new ContainerHexSocketStation(player, HexSocketSelectionHelper.MODE_SOCKET);
        if (id == GUI_OPENER) return new ContainerHexSocketStation(player, HexSocketSelectionHelper.MODE_OPENER);
        if (id == GUI_UNSOCKET) return new ContainerHexSocketUnsocketer(player);
        // Any other id gives null here, and getClientGuiElement then returns null too.
        return null;
    }

    @Override
    public Object getClientGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        // Reusing the server lookup means a new id only needs adding in getServerGuiElement to
        // appear on both sides.
        Object container = getServerGuiElement(id, player, world, x, y, z);
        return container == null ? null : new GuiHexSocketStation((Container) container);
    }
}
