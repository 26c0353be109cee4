// Stand-in for Minecraft 1.7.10's EntityLookHelper (stubs/): turns the head toward a point.
package net.minecraft.entity.ai;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;

public class EntityLookHelper {
    private final EntityLiving entity;
    private boolean looking;
    private double x, y, z;

    public EntityLookHelper(EntityLiving entity) { this.entity = entity; }

    public void func_75651_a(Entity target, float yawSpeed, float pitchSpeed) {
        x = target.field_70165_t;
        y = target instanceof EntityLivingBase ? target.field_70163_u + target.func_70047_e() : target.field_70163_u;
        z = target.field_70161_v;
        looking = true;
    }

    public void func_75649_a() {
        if (!looking) return;
        looking = false;
        double dx = x - entity.field_70165_t, dz = z - entity.field_70161_v;
        // The head yaw snaps to the target at once and pitch is left alone here; Minecraft's
        // helper turns by at most the given speeds each tick.
        entity.field_70759_as = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
    }
}
