/*
 * Runs a two-step Dragon Ball wish handshake on the server. A client request is moved onto the
 * server thread, where beginWish checks for seven balls of the chosen type and stores a pending
 * token, type and expiry in the player's entity NBT, then sends the token back in
 * PacketMainHubDragonWishFX. commitWish must be called later with that same token and type: it
 * re-validates, removes seven balls, writes the wish count and dragon type into JRMCore through
 * reflection, and records a session (mode, remaining wishes, expiry) that the session accessors
 * read and clear. If that write throws, the balls are returned and the earlier JRMCore values are
 * restored.
 */
package com.example.examplemod.network;

import com.example.examplemod.ModConfig;
import com.example.examplemod.compat.DbcHakiWishIntegration;
import com.example.examplemod.server.DragonWishRewardHandler;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.lang.reflect.Method;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;

/** Validates a Dragon Ball set and opens DBC's real Main Hub wish screen.
 *  Seven balls are consumed only after the client positively confirms that
 *  DBC's wishActive screen opened. If committing fails, the server restores them.
 */
public class PacketMainHubDragonWish implements IMessage {
    /**
     * Percent of non-zero Earth tokens whose roll in isUltimateToken takes the Ultimate path.
     */
    public static final int ULTIMATE_UPGRADE_CHANCE_PERCENT = 90;
    public static final int EARTH = 0, NAMEK = 1; private byte type;
    /**
     * Pending-request keys: written by beginWish, checked by validatePending, removed by
     * clearPending.
     */
    static final String KEY_TOKEN="HexWishPendingToken", KEY_TYPE="HexWishPendingType", KEY_EXPIRE="HexWishPendingExpire";
    /**
     * Session keys: written by beginSession, read by getSessionMode and getSessionLast, removed by
     * clearSession.
     */
    static final String KEY_SESSION_MODE="HexWishSessionMode", KEY_SESSION_LAST="HexWishSessionLastRemaining", KEY_SESSION_EXPIRE="HexWishSessionExpire";
    public static final int SESSION_NONE=0, SESSION_SHENRON=1, SESSION_PORUNGA=2, SESSION_ULTIMATE=3;
    public PacketMainHubDragonWish() {}
    /**
     * Any value other than NAMEK is stored as EARTH.
     */
    public PacketMainHubDragonWish(int type) { this.type=(byte)(type==NAMEK?NAMEK:EARTH); }
    /**
     * The raw byte is kept as received, so the handler normalizes it again before use.
     */
    public void fromBytes(ByteBuf buf) { type=buf.readByte(); }
    public void toBytes(ByteBuf buf) { buf.writeByte(type); }

    public static class Handler implements IMessageHandler<PacketMainHubDragonWish, IMessage> {
        public IMessage onMessage(final PacketMainHubDragonWish msg, MessageContext ctx) {
            // With no context or no server handler there is no player, and the message is dropped.
            final EntityPlayerMP player = ctx != null && ctx.getServerHandler()!=null ? ctx.getServerHandler().field_147369_b : null;
            if (player==null || msg==null) return null;
            final int selectedType = msg.type==NAMEK ? NAMEK : EARTH;
            Runnable task = new Runnable() { public void run() { beginWish(player, selectedType); } };
            // If no server scheduler can be reached, the task runs on the calling thread instead.
            if (!schedule(task)) task.run();
            return null;
        }
    }

    private static void beginWish(EntityPlayerMP player, int selectedType) {
        if (player==null || player.field_71071_by==null) return;
        Item ball = getDragonBallItem(selectedType);
        if (ball==null) { player.func_145747_a(new ChatComponentText("§c[Hex Hub] Dragon Ball item was unavailable.")); return; }
        // The balls are only counted here; nothing is removed until commitWish.
        if (countItem(player, ball) < 7) {
            player.func_145747_a(new ChatComponentText("§c[Hex Hub] You need 7 " + (selectedType==NAMEK?"Namek":"Earth") + " Dragon Balls."));
            return;
        }
        int token = makeToken(player, selectedType);
        NBTTagCompound data = player.getEntityData();
        // A repeated request overwrites the earlier token, so only the latest one can commit; it
        // lapses 400 past the current field_70173_aa.
        data.func_74768_a(KEY_TOKEN, token); data.func_74768_a(KEY_TYPE, selectedType); data.func_74768_a(KEY_EXPIRE, player.field_70173_aa + 400);
        HexFracNet.requireChannel().sendTo(new PacketMainHubDragonWishFX(selectedType, token), player);
    }

