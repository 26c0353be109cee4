/*
 * Detects presses and releases by comparing each poll's key states with those stored by the
 * previous poll, timed by a tick counter that advances once per client tick. Key, mouse and
 * end-of-tick events all run the same poll. The stored state is updated at each poll, so an edge
 * is acted on once, at whichever event sees it first. The combo table is read when a technique
 * fires, not when use went down.
 */
package com.example.examplemod.client.haki;

import com.example.examplemod.haki.WeaponHakiHelper;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketConquerorHakiCast;
import com.example.examplemod.network.PacketWeaponHakiSlash;
import com.example.examplemod.network.PacketWeaponHakiToggle;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.InputEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;

/**
 * Turns the Haki key combos into packets. Holding use with a weapon charges the technique the held modifiers name
 * (HakiKeybinds.comboForTechnique); released after a hold it fires (PacketWeaponHakiSlash with the charge ticks; charged
 * techniques also send their charge FX while held). 2nd Fn + double-tapped use casts Conqueror's Haki. A double-tapped
 * 2nd Fn, or 2nd Fn + the coating key, toggles the weapon coating (coatingActivationDescription); with Alt held, the
 * double tap toggles Asura mode. The "+ use" ones (Trichiliocosm, Silver Mist, Dead Man's Game) fire on a press too.
 */
@SideOnly(Side.CLIENT)
public final class HakiComboInputHandler {

    /**
     * A use release before this many ticks counts as a tap, not a hold.
     */
    private static final int HOLD_TICKS = 6;
    /**
     * Two rising edges at most this many ticks apart make a double tap; the -100 start values keep
     * the first press after load from being one.
     */
    private static final int DOUBLE_TAP_TICKS = 8;
    private static final int CHARGE_FX_EVERY = 5;
    /**
     * Bit flags, one per modifier, ORed into the mask that action() matches against COMBOS.
     */
    private static final int CAPS = 1, FN = 2, ALT = 4, SHIFT = 8, SNEAK = 16, RSHIFT = 32, RCTRL = 64;
    /** Modifiers held with use, and their action; the first match wins, most specific first. */
    private static final int[][] COMBOS = {
        {CAPS | FN | ALT, PacketWeaponHakiSlash.ACTION_ASURA_SILVER_MIST}, {CAPS | ALT, PacketWeaponHakiSlash.ACTION_ASURA_DEAD_MANS_GAME},
        {CAPS | FN, PacketWeaponHakiSlash.ACTION_POUND_PHOENIX}, {CAPS, PacketWeaponHakiSlash.ACTION_DRAGON_TWISTER},
        {RSHIFT | RCTRL, PacketWeaponHakiSlash.ACTION_EARTHSPLITTER_DESCENT}, {RSHIFT, PacketWeaponHakiSlash.ACTION_RIFTBREAKER_CRESCENT},
        {SNEAK | FN | ALT, PacketWeaponHakiSlash.ACTION_TRICHILIOCOSM}, {FN | SHIFT, PacketWeaponHakiSlash.ACTION_SIX_PATHS},
        {ALT | SHIFT, PacketWeaponHakiSlash.ACTION_LIONS_REQUIEM}, {FN | ALT, PacketWeaponHakiSlash.ACTION_TIGER_HUNT},
        {FN, PacketWeaponHakiSlash.ACTION_PHOENIX_REND}, {ALT, PacketWeaponHakiSlash.ACTION_DRAGON_RISING},
        {SNEAK, PacketWeaponHakiSlash.ACTION_MULTI_SLASH}, {0, PacketWeaponHakiSlash.ACTION_NORMAL_SLASH}
    };

    private long ticks;
    private long useStart, lastUseTap = -100L, lastFnTap = -100L;
    /**
     * consumed marks a use press spent on Conqueror's Haki, so neither charge FX nor its release
     * fires a technique.
     */
    private boolean useDown, fnDown, coatDown, consumed;

    /**
     * One instance holds all edge and timing state; a second registered instance would send every
     * packet again.
     */
    public static void register() {
        FMLCommonHandler.instance().bus().register(new HakiComboInputHandler());
    }

    @SubscribeEvent
    public void onKey(InputEvent.KeyInputEvent event) {
        poll();
    }

    @SubscribeEvent
    public void onMouse(InputEvent.MouseInputEvent event) {
        poll();
    }

