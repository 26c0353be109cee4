// Stand-in for Minecraft 1.7.10's PathNavigate (stubs/): the world is flat and open, so a path is a straight line.
package net.minecraft.pathfinding;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.world.World;

public class PathNavigate {
    private final EntityLiving entity;
    private Entity targetEntity;
    private double tx, ty, tz, speed;
    private boolean active;

    public PathNavigate(EntityLiving entity, World world) { this.entity = entity; }

    public boolean func_75492_a(double x, double y, double z, double speed) {
        targetEntity = null; tx = x; ty = y; tz = z; this.speed = speed; active = true;
        return true;
    }

    public boolean func_75497_a(Entity target, double speed) {
        if (target == null) return false;
        targetEntity = target; this.speed = speed; active = true;
        return true;
    }

    public void func_75499_g() { active = false; targetEntity = null; }
    /** One step toward the goal, at the entity's movement speed times the path speed. */
    public void func_75501_e() {
        if (!active) return;
        if (targetEntity != null) { tx = targetEntity.field_70165_t; ty = targetEntity.field_70163_u; tz = targetEntity.field_70161_v; }
        double dx = tx - entity.field_70165_t, dz = tz - entity.field_70161_v, d = Math.sqrt(dx * dx + dz * dz);
        if (d < 0.5D) { if (targetEntity == null) active = false; return; }
        double step = Math.min(d, entity.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111126_e() * speed * 0.5D);
        entity.func_70091_d(dx / d * step, 0, dz / d * step);
        entity.field_70177_z = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
    }
}