    static boolean validatePending(EntityPlayerMP player, int selectedType, int token) {
        if (player==null || token==0) return false; NBTTagCompound data=player.getEntityData();
        // The token and the type must both match what beginWish stored.
        if (data.func_74762_e(KEY_TOKEN)!=token || data.func_74762_e(KEY_TYPE)!=(selectedType==NAMEK?NAMEK:EARTH)) return false;
        // A stored expiry of 0 (key absent) never lapses; an expired entry is removed so later
        // attempts also fail at the token check.
        int expires=data.func_74762_e(KEY_EXPIRE); if (expires>0 && player.field_70173_aa>expires) { clearPending(player); return false; } return true;
    }
    static boolean hasSet(EntityPlayerMP player, int selectedType) { Item ball=getDragonBallItem(selectedType); return ball!=null && countItem(player,ball)>=7; }

    /** Called only after the client has positively opened a fresh DBC wishActive
     *  screen. Seven balls are consumed here and the wish session begins.
     *  Namek grants 3 uses; Earth rolls 1-3 uses, or 2 uses on the 90% Ultimate path.
     */
    static boolean commitWish(EntityPlayerMP player, int selectedType, int token) {
        if (!validatePending(player, selectedType, token)) return false; Item ball=getDragonBallItem(selectedType);
        // consume re-checks the count itself, so a failure here returns before any state is
        // changed.
        if (ball==null || countItem(player, ball)<7 || !consume(player, ball, 7)) return false;
        // Both values are read before any write so the catch block can restore them; jrmGetInt
        // yields 0 if the bridge is unavailable.
        int oldWishes=jrmGetInt(player, "jrmcWishes"); int oldDragon=jrmGetInt(player, "jrmcDrgn");
        try {
            DbcHakiWishIntegration.ensureRegistered();
            // Mode and wish count depend only on the type and token, so the same token always
            // gives the same outcome.
            int wishes=initialWishCount(selectedType, token); int mode=selectedType==NAMEK ? SESSION_PORUNGA : (isUltimateToken(selectedType, token) ? SESSION_ULTIMATE : SESSION_SHENRON);
            if (mode==SESSION_ULTIMATE) {
                // The Ultimate session always begins from an empty DBC counter.
                jrmSetInt(0, player, "jrmcWishes");
                jrmSetInt(0, player, "jrmcDrgn");
                beginSession(player, SESSION_ULTIMATE, 2);
                player.field_71071_by.func_70296_d(); clearPending(player);
                // Only the Ultimate path sends PacketUltimateShenronWishState.
                HexFracNet.requireChannel().sendTo(new PacketUltimateShenronWishState(2, false), player);
                player.func_145747_a(new ChatComponentText("§4[Hex Hub] Ultimate Shenron grants §62 wishes." ));
                return true;
            }
            jrmSetInt(wishes, player, "jrmcWishes"); jrmSetInt(selectedType==NAMEK?NAMEK:EARTH, player, "jrmcDrgn"); beginSession(player, mode, wishes);
            player.field_71071_by.func_70296_d(); clearPending(player);
            String dragon = mode==SESSION_PORUNGA ? "Porunga" : "Shenron";
            player.func_145747_a(new ChatComponentText("§6[Hex Hub] " + dragon + " grants §e" + wishes + (wishes==1?" wish." : " wishes.")));
            return true;
        } catch (Throwable t) {
            // Reached if registration, any jrmSetInt (which throws IllegalStateException when
            // JRMCore is missing) or the session write fails; the refund may drop balls if the
            // inventory is full.
            giveBack(player, ball, 7);
            try { jrmSetInt(oldWishes, player, "jrmcWishes"); jrmSetInt(oldDragon, player, "jrmcDrgn"); } catch (Throwable ignored) {}
            clearPending(player); player.func_145747_a(new ChatComponentText("§c[Hex Hub] DBC wish state could not be initialized."));
            System.err.println("[HexColorText] Main Hub wish commit failed: " + t); return false;
        }
    }
    /** Shared token-based Ultimate roll. */
    public static boolean isUltimateToken(int selectedType, int token) {
        // Masking keeps the roll non-negative. For token 1: 1103515245 + 12345 = 1103527590, and
        // 1103527590 % 100 = 90, which is not below 90, so token 1 takes the normal Shenron path.
        if (selectedType==NAMEK || token==0) return false; long roll=((long)token * 1103515245L + 12345L) & 0x7fffffffL;
        return roll % 100L < ULTIMATE_UPGRADE_CHANCE_PERCENT;
    }
    /** Namek Porunga is exactly three wishes; Earth/Shenron variability only
     *  selects Normal Shenron 1-3 or consumes the chosen Ultimate token.
     */
    public static int initialWishCount(int selectedType, int token) {
        if (selectedType==NAMEK) return 3; if (isUltimateToken(selectedType, token)) return 2;
        // This is a second roll from the same token, used only when the Ultimate roll failed.
        long roll=(((long)token ^ 0x6c8e9cf5L) * 1664525L + 1013904223L) & 0x7fffffffL; int pct=(int)(roll % 100L);
        // pct 0-9 gives 3 wishes, 10-39 gives 2 and 40-99 gives 1; for example, pct 25 gives 2.
        return pct < 10 ? 3 : (pct < 40 ? 2 : 1);
    }
    public static void beginSession(EntityPlayerMP player, int mode, int wishes) {
        if (player==null) return; NBTTagCompound data=player.getEntityData();
        // Negative counts are stored as 0; the session lapses 12000 past the current
        // field_70173_aa.
        data.func_74768_a(KEY_SESSION_MODE, mode); data.func_74768_a(KEY_SESSION_LAST, Math.max(0,wishes)); data.func_74768_a(KEY_SESSION_EXPIRE, player.field_70173_aa+12000);
    }
    /**
     * An expired session is cleared when read. A stored mode outside SHENRON..ULTIMATE reports
     * SESSION_NONE but is not cleared.
     */
    public static int getSessionMode(EntityPlayerMP player) { if (player==null) return SESSION_NONE; NBTTagCompound data=player.getEntityData(); int expires=data.func_74762_e(KEY_SESSION_EXPIRE); if (expires>0 && player.field_70173_aa > expires) { clearSession(player); return SESSION_NONE; } int mode=data.func_74762_e(KEY_SESSION_MODE); return mode>=SESSION_SHENRON && mode<=SESSION_ULTIMATE ? mode : SESSION_NONE; }
    /**
     * A missing key reads as 0, and negative values are raised to 0.
     */
    public static int getSessionLast(EntityPlayerMP player) { return player==null ? 0 : Math.max(0, player.getEntityData().func_74762_e(KEY_SESSION_LAST)); }
    public static void setSessionLast(EntityPlayerMP player, int remaining) { if (player!=null) player.getEntityData().func_74768_a(KEY_SESSION_LAST, Math.max(0,remaining)); }
    public static void clearSession(EntityPlayerMP player) { if (player==null) return; NBTTagCompound data=player.getEntityData(); data.func_82580_o(KEY_SESSION_MODE); data.func_82580_o(KEY_SESSION_LAST); data.func_82580_o(KEY_SESSION_EXPIRE); }
    /** Grants double the configured Porunga Haki EXP, sword EXP and TP. */
    static void grantUltimateBonus(EntityPlayerMP player) {
        // Negative config values count as 0 before doubling; for example, a Porunga Haki EXP of
        // 150 grants 300.
        if (player==null) return; long haki=Math.max(0L,ModConfig.dragonBallWishPorungaHakiExp)*2L, sword=Math.max(0L,ModConfig.dragonBallWishPorungaSwordExp)*2L, tpLong=Math.max(0L,ModConfig.dragonBallWishPorungaTp)*2L;
        // Doubled TP above Integer.MAX_VALUE is capped rather than wrapped.
        int tp=tpLong>Integer.MAX_VALUE?Integer.MAX_VALUE:(int)tpLong;
        // Each reward is skipped when its doubled amount is 0.
        if (haki>0L || sword>0L) DragonWishRewardHandler.grantHakiAndSwordExp(player, haki, sword, "Ultimate Shenron");
        if (tp>0) DragonWishRewardHandler.grantTp(player, tp, "Ultimate Shenron");
    }
    static void clearPending(EntityPlayerMP player) { if (player==null) return; NBTTagCompound data=player.getEntityData(); data.func_82580_o(KEY_TOKEN); data.func_82580_o(KEY_TYPE); data.func_82580_o(KEY_EXPIRE); }
    /**
     * Looks the item up by reflection; any failure, or a value that is not an Item, gives null,
     * which callers report as unavailable.
     */
    static Item getDragonBallItem(int selectedType) { String field=selectedType==NAMEK ? "ItemNamekDragonBlock" : "ItemDragonBlock"; try { Object v=Class.forName("JinRyuu.DragonBC.common.Items.ItemsDBC").getField(field).get(null); return v instanceof Item ? (Item)v : null; } catch (Throwable t) { return null; } }

