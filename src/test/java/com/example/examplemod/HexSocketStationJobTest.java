/*
 * Goes from the Main Hub key through the hub menu card and the item picker to the socket station
 * screens. Open Slots opens one socket per click up to three. The socketer puts the first gem into
 * an open socket, and the unsocketer returns gems while keeping the sockets open. sendSelect then
 * sends a selection packet straight to the server for an item that no longer fits the mode, and
 * the server refuses it in chat.
 */
package com.example.examplemod;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Main Hub → GuiHubMenu → picker → station 5511 / 5510 / 5513 on the picked item. */
public class HexSocketStationJobTest {

    /**
     * Screen points shared by the tests: the hub key and the station card, then the Socket and
     * Open Slots entries. click 60 120 picks the first item.
     */
    private static final String STATION = "key Open Main Hub", STATION_CARD = "click 213 165";
    private static final String SOCKET = "click 200 80", OPEN_SLOTS = "click 200 160";

    /** A stale pick: the client sends PacketHexSocketSelect(mode, source, slot) for an item that changed since. */
    private static void sendSelect(Harness h, int mode, int source, int slot) throws Exception {
        // The channel and packet come from the host's loader, so they are the host's own copies.
        ClassLoader cl = h.host.getClass().getClassLoader();
        Object ch = cl.loadClass("com.example.examplemod.network.HexFracNet").getMethod("requireChannel").invoke(null);
        Object msg = cl.loadClass("com.example.examplemod.network.PacketHexSocketSelect").getConstructor(int.class, int.class, int.class).newInstance(mode, source, slot);
        // getMethod needs the declared parameter type, so the lookup uses the IMessage interface
        // rather than the message's class.
        ch.getClass().getMethod("sendToServer", cl.loadClass("cpw.mods.fml.common.network.simpleimpl.IMessage")).invoke(ch, msg);
        // The host's settle is called before the test reads chat.
        h.host.getClass().getMethod("settle").invoke(h.host);
    }

    @Test
    public void openSlotsOpensOneSocketAtATimeUpToTheMax() throws Exception {
        Harness h = new Harness();
        h.run("give minecraft:diamond_sword");
        // Four open clicks on a sword that allows three. Three succeed, and the fourth reports
        // that all sockets are open.
        String out = h.run(STATION, STATION_CARD, "screen", OPEN_SLOTS, "click 60 120", "screen", "click 230 85", "click 230 85", "click 230 85", "click 230 85", "chat", "type ESCAPE", "inv");
        assertTrue(out, out.contains("[screen] com.example.examplemod.client.gui.GuiHubMenu\n") && out.contains("'§lOPEN SLOTS'"));
        assertTrue(out, out.contains("'§lSOCKET OPENER'") && out.contains("'§7Open §f0§7/§f3'"));
        assertTrue(out, out.contains("> §8[§bHex Socket Opener§8]§r §aOpened a new socket. §7Open sockets: §f3/3§7."));
        assertTrue(out, out.contains("§eAll sockets are already open: §f3/3§e."));
        assertTrue(out, out.contains("slot 0: 1x minecraft:diamond_sword meta 0 'Sword Diamond' {HexSockets:{Open:3}"));
    }

    @Test
    public void socketInsertsTheFirstGemIntoAnOpenSocket() throws Exception {
        Harness h = new Harness();
        h.run("give minecraft:diamond_sword", "give hexcolortext:gem_icons 2 3");
        h.run(STATION, STATION_CARD, OPEN_SLOTS, "click 60 120", "click 230 85", "type ESCAPE");
        // Two gems but one open socket. The first click socketets a gem; the second finds no empty
        // socket, and one gem stays in slot 1.
        String out = h.run(STATION, STATION_CARD, SOCKET, "click 60 120", "screen", "click 230 85", "click 230 85", "chat", "type ESCAPE", "inv");
        assertTrue(out, out.contains("'§lHEX SOCKETER'") && out.contains("'§bvoid_relic §7x2'"));
        assertTrue(out, out.contains("> §8[§bHex Socketer§8]§r §aSocketed §bvoid_relic §ainto socket §f0§a. §7Filled: §f1/1§7."));
        assertTrue(out, out.contains("§eThis item has no empty open socket."));
        assertTrue(out, out.contains("slot 1: 1x hexcolortext:gem_icons meta 3"));
        assertTrue(out, out.contains("{HexSockets:{Open:1,Gems:[0:{id:") && out.contains("§8 » §bvoid_relic"));
    }

    @Test
    public void unsocketGivesTheGemsBackAndAStalePickGetsTheRedLine() throws Exception {
        Harness h = new Harness();
        h.run("give minecraft:diamond_sword", "give hexcolortext:gem_icons 2 0");
        h.run(STATION, STATION_CARD, OPEN_SLOTS, "click 60 120", "click 230 85", "click 230 85", "type ESCAPE");
        h.run(STATION, STATION_CARD, SOCKET, "click 60 120", "click 230 85", "click 230 85", "type ESCAPE");
        // The first remove click frees socket 0, and the second removes the remaining gem. Both
        // gems end in slot 0, with Gems empty and Open:2 kept.
        String out = h.run(STATION, STATION_CARD, "click 200 120", "click 60 120", "screen", "click 200 58", "click 150 108", "chat", "type ESCAPE", "inv");
        assertTrue(out, out.contains("'§lHEX UNSOCKETER'") && out.contains("'§f1 §bcelestial_core'"));
        assertTrue(out, out.contains("> §8[§dHex Unsocketer§8]§r §aRemoved §bcelestial_core §afrom socket §f0§a. §7Open sockets: §f2§7."));
        assertTrue(out, out.contains("§aRemoved §f1§a socketed gem(s). §7Open sockets preserved: §f2§7."));
        assertTrue(out, out.contains("slot 0: 2x hexcolortext:gem_icons meta 0") && out.contains("slot 1: 1x minecraft:diamond_sword meta 0 'Sword Diamond' {HexSockets:{Open:2,Gems:[]}"));

        // The selection still names the sword's slot from before the unsocketing, so the item is
        // no longer eligible and the server answers with the red line.
        sendSelect(h, 1, 0, 1);
        out = h.run("chat");
        assertTrue(out, out.contains("> §8[§bHex Socket§8] §cThat item is no longer eligible for this station mode."));
    }
}
