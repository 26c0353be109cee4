// Stand-in for JRMCore's EntityEnergyAtt (stubs/): a ki attack (wave, blast, disk, laser...) thrown by a living entity.
// It flies from its thrower's eyes along its direction (speed byte / 50 blocks a tick) and damages the first living
// entity other than its thrower that it passes through, then is gone; unspent, it fades after 60 ticks.
package JinRyuu.JRMCore.entity;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

public class EntityEnergyAtt extends Entity {
    public byte type, speed, density, charge, color;
    private EntityLivingBase thrower;
    private float damage;

    public EntityEnergyAtt(World world) {
        super(world);
        func_70105_a(0.8F, 0.8F);
    }

    public EntityEnergyAtt(EntityLivingBase thrower, double dirX, double dirY, double dirZ, byte type, byte speed, byte density,
                           byte charge, byte color, float damage) {
        this(thrower.field_70170_p);
        this.thrower = thrower;
        this.type = type; this.speed = speed; this.density = density; this.charge = charge; this.color = color;
        this.damage = damage;
        double len = Math.max(1.0E-6D, Math.sqrt(dirX * dirX + dirY * dirY + dirZ * dirZ));
        double v = Math.max(0.5D, (speed & 0xFF) / 50.0D) / len;
        field_70159_w = dirX * v; field_70181_x = dirY * v; field_70179_y = dirZ * v;
        func_70012_b(thrower.field_70165_t, thrower.field_70163_u + thrower.func_70047_e(), thrower.field_70161_v, thrower.field_70177_z, 0F);
    }

    public Entity getThrower() { return thrower; }
    public float getDamage() { return damage; }
    /** The attack's power against an entity: its damage, as a whole number. */
    public long getPower(Entity target) { return Math.round(damage); }

    @Override public void func_70071_h_() {
        super.func_70071_h_();
        if (field_70170_p.field_72995_K) return;
        if (field_70173_aa > 60) { func_70106_y(); return; }
        double x = field_70165_t + field_70159_w, y = field_70163_u + field_70181_x, z = field_70161_v + field_70179_y;
        double len2 = field_70159_w * field_70159_w + field_70181_x * field_70181_x + field_70179_y * field_70179_y;
        EntityLivingBase hit = null;
        double best = 2.0D;
        for (Object o : field_70170_p.field_72996_f) {
            if (!(o instanceof EntityLivingBase) || o == thrower || ((Entity) o).field_70128_L) continue;
            EntityLivingBase e = (EntityLivingBase) o;
            double cx = e.field_70165_t, cy = e.field_70163_u + e.field_70131_O / 2.0D, cz = e.field_70161_v;
            double t = len2 <= 0 ? 0 : ((cx - field_70165_t) * field_70159_w + (cy - field_70163_u) * field_70181_x + (cz - field_70161_v) * field_70179_y) / len2;
            t = Math.max(0.0D, Math.min(1.0D, t));
            double px = field_70165_t + field_70159_w * t - cx, py = field_70163_u + field_70181_x * t - cy, pz = field_70161_v + field_70179_y * t - cz;
            double reach = e.field_70130_N / 2.0D + field_70130_N / 2.0D;
            if (t < best && px * px + pz * pz <= reach * reach && Math.abs(py) <= e.field_70131_O / 2.0D + field_70131_O / 2.0D) { hit = e; best = t; }
        }
        if (hit == null) { func_70107_b(x, y, z); return; }
        hit.func_70097_a(thrower == null ? DamageSource.field_76377_j : DamageSource.func_76358_a(thrower), damage);
        func_70106_y();
    }

    @Override protected void func_70088_a() {}
    @Override protected void func_70037_a(NBTTagCompound tag) {}
    @Override protected void func_70014_b(NBTTagCompound tag) {}
}