    private static int makeToken(EntityPlayerMP player, int type) {
        // Multiplication binds tighter than XOR, so three products are XORed together. The sign
        // bit is cleared, and 0 becomes 1 because validatePending and isUltimateToken treat 0 as
        // no token.
        int token=player.field_70173_aa * 1103515245 ^ player.func_145782_y() * 12345 ^ type * 1597463007; token &= 0x7fffffff; return token==0 ? 1 : token;
    }
    public static int jrmGetInt(EntityPlayer player, String key) {
        // Any failure, or a non-numeric result, returns 0.
        if (player==null || key==null) return 0; try { Class<?> h=Class.forName("JinRyuu.JRMCore.JRMCoreH"); Method get=h.getMethod("getInt", EntityPlayer.class, String.class); Object v=get.invoke(null, player, key); return v instanceof Number ? ((Number)v).intValue() : 0; } catch (Throwable t) { return 0; }
    }
    public static void jrmSetInt(int value, EntityPlayer player, String key) {
        // Unlike jrmGetInt, failures throw, so commitWish's catch block can undo the commit.
        if (player==null || key==null) throw new IllegalArgumentException("player/key");
        try { Class<?> h=Class.forName("JinRyuu.JRMCore.JRMCoreH"); Method set=h.getMethod("setInt", int.class, EntityPlayer.class, String.class); set.invoke(null, value, player, key); } catch (Throwable t) { throw new IllegalStateException("JRMCore integer bridge unavailable for " + key, t); }
    }
    /**
     * Scans only field_70462_a; stacks with negative sizes add nothing.
     */
    static int countItem(EntityPlayerMP player, Item item) { int count=0; for (int i=0;i<player.field_71071_by.field_70462_a.length;i++) { ItemStack s=player.field_71071_by.field_70462_a[i]; if (s!=null && s.func_77973_b()==item) count += Math.max(0,s.field_77994_a); } return count; }
    static boolean consume(EntityPlayerMP player, Item item, int amount) {
        // Takes from the lowest slots first and empties slots to null. For example, stacks of 3
        // and 5 with 7 needed: the first slot is cleared, and the second keeps 1.
        if (countItem(player,item)<amount) return false; int left=amount; for (int i=0;i<player.field_71071_by.field_70462_a.length && left>0;i++) { ItemStack s=player.field_71071_by.field_70462_a[i]; if (s!=null && s.func_77973_b()==item) { int taken=Math.min(left,s.field_77994_a); s.field_77994_a-=taken; left-=taken; if (s.field_77994_a<=0) player.field_71071_by.field_70462_a[i]=null; } } player.field_71071_by.func_70296_d(); return left==0;
    }
    private static void giveBack(EntityPlayerMP player, Item item, int amount) {
        // Splits the refund by the item's func_77639_j, with a minimum of 1. For example, 7 balls
        // with a limit of 1 become seven single stacks; whatever does not fit is dropped at the
        // player.
        int remaining=amount; while (remaining>0) { int chunk=Math.min(remaining, Math.max(1,item.func_77639_j())); ItemStack s=new ItemStack(item, chunk, 0); if (!player.field_71071_by.func_70441_a(s)) player.func_71019_a(s, false); remaining-=chunk; } player.field_71071_by.func_70296_d();
    }

    public static boolean schedule(Runnable task) {
        // Tries addScheduledTask(Runnable) first, then func_152344_a.
        try { Object server=FMLCommonHandler.instance().getMinecraftServerInstance(); if (server==null) return false; Method m=null; try { m=server.getClass().getMethod("addScheduledTask", Runnable.class); } catch (Throwable ignored) {}
            if (m==null) { try { m=server.getClass().getMethod("func_152344_a", Runnable.class); } catch (Throwable ignored) {} }
            if (m!=null) { m.invoke(server, task); return true; }
            // Last fallback wraps the task in a Callable. Returning false, whether nothing was
            // found or a call threw, tells the caller to run the task itself.
            try { m=server.getClass().getMethod("addScheduledTask", java.util.concurrent.Callable.class); } catch (Throwable ignored) {} if (m==null) return false; m.invoke(server, new java.util.concurrent.Callable<Object>() { public Object call() { task.run(); return null; } }); return true;
        } catch (Throwable t) { return false; }
    }
}
