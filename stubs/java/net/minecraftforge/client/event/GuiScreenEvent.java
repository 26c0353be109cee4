// Stand-in for Forge's GuiScreenEvent (stubs/): a screen's init (buttons can be added) and button actions.
package net.minecraftforge.client.event;

import java.util.List;

import cpw.mods.fml.common.eventhandler.Cancelable;
import cpw.mods.fml.common.eventhandler.Event;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

public class GuiScreenEvent extends Event {
    public final GuiScreen gui;

    public GuiScreenEvent(GuiScreen gui) { this.gui = gui; }

    public static class InitGuiEvent extends GuiScreenEvent {
        public List buttonList;

        public InitGuiEvent(GuiScreen gui, List buttonList) { super(gui); this.buttonList = buttonList; }

        /** Before initGui; cancelling skips the button reset and initGui. */
        @Cancelable
        public static class Pre extends InitGuiEvent { public Pre(GuiScreen gui, List buttonList) { super(gui, buttonList); } }
        public static class Post extends InitGuiEvent { public Post(GuiScreen gui, List buttonList) { super(gui, buttonList); } }
    }

    public static class ActionPerformedEvent extends GuiScreenEvent {
        public GuiButton button;
        public List buttonList;

        public ActionPerformedEvent(GuiScreen gui, GuiButton button, List buttonList) { super(gui); this.button = button; this.buttonList = buttonList; }

        /** Before the screen's actionPerformed; cancelling skips the sound and the action. */
        @Cancelable
        public static class Pre extends ActionPerformedEvent { public Pre(GuiScreen gui, GuiButton b, List list) { super(gui, b, list); } }
        public static class Post extends ActionPerformedEvent { public Post(GuiScreen gui, GuiButton b, List list) { super(gui, b, list); } }
    }
}
