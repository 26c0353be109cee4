/*
 * Covers the dragon wish session rules on a fresh server player. It samples the token roll, starts
 * and expires a session, and runs the continuation handler and the native Shenron upgrade request
 * through their handlers. Handlers are followed by server.runScheduledTasks, and the pending
 * upgrade roll is resolved only when tickPending runs. JRMC values are set through jrmSetInt:
 * jrmcDrgn picks the dragon and jrmcWishes holds the count.
 */
package com.example.examplemod.network;

import static com.example.examplemod.network.PacketMainHubDragonWish.EARTH;
import static com.example.examplemod.network.PacketMainHubDragonWish.NAMEK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.relauncher.Side;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.SaveHandler;
import org.junit.Test;

import JinRyuu.DragonBC.common.Npcs.EntityDragon;

/** The wish session rules: the token roll, the session and its expiry, the continuation's count, the native roll. */
public class DragonWishSessionTest {

    /**
     * Kept in a field so each test can run the tasks the handlers schedule on this server.
     */
    private MinecraftServer server;

    private EntityPlayerMP player() throws Exception {
        WorldServer w = new WorldServer(new SaveHandler(Files.createTempDirectory("hexworld").toFile()), 0);
        server = new MinecraftServer(w);
        EntityPlayerMP p = new EntityPlayerMP(server, w, "P");
        // Built and then discarded. The MessageContexts below are made from p.field_71135_a.
        new NetHandlerPlayServer(p);
        return p;
    }

    @Test
    public void tokensRollUltimateNineTimesInTenAndOneToThreeWishesOtherwise() {
        int ultimate = 0;
        // Indexed by the wish count, 0 to 3, for Earth tokens that did not roll ultimate.
        int[] counts = new int[4];
        for (int tick = 1; tick <= 3000; tick++) {
            // The multiplication binds tighter than &, so the int product wraps around first and
            // the mask then clears the sign bit, keeping every token non-negative.
            int token = tick * 1103515245 & 0x7fffffff; // as the hub makes them for entity 0
            assertFalse(PacketMainHubDragonWish.isUltimateToken(NAMEK, token));
            assertEquals(3, PacketMainHubDragonWish.initialWishCount(NAMEK, token));
            if (PacketMainHubDragonWish.isUltimateToken(EARTH, token)) {
                ultimate++;
                assertEquals(2, PacketMainHubDragonWish.initialWishCount(EARTH, token));
            } else {
                counts[PacketMainHubDragonWish.initialWishCount(EARTH, token)]++;
            }
        }
        assertFalse(PacketMainHubDragonWish.isUltimateToken(EARTH, 0));
        // 2,550 to 2,850 out of 3,000 samples means 85% to 95% ultimate, a tolerance around nine
        // in ten.
        assertTrue(ultimate + "", ultimate > 2550 && ultimate < 2850);
        // Non-ultimate Earth rolls never give 0 wishes, and 1 is the most common count, then 2,
        // then 3.
        assertTrue(counts[0] == 0 && counts[3] > 0 && counts[3] < counts[2] && counts[2] < counts[1]);
    }

    @Test
    public void sessionsExpireAndTheContinuationFollowsDbcsCount() throws Exception {
        EntityPlayerMP p = player();
        PacketMainHubDragonWish.beginSession(p, PacketMainHubDragonWish.SESSION_PORUNGA, 3);
        assertEquals(PacketMainHubDragonWish.SESSION_PORUNGA, PacketMainHubDragonWish.getSessionMode(p));
        // 12,001 ticks later the session reads as none, and its LastRemaining key is gone too, so
        // expiry clears the stored keys and not only the mode.
        p.field_70173_aa += 12001;
        assertEquals(PacketMainHubDragonWish.SESSION_NONE, PacketMainHubDragonWish.getSessionMode(p));
        assertFalse(p.getEntityData().func_74764_b("HexWishSessionLastRemaining"));

        MessageContext ctx = new MessageContext(p.field_71135_a, Side.SERVER);
        PacketMainHubDragonWish.beginSession(p, PacketMainHubDragonWish.SESSION_SHENRON, 3);
        PacketMainHubDragonWish.jrmSetInt(0, p, "jrmcDrgn");
        PacketMainHubDragonWish.jrmSetInt(2, p, "jrmcWishes");
        new PacketMainHubDragonWishContinueRequest.Handler().onMessage(new PacketMainHubDragonWishContinueRequest(), ctx);
        server.runScheduledTasks();
        // With jrmcDrgn 0 and 2 wishes left, the continuation records 2 as the session's last
        // remaining count once its scheduled task has run.
        assertEquals(2, PacketMainHubDragonWish.getSessionLast(p));
        PacketMainHubDragonWish.jrmSetInt(1, p, "jrmcDrgn"); // another dragon now: the session is over
        new PacketMainHubDragonWishContinueRequest.Handler().onMessage(new PacketMainHubDragonWishContinueRequest(), ctx);
        server.runScheduledTasks();
        assertEquals(PacketMainHubDragonWish.SESSION_NONE, PacketMainHubDragonWish.getSessionMode(p));
    }