    @SubscribeEvent
    public void onTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        ticks++;
        poll();
        // held counts from the press tick; e.g. pressed at tick 100, now tick 110: held 10 is at
        // least HOLD_TICKS and a multiple of CHARGE_FX_EVERY, so FX goes out at held 10, 15, 20
        // and on, while held 5 is under the hold threshold.
        int held = (int) (ticks - useStart);
        if (useDown && !consumed && held >= HOLD_TICKS && held % CHARGE_FX_EVERY == 0 && weaponHeld()) {
            int action = action();
            if (action == PacketWeaponHakiSlash.ACTION_TIGER_HUNT || action == PacketWeaponHakiSlash.ACTION_LIONS_REQUIEM
                    || action == PacketWeaponHakiSlash.ACTION_SIX_PATHS || action == PacketWeaponHakiSlash.ACTION_TRICHILIOCOSM
                    || action == PacketWeaponHakiSlash.ACTION_ASURA_SILVER_MIST || action == PacketWeaponHakiSlash.ACTION_ASURA_DEAD_MANS_GAME
                    || action == PacketWeaponHakiSlash.ACTION_DRAGON_TWISTER) {
                // The charge FX packet carries the action code one above the technique's own, with
                // the ticks held so far.
                send(new PacketWeaponHakiSlash((byte) (action + 1), held));
            }
        }
    }

    private void poll() {
        Minecraft mc = Minecraft.func_71410_x();
        // Nothing is polled without a player or while a screen is open; stored key states stay as
        // they were, so a use key released behind a screen is seen as a release at the first poll
        // after it closes.
        if (mc == null || mc.field_71439_g == null || mc.field_71462_r != null) return;
        boolean fn = HakiKeybinds.isHakiActivatorDown();
        if (fn && !fnDown) {
            if (ticks - lastFnTap <= DOUBLE_TAP_TICKS) {
                // Resetting the tap time makes a third tap start a fresh pair instead of toggling
                // again.
                lastFnTap = -100L;
                send(HakiKeybinds.isAltModifierDown() ? new PacketWeaponHakiSlash(PacketWeaponHakiSlash.ACTION_ASURA_TOGGLE) : new PacketWeaponHakiToggle());
            } else {
                lastFnTap = ticks;
            }
        }
        fnDown = fn;
        boolean coat = HakiKeybinds.isCoatingActivationDown();
        // The coating key toggles only on its own rising edge while 2nd Fn is already held.
        if (coat && !coatDown && fn) send(new PacketWeaponHakiToggle());
        coatDown = coat;

        boolean use = HakiKeybinds.isUseItemDown(mc);
        if (use && !useDown) {
            useStart = ticks;
            // E.g. a tap released at tick 40 and use pressed again at tick 46 with 2nd Fn held: 6
            // is within DOUBLE_TAP_TICKS, so Conqueror's Haki is cast and the press is spent.
            consumed = fn && ticks - lastUseTap <= DOUBLE_TAP_TICKS;
            if (consumed) {
                lastUseTap = -100L;
                send(new PacketConquerorHakiCast());
            }
        } else if (!use && useDown && !consumed) {
            int held = (int) (ticks - useStart), action = action();
            // A short release records a tap for the Conqueror double tap, except for the three
            // press techniques; those, and any hold, fire with the held ticks when a weapon is in
            // hand.
            if (held < HOLD_TICKS && action != PacketWeaponHakiSlash.ACTION_TRICHILIOCOSM && action != PacketWeaponHakiSlash.ACTION_ASURA_SILVER_MIST
                    && action != PacketWeaponHakiSlash.ACTION_ASURA_DEAD_MANS_GAME) lastUseTap = ticks;
            else if (weaponHeld()) send(new PacketWeaponHakiSlash((byte) action, held));
        }
        useDown = use;
    }

    private static int action() {
        Minecraft mc = Minecraft.func_71410_x();
        int mods = (HakiKeybinds.isAsuraModifierDown() ? CAPS : 0) | (HakiKeybinds.isHakiActivatorDown() ? FN : 0)
                | (HakiKeybinds.isAltModifierDown() ? ALT : 0) | (HakiKeybinds.isShiftModifierDown() ? SHIFT : 0)
                | (HakiKeybinds.isBindingDown(mc.field_71474_y.field_74311_E) ? SNEAK : 0)
                | (HakiKeybinds.isRightShiftModifierDown() ? RSHIFT : 0) | (HakiKeybinds.isRightCtrlModifierDown() ? RCTRL : 0);
        // A row matches when all its bits are held, extra ones ignored; e.g. Caps, 2nd Fn, Alt and
        // Shift match the first row, Silver Mist, before Six Paths' 2nd Fn and Shift. The last
        // row's empty mask matches any keys.
        for (int[] combo : COMBOS) if ((mods & combo[0]) == combo[0]) return combo[1];
        return 0;
    }

    private static boolean weaponHeld() {
        Minecraft mc = Minecraft.func_71410_x();
        // WeaponHakiHelper.canApply on the player's held stack decides whether a technique or its
        // FX is sent.
        return WeaponHakiHelper.canApply(mc.field_71439_g.func_70694_bm());
    }

    private static void send(IMessage message) {
        // Every packet goes to the server over HexFracNet's channel, fetched anew at each send.
        HexFracNet.requireChannel().sendToServer(message);
    }
}
