// Stand-in for Forge's RenderLivingEvent (stubs/): posted around each living entity RenderManager draws.
package net.minecraftforge.client.event;

import cpw.mods.fml.common.eventhandler.Cancelable;
import cpw.mods.fml.common.eventhandler.Event;
import net.minecraft.client.renderer.entity.RendererLivingEntity;
import net.minecraft.entity.EntityLivingBase;

public class RenderLivingEvent extends Event {
    public final EntityLivingBase entity;
    public final RendererLivingEntity renderer;
    public final double x, y, z;

    public RenderLivingEvent(EntityLivingBase entity, RendererLivingEntity renderer, double x, double y, double z) {
        this.entity = entity; this.renderer = renderer; this.x = x; this.y = y; this.z = z;
    }

    /** Before the entity is drawn; cancelling skips it. */
    @Cancelable
    public static class Pre extends RenderLivingEvent {
        public Pre(EntityLivingBase e, RendererLivingEntity r, double x, double y, double z) { super(e, r, x, y, z); }
    }

    public static class Post extends RenderLivingEvent {
        public Post(EntityLivingBase e, RendererLivingEntity r, double x, double y, double z) { super(e, r, x, y, z); }
    }
}
