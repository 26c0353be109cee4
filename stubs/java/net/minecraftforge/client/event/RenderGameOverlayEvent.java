// Stand-in for Forge's RenderGameOverlayEvent (stubs/): posted around each HUD element drawn by Minecraft.renderFrame.
package net.minecraftforge.client.event;

import cpw.mods.fml.common.eventhandler.Cancelable;
import cpw.mods.fml.common.eventhandler.Event;
import net.minecraft.client.gui.ScaledResolution;

public class RenderGameOverlayEvent extends Event {
    public enum ElementType {
        ALL, HELMET, PORTAL, CROSSHAIRS, BOSSHEALTH, ARMOR, HEALTH, FOOD, AIR, HOTBAR, EXPERIENCE, TEXT, HEALTHMOUNT,
        JUMPBAR, CHAT, PLAYER_LIST, DEBUG
    }

    public final float partialTicks;
    public final ScaledResolution resolution;
    public final int mouseX, mouseY;
    public final ElementType type;

    public RenderGameOverlayEvent(float partialTicks, ScaledResolution resolution, int mouseX, int mouseY, ElementType type) {
        this.partialTicks = partialTicks; this.resolution = resolution; this.mouseX = mouseX; this.mouseY = mouseY; this.type = type;
    }

    /** Before an element; cancelling skips it (and, for ALL, the whole HUD). */
    @Cancelable
    public static class Pre extends RenderGameOverlayEvent {
        public Pre(float partialTicks, ScaledResolution res, int mouseX, int mouseY, ElementType type) { super(partialTicks, res, mouseX, mouseY, type); }
    }

    public static class Post extends RenderGameOverlayEvent {
        public Post(float partialTicks, ScaledResolution res, int mouseX, int mouseY, ElementType type) { super(partialTicks, res, mouseX, mouseY, type); }
    }
}