    @Test
    public void aPorungaSummonKeepsItsWishesWhileAnEarthOneFinalizesItsRoll() throws Exception {
        EntityPlayerMP p = player();
        NBTTagCompound d = p.getEntityData();
        // The pending roll's expiry is tick 80 and the player is at tick 100, so tickPending
        // settles the roll on the very next call.
        d.func_74757_a("HexNativeUltimatePending", true);
        d.func_74757_a("HexNativeUltimatePendingResult", true);
        d.func_74768_a("HexNativeUltimatePendingExpire", 80);
        p.field_70173_aa = 100;
        PacketMainHubDragonWish.jrmSetInt(1, p, "jrmcDrgn");
        PacketMainHubDragonWish.jrmSetInt(3, p, "jrmcWishes");
        PacketNativeShenronUpgradeRequest.tickPending(p);
        // With dragon 1 the pending flag is cleared, the 3 wishes are untouched and no session
        // starts.
        assertFalse(d.func_74764_b("HexNativeUltimatePending"));
        assertEquals(3, PacketMainHubDragonWish.jrmGetInt(p, "jrmcWishes"));
        assertEquals(PacketMainHubDragonWish.SESSION_NONE, PacketMainHubDragonWish.getSessionMode(p));

        d.func_74757_a("HexNativeUltimatePending", true);
        d.func_74757_a("HexNativeUltimatePendingResult", false);
        PacketMainHubDragonWish.jrmSetInt(0, p, "jrmcDrgn");
        PacketMainHubDragonWish.jrmSetInt(1, p, "jrmcWishes");
        // With dragon 0 and a false result, a Shenron session starts and the roll guard is stored
        // as 400.
        PacketNativeShenronUpgradeRequest.tickPending(p);
        assertEquals(PacketMainHubDragonWish.SESSION_SHENRON, PacketMainHubDragonWish.getSessionMode(p));
        assertEquals(400, d.func_74762_e("HexNativeUltimateRollGuard"));
    }

    @Test
    public void aTimedOutRollGrantsASessionOnlyWhileAnEarthDragonIsThere() throws Exception {
        EntityPlayerMP p = player();
        // With no dragon nearby, the timed-out roll clears the pending flag and grants neither a
        // session nor any wishes.
        requestAndTimeOut(p);
        assertFalse(p.getEntityData().func_74764_b("HexNativeUltimatePending"));
        assertEquals(PacketMainHubDragonWish.SESSION_NONE, PacketMainHubDragonWish.getSessionMode(p));
        assertEquals(0, PacketMainHubDragonWish.jrmGetInt(p, "jrmcWishes"));

        EntityDragon dragon = new EntityDragon(p.field_70170_p, p);
        // The dragon is placed six blocks along x from the player, and the same timeout then
        // yields a session.
        dragon.func_70012_b(p.field_70165_t + 6, p.field_70163_u, p.field_70161_v, 0F, 0F);
        p.field_70170_p.func_72838_d(dragon);
        requestAndTimeOut(p);
        assertNotEquals(PacketMainHubDragonWish.SESSION_NONE, PacketMainHubDragonWish.getSessionMode(p));
    }

    private void requestAndTimeOut(EntityPlayerMP p) {
        new PacketNativeShenronUpgradeRequest.Handler().onMessage(new PacketNativeShenronUpgradeRequest(), new MessageContext(p.field_71135_a, Side.SERVER));
        server.runScheduledTasks();
        // 81 ticks carries the player past the pending roll's expiry, as the asserts that follow
        // require.
        p.field_70173_aa += 81;
        PacketNativeShenronUpgradeRequest.tickPending(p);
    }
}
