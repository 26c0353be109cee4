// Stand-in for Forge's RenderWorldLastEvent (stubs/): posted after the world's entities are drawn in a frame.
package net.minecraftforge.client.event;

import cpw.mods.fml.common.eventhandler.Event;

public class RenderWorldLastEvent extends Event {
    /**
     * The real event also carries the RenderGlobal as context.
     */
    public final float partialTicks;

    public RenderWorldLastEvent(float partialTicks) { this.partialTicks = partialTicks; }
}
