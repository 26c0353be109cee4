// Stand-in for Minecraft 1.7.10's RenderManager (stubs/): hands each entity to its renderer; what was drawn in the
// current frame is kept in `frame` (the host clears it each frame).
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;

public class RenderManager {
    /** One entity drawn: where (relative to the camera) and how. */
    public static final class Drawn {
        public final Entity entity;
        public final double x, y, z;
        public final float yaw, partialTicks;
        public Drawn(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
            this.entity = entity; this.x = x; this.y = y; this.z = z; this.yaw = yaw; this.partialTicks = partialTicks;
        }
    }

    public static RenderManager field_78727_a = new RenderManager();

    /** playerViewY / playerViewX: the camera's yaw and pitch. */
    public float field_78735_i, field_78732_j;
    public final List<Drawn> frame = new ArrayList<Drawn>();
    private final Render plain = new Render() {
        @Override public void func_76986_a(Entity e, double x, double y, double z, float yaw, float partialTicks) {
            frame.add(new Drawn(e, x, y, z, yaw, partialTicks));
        }
    };
    private final RendererLivingEntity living = new RendererLivingEntity();

    /** getEntityRenderObject */
    public Render func_78713_a(Entity entity) { return entity instanceof EntityLivingBase ? living : plain; }

    /** renderEntityWithPosYaw */
    public boolean func_147940_a(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
        func_78713_a(entity).func_76986_a(entity, x, y, z, yaw, partialTicks);
        return true;
    }

    public void clearFrame() { frame.clear(); }
}
