// Stand-in for Minecraft 1.7.10's Entity (stubs/): position, motion, box, ids, Forge entity data, plain movement.
package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagDouble;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

public abstract class Entity {
    private static int nextEntityId;

    private int entityId = nextEntityId++;
    public World field_70170_p;
    public double field_70169_q, field_70167_r, field_70166_s;
    public double field_70165_t, field_70163_u, field_70161_v;
    public double field_70142_S, field_70137_T, field_70136_U;
    public double field_70159_w, field_70181_x, field_70179_y;
    public float field_70177_z, field_70125_A, field_70126_B, field_70127_C;
    public final AxisAlignedBB field_70121_D = new AxisAlignedBB(0, 0, 0, 0, 0, 0);
    public boolean field_70122_E;
    public boolean field_70133_I;
    public boolean field_70128_L;
    public float field_70129_M;
    public float field_70130_N = 0.6F;
    public float field_70131_O = 1.8F;
    public float field_70143_R;
    public boolean field_70145_X;
    public int field_70173_aa;
    public int field_71093_bK;
    public Entity field_70154_o;
    protected UUID field_96093_i = UUID.randomUUID();
    private boolean sneaking, sprinting, invisible;
    private NBTTagCompound customEntityData;

    public Entity(World world) {
        this.field_70170_p = world;
        func_70107_b(0, 0, 0);
        if (world != null) field_71093_bK = world.field_73011_w.field_76574_g;
        func_70088_a();
    }

    protected abstract void func_70088_a();
    protected abstract void func_70037_a(NBTTagCompound tag);
    protected abstract void func_70014_b(NBTTagCompound tag);

    public int func_145782_y() { return entityId; }
    public void func_145769_d(int id) { entityId = id; }
    public UUID func_110124_au() { return field_96093_i; }

    /** Forge: the entity's custom data compound, saved with the entity. */
    public NBTTagCompound getEntityData() {
        if (customEntityData == null) customEntityData = new NBTTagCompound();
        return customEntityData;
    }

    public String func_70005_c_() {
        // The name comes from the class name here (EntityZombie gives Zombie), not from the entity
        // registry and translations as in Minecraft.
        String n = getClass().getSimpleName();
        return n.startsWith("Entity") ? n.substring(6) : n;
    }

    public void func_70106_y() { field_70128_L = true; }
    public boolean func_70089_S() { return !field_70128_L; }

    protected void func_70105_a(float width, float height) {
        field_70130_N = width;
        field_70131_O = height;
        func_70107_b(field_70165_t, field_70163_u, field_70161_v);
    }

    public void func_70107_b(double x, double y, double z) {
        field_70165_t = x; field_70163_u = y; field_70161_v = z;
        double w = field_70130_N / 2.0F;
        field_70121_D.func_72324_b(x - w, y - field_70129_M, z - w, x + w, y - field_70129_M + field_70131_O, z + w);
    }

    public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
        field_70169_q = field_70142_S = x; field_70167_r = field_70137_T = y; field_70166_s = field_70136_U = z;
        field_70177_z = field_70126_B = yaw; field_70125_A = field_70127_C = pitch;
        func_70107_b(x, y, z);
    }

    public double func_70068_e(Entity o) {
        double dx = field_70165_t - o.field_70165_t, dy = field_70163_u - o.field_70163_u, dz = field_70161_v - o.field_70161_v;
        return dx * dx + dy * dy + dz * dz;
    }
    public float func_70032_d(Entity o) { return (float) Math.sqrt(func_70068_e(o)); }
    public double func_70092_e(double x, double y, double z) {
        double dx = field_70165_t - x, dy = field_70163_u - y, dz = field_70161_v - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Minecraft's Entity gives 0 here and only EntityLivingBase gives height times 0.85; this stub
     * gives 0.85 times height to every entity, so 1.8 gives 1.53.
     */
    public float func_70047_e() { return field_70131_O * 0.85F; }
    /**
     * Always false in this stub, while Minecraft reports whether the entity is in water.
     */
    public boolean func_70090_H() { return false; }
    public boolean func_70093_af() { return sneaking; }
    public void func_70095_a(boolean v) { sneaking = v; }
    public boolean func_70051_ag() { return sprinting; }
    public void func_70031_b(boolean v) { sprinting = v; }
    public void func_82142_c(boolean v) { invisible = v; }
    public boolean func_70097_a(DamageSource source, float amount) { return false; }

    /** One game tick: remember the last position, then move by the motion (no block collision; the ground is y = 64 and below). */
    public void func_70071_h_() {
        field_70173_aa++;
        field_70169_q = field_70142_S = field_70165_t;
        field_70167_r = field_70137_T = field_70163_u;
        field_70166_s = field_70136_U = field_70161_v;
        field_70126_B = field_70177_z;
        field_70127_C = field_70125_A;
    }

    /** Plain movement: the stand-in world is flat, its ground at GROUND_Y. */
    public void func_70091_d(double dx, double dy, double dz) {
        double y = field_70163_u + dy;
        double ground = field_70170_p == null ? World.GROUND_Y : field_70170_p.groundLevel();
        field_70122_E = false;
        if (!field_70145_X && y <= ground) { y = ground; field_70181_x = 0; field_70122_E = true; field_70143_R = 0; }
        func_70107_b(field_70165_t + dx, y, field_70161_v + dz);
    }

    public void func_70109_d(NBTTagCompound tag) {
        // Only position, UUID, fall distance and Forge data are saved here; Minecraft also saves
        // motion, rotation, fire, air, ground state and dimension.
        NBTTagList pos = new NBTTagList();
        pos.func_74742_a(new NBTTagDouble(field_70165_t));
        pos.func_74742_a(new NBTTagDouble(field_70163_u));
        pos.func_74742_a(new NBTTagDouble(field_70161_v));
        tag.func_74782_a("Pos", pos);
        tag.func_74772_a("UUIDMost", field_96093_i.getMostSignificantBits());
        tag.func_74772_a("UUIDLeast", field_96093_i.getLeastSignificantBits());
        tag.func_74776_a("FallDistance", field_70143_R);
        if (customEntityData != null) tag.func_74782_a("ForgeData", customEntityData.func_74737_b());
        func_70014_b(tag);
    }

    public boolean func_70039_c(NBTTagCompound tag) {
        if (field_70128_L) return false;
        // The id is the Java class name here, where Minecraft stores the registered entity name.
        tag.func_74778_a("id", getClass().getName());
        func_70109_d(tag);
        return true;
    }

    public void func_70020_e(NBTTagCompound tag) {
        NBTTagList pos = tag.func_150295_c("Pos", 6);
        if (pos.func_74745_c() == 3) {
            func_70012_b(pos.func_150309_d(0), pos.func_150309_d(1), pos.func_150309_d(2), field_70177_z, field_70125_A);
        }
        if (tag.func_74764_b("UUIDMost")) field_96093_i = new UUID(tag.func_74763_f("UUIDMost"), tag.func_74763_f("UUIDLeast"));
        field_70143_R = tag.func_74760_g("FallDistance");
        if (tag.func_150297_b("ForgeData", 10)) customEntityData = tag.func_74775_l("ForgeData");
        func_70037_a(tag);
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "['" + func_70005_c_() + "'/" + entityId + ", x=" + String.format("%.2f", field_70165_t)
                + ", y=" + String.format("%.2f", field_70163_u) + ", z=" + String.format("%.2f", field_70161_v) + "]";
    }
}
