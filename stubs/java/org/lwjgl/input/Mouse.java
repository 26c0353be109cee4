// Stand-in for LWJGL 2's Mouse (stubs/): buttons down, position (display pixels, origin bottom-left), wheel and an event
// queue, all fed by the host through hostButton/hostMove/hostWheel; no natives, no display.
package org.lwjgl.input;

import java.util.ArrayDeque;
import java.util.Deque;

public final class Mouse {
    private static final int BUTTONS = 16;

    private static final class MouseEvent {
        final int button, x, y, dwheel; final boolean down;
        MouseEvent(int button, boolean down, int x, int y, int dwheel) {
            this.button = button; this.down = down; this.x = x; this.y = y; this.dwheel = dwheel;
        }
    }

    private static final boolean[] down = new boolean[BUTTONS];
    private static final Deque<MouseEvent> queue = new ArrayDeque<MouseEvent>();
    private static MouseEvent current = new MouseEvent(-1, false, 0, 0, 0);
    private static int x, y;

    private Mouse() {}

    public static boolean isButtonDown(int button) { return button >= 0 && button < BUTTONS && down[button]; }
    public static int getX() { return x; }
    public static int getY() { return y; }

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
    public static int getEventDWheel() { return current.dwheel; }

    // ---- host side (not LWJGL API) ----
    /** A button goes down or up at (x, y) in display pixels, origin bottom-left. */
    public static synchronized void hostButton(int button, boolean isDown, int px, int py) {
        x = px; y = py;
        if (button >= 0 && button < BUTTONS) down[button] = isDown;
        queue.add(new MouseEvent(button, isDown, px, py, 0));
    }
    /** The pointer moves to (x, y) in display pixels. */
    public static synchronized void hostMove(int px, int py) {
        x = px; y = py;
        queue.add(new MouseEvent(-1, false, px, py, 0));
    }
    /** The wheel turns by delta (LWJGL gives 120 per notch; positive is away from the user). */
    public static synchronized void hostWheel(int delta) {
        queue.add(new MouseEvent(-1, false, x, y, delta));
    }
}
