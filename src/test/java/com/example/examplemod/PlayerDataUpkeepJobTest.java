/*
 * Exercises player NBT upkeep across a quit and relog, a death and a dimension change, reading and
 * seeding the live player objects that the console harness owns. call reloads this class through
 * the harness's class loader and invokes one of its static helpers on a named host field, so
 * hasProgress and plantTransientKeys run against those objects. Before each quit or dimension move
 * the test plants transient keys together with HexKept, then expects only HexKept to remain.
 */
package com.example.examplemod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.minecraft.entity.Entity;
import org.junit.Test;

/** Login and respawn sync the Haki progress to the client; logout, login and a dimension change drop transient keys. */
public class PlayerDataUpkeepJobTest {

    private static Object call(Harness h, String method, String field) throws Exception {
        Object host = h.host;
        // Loading the class by name through the host's loader makes the Entity casts inside the
        // helpers resolve against the same loader that built the host's objects.
        return host.getClass().getClassLoader().loadClass(PlayerDataUpkeepJobTest.class.getName()).getMethod(method, Object.class)
                .invoke(null, host.getClass().getField(field).get(host));
    }

    @Test
    public void loginAndRespawnKeepThePlayerDataTidy() throws Exception {
        Harness h = new Harness();
        assertEquals(true, call(h, "hasProgress", "clientPlayer"));
        // HexKept is planted as a control that must survive, so the later checks can tell dropped
        // transient keys apart from a wiped compound.
        call(h, "plantTransientKeys", "player");
        h.run("quit");

        // A new harness on h.dir reloads the saved world, which takes the login path.
        Harness again = new Harness(h.dir);
        String data = again.run("data");
        assertTrue(data, data.contains("HexKept:1") && !data.contains("HexRush_") && !data.contains("HexPassiveSyncNext"));

        again.run("kill");
        assertEquals(true, call(again, "hasProgress", "clientPlayer"));
        assertTrue(again.run("data").contains("HexPersistentRouting:1b"));

        call(again, "plantTransientKeys", "player");
        String moved = again.run("dimension -1", "data");
        assertTrue(moved, moved.contains("HexKept:1") && !moved.contains("HexAsuraModeUntil"));
    }

    public static Object hasProgress(Object player) {
        // Type 10 is the NBT compound tag id, so only a compound HexHakiProgress counts as synced
        // progress.
        return ((Entity) player).getEntityData().func_150297_b("HexHakiProgress", 10);
    }

    public static Object plantTransientKeys(Object player) {
        ((Entity) player).getEntityData().func_74768_a("HexRush_12", 3);
        ((Entity) player).getEntityData().func_74768_a("HexPassiveSyncNext", 40);
        ((Entity) player).getEntityData().func_74768_a("HexKept", 1);
        ((Entity) player).getEntityData().func_74772_a("HexAsuraModeUntil", 1L);
        // Returns null only to fit the uniform Object signature that call invokes reflectively.
        return null;
    }
}
