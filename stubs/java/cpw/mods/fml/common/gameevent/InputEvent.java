// Stand-in for FML's InputEvent (stubs/): a key or mouse button changed on the client.
package cpw.mods.fml.common.gameevent;

import cpw.mods.fml.common.eventhandler.Event;

public class InputEvent extends Event {
    public static class KeyInputEvent extends InputEvent {}
    public static class MouseInputEvent extends InputEvent {}
}
