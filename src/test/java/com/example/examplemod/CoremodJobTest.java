/*
 * Exercises the coremod's hooks through the console host, checking both the printed output and the
 * log lines the transformers write while the host starts. withLog swaps System.out for a buffer
 * around a whole host run, so its text is the console output followed by that log. call invokes
 * methods by name and argument count on objects whose classes only the host's loader knows. The
 * tests cover the NPC-DBC aura gradient editor, the Ultimate Shenron rename and texture, JRMCore
 * GUI tracing with its status shelf, and the lore overlay's input patch.
 */
package com.example.examplemod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;

/** The coremod's hooks from the console, with its transformers applied by the host's class loader. */
public class CoremodJobTest {
    /**
     * A callback handed a fresh Harness, so withLog owns the host's whole life, including its
     * start.
     */
    interface Run { String on(Harness h) throws Exception; }

    /** What the console printed, then the log (standard output) of the host's start and of the run. */
    private static String withLog(Run r) throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream old = System.out;
        // The swap comes before the Harness is built in r.on's argument, so the start-up hook
        // messages land in the buffer. Autoflush writes each line out at once.
        System.setOut(new PrintStream(log, true));
        try {
            String out = r.on(new Harness());
            return out + log;
        } finally {
            // Restored even if the run throws, so later output goes to the real stream again.
            System.setOut(old);
        }
    }

    private static Object call(Object target, String method, Object... args) throws Exception {
        // The first public method with the given name and argument count wins. The arguments are
        // passed to reflection as they are.
        for (java.lang.reflect.Method m : target.getClass().getMethods()) if (m.getName().equals(method) && m.getParameterTypes().length == args.length) return m.invoke(target, args);
        throw new NoSuchMethodException(method);
    }

    @Test
    public void npcDbcAuraScreenOpensTheHexEditorAndTheSavedGradientColoursEachAuraTick() throws Exception {
        // The clicks hit the Hex Aura button at 315,212, then go through the gradient editor and
        // save. Reopening and ticking then shows the aura as read back from its NBT.
        String out = withLog(h -> h.run("key NPC-DBC Auras", "screen", "click 320 215", "screen", "click 90 62",
                "click 170 196", "click 15 215", "key NPC-DBC Auras", "tick", "screen"));
        assertTrue(out, out.contains("[HexColorText] NPCDBC Hex aura gradient hooks installed on kamkeel.npcdbc.data.aura.Aura (2)"));
        assertTrue(out, out.contains("[screen] button 98600 'Hex Aura...' at 315,212"));
        assertTrue(out, out.contains("[screen] com.example.examplemod.client.HexNpcAuraGradientEditor"));
        assertTrue(out, out.contains("HexAuraGradient:{Enabled:1b,Mode:0,Color1:16722474,Color2:10169599,Color3:1693951,Speed:1.0f}"));
        // The aura read back from its NBT ticks with gradient colours, not its own.
        String reopened = out.substring(out.indexOf("[host] ticked 1"));
        assertTrue(out, reopened.contains("[screen] 'Colors #"));
        assertFalse(out, reopened.contains("'Colors #1E90FF #87CEFA #FFFFFF'"));
    }

    @Test
    public void earthDragonJoiningIsRenamedAndDrawnAsTheUltimateShenron() throws Exception {
        String dragon = "summon JinRyuu.DragonBC.common.Npcs.EntityDragon ";
        // A one-slot array lets the lambda hand the host out, since a lambda can only capture
        // effectively final locals.
        final Object[] host = new Object[1];
        String out = withLog(h -> {
            host[0] = h.host;
            // The fifth dragon's roll (entity 10) fails: it stays DBC's own and clears the visual state.
            String s = h.run(dragon + "1 6", dragon + "2 6", dragon + "3 6", dragon + "4 6", dragon + "5 6", "screen");
            // The output of both runs is joined, so the indexOf cuts below can split it at dragon
            // 12's summon.
            return s + h.run(dragon + "6 6", "screen");
        });
        assertTrue(out, out.contains("[HexColorText] Ultimate Shenron live texture hook installed on JinRyuu.DragonBC.common.Npcs.EntityDragon"));
        assertTrue(out, out.contains("[host] summoned 8 EntityDragon 'Ultimate Shenlong'"));
        assertTrue(out, out.contains("[host] summoned 10 EntityDragon 'Dragon'"));
        // The screen after entity 10's failed roll draws no Ultimate texture, because that roll
        // cleared the visual state.
        assertFalse(out, out.substring(0, out.indexOf("summoned 12")).contains("drew hedaox"));
        assertTrue(out, out.contains("[host] summoned 12 EntityDragon 'Ultimate Shenlong'"));
        assertEquals(out, 1, out.split("drew hedaox.ninjinentities.entities.DBGT.EntityDragon").length - 1);
        // Six dragons are drawn after dragon 12's summon: one Ultimate draw overall, and five with
        // DBC's own texture.
        assertEquals(out, 5, out.substring(out.indexOf("summoned 12")).split("drew JinRyuu.DragonBC.common.Npcs.EntityDragon").length - 1);
        // The texture follows the visual state: Ultimate for the client's dragon 12 only.
        Object clientWorld = host[0].getClass().getField("clientWorld").get(host[0]);
        // Walks the client world's loaded entity list directly. It compares each DBC dragon's id,
        // read through call, against 12.
        for (Object e : (List<?>) clientWorld.getClass().getField("field_72996_f").get(clientWorld)) {
            if (!e.getClass().getName().equals("JinRyuu.DragonBC.common.Npcs.EntityDragon")) continue;
            boolean ultimate = call(e, "func_145782_y").equals(12);
            assertEquals(ultimate ? "ninjinentities:textures/entity/Dragon.png" : "jinryuudragonbc:npcs/Dragon.png", call(e, "getTexture"));
        }
    }

    @Test
    public void jrmCoreGuiIsInstrumentedAndItsStatusShelfCaptured() throws Exception {
        // Two slots carry the shelf's next free position out of the lambda.
        final Object[] shelf = new Object[2];
        String out = withLog(h -> {
            ClassLoader cl = h.host.getClass().getClassLoader();
            // Sets the flag on the host's copy of ModConfig before any GUI opens, so the patched
            // methods log their enter and exit lines.
            cl.loadClass("com.example.examplemod.ModConfig").getField("jrmGuiDebugTrace").setBoolean(null, true);
            Object player = h.host.getClass().getField("clientPlayer").get(h.host);
            Object nbt = cl.loadClass("JinRyuu.JRMCore.JRMCoreH").getMethod("nbt", cl.loadClass("net.minecraft.entity.player.EntityPlayer")).invoke(null, player);
            // Puts a status-effects value in the player's JRMCore NBT, so the shelf has icons to
            // lay out.
            call(nbt, "func_74778_a", "jrmcStusEfcts", "BD");
            String s = h.run("key JRMCore Menu", "screen", "click 213 205", "down R", "screen", "up R");
            Class<?> bridge = cl.loadClass("com.example.examplemod.client.hud.JrmStatusShelfBridge");
            Object mc = h.host.getClass().getField("mc").get(h.host);
            shelf[0] = bridge.getMethod("getDragonWishX", mc.getClass()).invoke(null, mc);
            shelf[1] = bridge.getMethod("getDragonWishY", mc.getClass()).invoke(null, mc);
            return s;
        });
        for (String c : new String[] {"JRMCoreGui", "JRMCoreGuiScreen", "JRMCoreGuiBars"})
            assertTrue(out, out.contains("[HexColorText] JRMCoreGuiDebugTransformer patched JinRyuu.JRMCore." + c + "\n"));
        assertTrue(out, out.contains("JRM GUI JRMCoreGuiScreen initGui.enter"));
        assertTrue(out, out.contains("JRM GUI JRMCoreGuiScreen drawScreen.exit mouse"));
        assertTrue(out, out.contains("JRM GUI JRMCoreGuiScreen actionPerformed.enter"));
        assertTrue(out, out.contains("JRM GUI JRMCoreGui renderActionMenu.exit"));
        assertTrue(out, out.contains("[screen] 'D' at 29,38"));
        // Two status icons in a row from (6, 34): the next free slot is 36 px on.
        assertEquals(42, shelf[0]);
        assertEquals(34, shelf[1]);
    }

    @Test
    public void guiScreenInputPassesThroughTheLoreOverlayHook() throws Exception {
        // Both screens must still close while their input passes through the lore hook: ESCAPE
        // closes the JRMCore menu and the aura click saves and closes.
        String out = withLog(h -> h.run("key JRMCore Menu", "type ESCAPE", "screen", "key NPC-DBC Auras", "click 15 215", "screen"));
        assertTrue(out, out.contains("[HexLore] Patched GuiScreen keyboard/mouse input for pinned lore viewer."));
        // The brackets are escaped because split takes a regex. Each closed screen reports none
        // once.
        assertEquals(out, 2, out.split("\\[screen\\] none").length - 1);
        assertTrue(out, out.contains("[NPC-DBC] Saved aura Aura"));
    }
}
