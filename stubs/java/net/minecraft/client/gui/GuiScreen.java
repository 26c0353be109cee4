// Stand-in for Minecraft 1.7.10's GuiScreen (stubs/): a screen with buttons. Input comes from the Mouse/Keyboard
// event queues (handleInput), buttons fire Forge's ActionPerformedEvent around actionPerformed, init fires InitGuiEvent.
// handleKeyboardInput and handleMouseInput stay plain ()V methods: a class transformer may prepend a hook to them.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class GuiScreen extends Gui {
    /** itemRender: shared by all screens. */
    public static RenderItem field_146296_j = new RenderItem();

    public Minecraft field_146297_k;     // mc
    public int field_146294_l;           // width
    public int field_146295_m;           // height
    public List field_146292_n = new ArrayList();      // buttonList (protected in Minecraft; public for the host)
    public FontRenderer field_146289_q;  // fontRendererObj
    private GuiButton selectedButton;

    /** drawScreen: draws the buttons. */
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (int i = 0; i < field_146292_n.size(); i++) ((GuiButton) field_146292_n.get(i)).func_146112_a(field_146297_k, mouseX, mouseY);
    }

    /** keyTyped: Esc closes the screen. */
    protected void func_73869_a(char c, int key) {
        // Esc only closes the screen here; Minecraft's keyTyped also calls setIngameFocus after
        // closing it.
        if (key == Keyboard.KEY_ESCAPE) field_146297_k.func_147108_a(null);
    }

    /** mouseClicked: a left click on a button fires it (Forge's Pre event may cancel it). */
    protected void func_73864_a(int mouseX, int mouseY, int button) {
        if (button != 0) return;
        for (int i = 0; i < field_146292_n.size(); i++) {
            GuiButton b = (GuiButton) field_146292_n.get(i);
            if (!b.func_146116_c(field_146297_k, mouseX, mouseY)) continue;
            GuiScreenEvent.ActionPerformedEvent.Pre pre = new GuiScreenEvent.ActionPerformedEvent.Pre(this, b, field_146292_n);
            if (MinecraftForge.EVENT_BUS.post(pre)) break;
            b = pre.button;
            selectedButton = b;
            b.func_146113_a(field_146297_k.func_147118_V());
            func_146284_a(b);
            if (this == field_146297_k.field_71462_r)
                MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.ActionPerformedEvent.Post(this, b, field_146292_n));
            break;
        }
    }

    /** mouseMovedOrUp: releasing the left button releases the button it pressed. */
    protected void func_146286_b(int mouseX, int mouseY, int button) {
        if (selectedButton != null && button == 0) {
            selectedButton.func_146118_a(mouseX, mouseY);
            selectedButton = null;
        }
    }

    /** actionPerformed */
    protected void func_146284_a(GuiButton button) {}

    /** setWorldAndResolution: the screen's size; buttons are rebuilt by initGui between Forge's InitGuiEvent Pre/Post. */
    public void func_146280_a(Minecraft mc, int width, int height) {
        field_146297_k = mc;
        field_146289_q = mc.field_71466_p;
        field_146294_l = width;
        field_146295_m = height;
        if (!MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.InitGuiEvent.Pre(this, field_146292_n))) {
            field_146292_n.clear();
            func_73866_w_();
        }
        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.InitGuiEvent.Post(this, field_146292_n));
    }

    /** initGui */
    public void func_73866_w_() {}

    /** handleInput: every queued mouse event, then every queued key event. */
    public void func_146269_k() {
        while (Mouse.next()) func_146274_d();
        while (Keyboard.next()) func_146282_l();
    }

    /** handleMouseInput: the event's position in GUI coordinates (y down); press = click, release = up. */
    public void func_146274_d() {
        int x = Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c;
        int y = field_146295_m - Mouse.getEventY() * field_146295_m / field_146297_k.field_71440_d - 1;
        int button = Mouse.getEventButton();
        // There are no drag events: Minecraft calls mouseClickMove while a button is held, and
        // this stub has no such call.
        if (Mouse.getEventButtonState()) func_73864_a(x, y, button);
        else if (button != -1) func_146286_b(x, y, button);
    }

    /** handleKeyboardInput: key presses go to keyTyped. */
    public void func_146282_l() {
        if (Keyboard.getEventKeyState()) func_73869_a(Keyboard.getEventCharacter(), Keyboard.getEventKey());
    }

    /** updateScreen */
    public void func_73876_c() {}

    /** onGuiClosed */
    public void func_146281_b() {}

    /** drawDefaultBackground: the dark gradient over the world. */
    public void func_146276_q_() {
        // This always draws the gradient; Minecraft draws the dirt background instead when no
        // world is loaded.
        func_73733_a(0, 0, field_146294_l, field_146295_m, 0xC0101010, 0xD0101010);
    }

    /** doesGuiPauseGame */
    public boolean func_73868_f() { return true; }
}
