/*
 * Runs the GUI helpers against the test GL11, Tessellator, RenderManager and Minecraft classes,
 * which count draws and keep state the tests can read back. assertCleanGl is the shared end check
 * for the drawing tests. The placeholder test pushes key and mouse events through processInput and
 * then checks which screen is current.
 */
package com.example.examplemod.client.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.client.OriginBadgeAnimator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.util.ResourceLocation;
import org.junit.Test;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/** The GUI helpers draw on the stand-in renderer and leave GL as they found it; the placeholder goes back. */
public class GuiHelpersTest {

    private static void assertCleanGl() {
        // Checks for a pending GL error, and for empty matrix and attrib stacks, which would read
        // nonzero after an unmatched push or a missing pop.
        assertEquals(GL11.GL_NO_ERROR, GL11.glGetError());
        assertEquals(0, GL11.matrixDepth());
        assertEquals(0, GL11.attribDepth());
        // The badge test sets a non-white colour beforehand, so this requires the helper to end at
        // opaque white rather than merely at the colour it inherited.
        assertArrayEquals(new float[] {1F, 1F, 1F, 1F}, GL11.currentColor(), 0F);
        // Blend must be left at the usual src-alpha / one-minus-src-alpha pair, and lighting must
        // be off.
        assertEquals(GL11.GL_SRC_ALPHA, GL11.blendSrc());
        assertEquals(GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.blendDst());
        assertFalse(GL11.isEnabledCap(GL11.GL_LIGHTING));
    }

    @Test
    public void originBadgeDrawsItsTextureAndRestoresColourAndBlend() {
        Minecraft mc = new Minecraft();
        // Resetting first keeps state left behind by an earlier test from hiding a leak, and the
        // colour set next is what the helper has to undo.
        GL11.resetState();
        GL11.glColor4f(0.2F, 0.3F, 0.4F, 0.5F);
        // The tessellator is a shared static whose draw counter keeps growing, so the check after
        // the call compares against this snapshot instead of an absolute count.
        int draws = Tessellator.field_78398_a.drawCalls;
        ResourceLocation badge = new ResourceLocation("hexcolortext", "textures/gui/origin_badges/origin_3.png");
        OriginBadgeAnimator.draw(badge, 40, 30, 29, 14, 1.0F);
        assertSame(badge, mc.func_110434_K().lastBound);
        // At least two draw calls are expected, and the tessellator must not be left in the middle
        // of a draw.
        assertTrue(Tessellator.field_78398_a.drawCalls - draws >= 2);
        assertFalse(Tessellator.field_78398_a.isDrawing());
        assertCleanGl();
    }

    @Test
    public void playerPreviewDrawsThePlayerAndPutsPoseAndGlBack() {
        Minecraft mc = new Minecraft();
        EntityClientPlayerMP player = new EntityClientPlayerMP(new WorldClient(null, 0), "Player");
        // Three player fields and one RenderManager field get distinctive values so the asserts
        // below can show that the preview puts each one back after posing the player.
        player.field_70177_z = 33F;
        player.field_70759_as = 47F;
        player.field_70159_w = 0.4D;
        RenderManager.field_78727_a.field_78735_i = 12F;
        // Clearing the recorded frame means the size of 1 below counts only the entity this
        // preview rendered.
        RenderManager.field_78727_a.clearFrame();
        GL11.resetState();
        HexPlayerPreviewRenderer.drawPlayer(mc, player, 20, 20, 60, 90, 30, 25F);
        assertEquals(1, RenderManager.field_78727_a.frame.size());
        assertSame(player, RenderManager.field_78727_a.frame.get(0).entity);
        // The last argument, 25F, shows up as the recorded render yaw.
        assertEquals(25F, RenderManager.field_78727_a.frame.get(0).yaw, 0F);
        assertEquals(33F, player.field_70177_z, 0F);
        assertEquals(47F, player.field_70759_as, 0F);
        assertEquals(0.4D, player.field_70159_w, 0D);
        assertEquals(12F, RenderManager.field_78727_a.field_78735_i, 0F);
        // The preview must leave scissor and depth test off as well as passing the common checks.
        assertFalse(GL11.isEnabledCap(GL11.GL_SCISSOR_TEST));
        assertFalse(GL11.isEnabledCap(GL11.GL_DEPTH_TEST));
        assertCleanGl();
    }

    @Test
    public void placeholderGoesBackOnEscBackspaceAndRightClickButNotOnLeftClick() {
        Minecraft mc = new Minecraft();
        GuiScreen parent = new GuiScreen();
        // Each row is one input: a keyboard code alone, or -1 followed by a mouse button, where 1
        // is the right button and 0 the left. Only {-1, 0}, the left click, is expected to keep
        // the placeholder open.
        int[][] inputs = {{Keyboard.KEY_ESCAPE}, {Keyboard.KEY_BACK}, {-1, 1}, {-1, 0}};
        for (int[] input : inputs) {
            // A fresh placeholder each pass keeps a close in an earlier pass from carrying over.
            GuiHexHubPlaceholder placeholder = new GuiHexHubPlaceholder(parent, "Coming Soon", "Line one", "Line two");
            mc.func_147108_a(placeholder);
            mc.renderFrame(1.0F);
            // The title is rendered with its §b prefix before any input, which shows the screen
            // actually drew.
            assertEquals("§bComing Soon", mc.field_71466_p.frame.get(0).text);
            int[] at = mc.hostDisplayPos(100, 100);
            // The click goes to the display position that hostDisplayPos returns for 100,100.
            if (input[0] >= 0) Keyboard.hostKey(input[0], (char) 0, true); else Mouse.hostButton(input[1], true, at[0], at[1]);
            mc.processInput();
            // Left click keeps the placeholder, and every other input must make the parent current
            // again.
            assertSame(input[0] == -1 && input[1] == 0 ? placeholder : parent, mc.field_71462_r);
            // Releasing the key or button, then processing, leaves nothing held going into the
            // next pass.
            if (input[0] >= 0) Keyboard.hostKey(input[0], (char) 0, false); else Mouse.hostButton(input[1], false, at[0], at[1]);
            mc.processInput();
        }
    }
}
