// Stand-in for LWJGL 2's Mouse (stubs/): buttons down, position (display pixels, origin bottom-left), wheel and an event
// queue, all fed by the host through hostButton/hostMove/hostWheel; no natives, no display.
package org.lwjgl.input;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

public final class Mouse {
    private static final int BUTTONS = 16;

    private static final class MouseEvent {
        final int button, x, y, dx, dy, dwheel; final boolean down;
        MouseEvent(int button, boolean down, int x, int y, int dx, int dy, int dwheel) {
            this.button = button; this.down = down; this.x = x; this.y = y; this.dx = dx; this.dy = dy; this.dwheel = dwheel;
        }
    }

    private static final boolean[] down = new boolean[BUTTONS];
    private static final Deque<MouseEvent> queue = new ArrayDeque<MouseEvent>();
    private static MouseEvent current = new MouseEvent(-1, false, 0, 0, 0, 0, 0);
    private static int x, y, dx, dy, dwheel;
    private static boolean grabbed;

    private Mouse() {}

    public static boolean isCreated() { return true; }
    public static int getButtonCount() { return 3; }
    public static boolean isButtonDown(int button) { return button >= 0 && button < BUTTONS && down[button]; }
    public static int getX() { return x; }
    public static int getY() { return y; }
    /** Movement since the last call. */
    public static synchronized int getDX() { int d = dx; dx = 0; return d; }
    public static synchronized int getDY() { int d = dy; dy = 0; return d; }
    /** Wheel movement since the last call. */
    public static synchronized int getDWheel() { int d = dwheel; dwheel = 0; return d; }
    public static boolean isGrabbed() { return grabbed; }
    public static void setGrabbed(boolean grab) { grabbed = grab; }

    /** Moves to the next queued event; false when there is none. */
    public static synchronized boolean next() {
        MouseEvent e = queue.poll();
        if (e == null) return false;
        current = e;
        return true;
    }
    /** The event's button, -1 for a move or a wheel event. */
    public static int getEventButton() { return current.button; }
    public static boolean getEventButtonState() { return current.down; }
    public static int getEventX() { return current.x; }
    public static int getEventY() { return current.y; }
    public static int getEventDX() { return current.dx; }
    public static int getEventDY() { return current.dy; }
    public static int getEventDWheel() { return current.dwheel; }

    // ---- host side (not LWJGL API) ----
    /** A button goes down or up at (x, y) in display pixels, origin bottom-left. */
    public static synchronized void hostButton(int button, boolean isDown, int px, int py) {
        int mx = px - x, my = py - y;
        x = px; y = py; dx += mx; dy += my;
        if (button >= 0 && button < BUTTONS) down[button] = isDown;
        queue.add(new MouseEvent(button, isDown, px, py, mx, my, 0));
    }
    /** The pointer moves to (x, y) in display pixels. */
    public static synchronized void hostMove(int px, int py) {
        int mx = px - x, my = py - y;
        x = px; y = py; dx += mx; dy += my;
        queue.add(new MouseEvent(-1, false, px, py, mx, my, 0));
    }
    /** The wheel turns by delta (LWJGL gives 120 per notch; positive is away from the user). */
    public static synchronized void hostWheel(int delta) {
        dwheel += delta;
        queue.add(new MouseEvent(-1, false, x, y, 0, 0, delta));
    }
    /** Drops queued events (buttons and position stay). */
    public static synchronized void clearEvents() { queue.clear(); current = new MouseEvent(-1, false, x, y, 0, 0, 0); }
    /** Releases every button, pointer to 0,0, drops events and pending movement. */
    public static synchronized void hostReset() {
        Arrays.fill(down, false); x = y = dx = dy = dwheel = 0; grabbed = false; clearEvents();
    }
}
