package com.example.examplemod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.DamageSource;
import org.junit.Test;

/** J19: login and respawn sync the Haki progress to the client; a login drops the transient keys a saved player kept. */
public class PlayerDataUpkeepJobTest {

    private static Object call(Harness h, String method, String field) throws Exception {
        Object host = h.host;
        return host.getClass().getClassLoader().loadClass(PlayerDataUpkeepJobTest.class.getName()).getMethod(method, Object.class)
                .invoke(null, host.getClass().getField(field).get(host));
    }

    @Test
    public void loginAndRespawnKeepThePlayerDataTidy() throws Exception {
        Harness h = new Harness();
        assertEquals(true, call(h, "hasProgress", "clientPlayer"));
        call(h, "plantTransientKeys", "player");
        h.run("quit");

        Harness again = new Harness(h.dir);
        String data = again.run("data");
        assertTrue(data, data.contains("HexKept:1") && !data.contains("HexRush_") && !data.contains("HexPassiveSyncNext"));

        call(again, "kill", "player");
        again.run("tick 25");
        assertEquals(true, call(again, "hasProgress", "clientPlayer"));
        assertTrue(again.run("data").contains("HexPersistentRouting:1b"));
    }

    public static Object hasProgress(Object player) {
        return ((Entity) player).getEntityData().func_150297_b("HexHakiProgress", 10);
    }

    public static Object plantTransientKeys(Object player) {
        ((Entity) player).getEntityData().func_74768_a("HexRush_12", 3);
        ((Entity) player).getEntityData().func_74768_a("HexPassiveSyncNext", 40);
        ((Entity) player).getEntityData().func_74768_a("HexKept", 1);
        return null;
    }

    public static Object kill(Object player) {
        return ((EntityPlayer) player).func_70097_a(DamageSource.field_76377_j, 1000F);
    }
}
