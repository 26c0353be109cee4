// Stand-in for Minecraft 1.7.10's EntityLivingBase (stubs/): health, attributes, potion effects, damage with the Forge
// attack/hurt/death events, gravity and the Forge LivingUpdateEvent each tick.
package net.minecraft.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.entity.ai.attributes.IAttribute;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.ai.attributes.ModifiableAttributeInstance;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class EntityLivingBase extends Entity {
    private final Map<IAttribute, IAttributeInstance> attributes = new HashMap<IAttribute, IAttributeInstance>();
    private final Map<Integer, PotionEffect> effects = new LinkedHashMap<Integer, PotionEffect>();
    private float health;
    private EntityLivingBase revengeTarget;
    public int field_70737_aN, field_70738_aO, field_70725_aQ;
    public float field_70761_aq, field_70760_ar, field_70759_as, field_70758_at;
    public float field_70754_ba, field_70721_aZ, field_70722_aY;
    public boolean field_82175_bq;
    public int field_110158_av;

    public EntityLivingBase(World world) {
        super(world);
        func_110147_ax();
        health = func_110138_aP();
    }

    protected void func_70088_a() {}

    /** applyEntityAttributes */
    protected void func_110147_ax() {
        func_110140_aT(SharedMonsterAttributes.field_111267_a);
        func_110140_aT(SharedMonsterAttributes.field_111266_c);
        func_110140_aT(SharedMonsterAttributes.field_111263_d);
    }

    protected IAttributeInstance func_110140_aT(IAttribute a) {
        IAttributeInstance i = new ModifiableAttributeInstance(a);
        attributes.put(a, i);
        return i;
    }

    public IAttributeInstance func_110148_a(IAttribute a) { return attributes.get(a); }

    public float func_110143_aJ() { return health; }
    public void func_70606_j(float v) { health = Math.max(0F, Math.min(func_110138_aP(), v)); }
    public float func_110138_aP() { return (float) func_110148_a(SharedMonsterAttributes.field_111267_a).func_111126_e(); }
    @Override public boolean func_70089_S() { return !field_70128_L && health > 0.0F; }

    public ItemStack func_70694_bm() { return null; }
    public void func_70690_d(PotionEffect e) { effects.put(e.func_76456_a(), e); }
    public boolean func_70644_a(Potion p) { return effects.containsKey(p.field_76415_H); }
    public PotionEffect func_70660_b(Potion p) { return effects.get(p.field_76415_H); }
    public void func_82170_o(int id) { effects.remove(id); }

    public void func_70604_c(EntityLivingBase e) { revengeTarget = e; }
    /**
     * Any entity in the same world counts as seen here, while Minecraft traces a ray through the
     * blocks between them.
     */
    public boolean func_70685_l(Entity e) { return e != null && e.field_70170_p == field_70170_p; }

    public void func_71038_i() { field_82175_bq = true; field_110158_av = 0; }

    /** attackEntityAsMob: hits with the attack-damage attribute, or 1. */
    public boolean func_70652_k(Entity target) {
        // Minecraft's EntityLivingBase only records the target and returns false here; a damaging
        // hit like this is what its EntityMob does.
        IAttributeInstance dmg = func_110148_a(SharedMonsterAttributes.field_111264_e);
        float amount = dmg == null ? 1.0F : (float) dmg.func_111126_e();
        return target.func_70097_a(DamageSource.func_76358_a(this), amount);
    }

    public Vec3 func_70040_Z() {
        double yaw = Math.toRadians(-field_70177_z) - Math.PI, pitch = Math.toRadians(-field_70125_A);
        double c = -Math.cos(pitch);
        return Vec3.func_72443_a(Math.sin(yaw) * c, Math.sin(pitch), Math.cos(yaw) * c);
    }

    @Override public float func_70047_e() { return field_70131_O * 0.85F; }
    /** setPositionAndUpdate: moves the entity there (for a player, its client follows). */
    public void func_70634_a(double x, double y, double z) { func_70012_b(x, y, z, field_70177_z, field_70125_A); }

    @Override public boolean func_70097_a(DamageSource source, float amount) {
        if (field_70170_p == null || field_70170_p.field_72995_K) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (field_70128_L || health <= 0.0F) return false;
        // No hurt-resistance window or armour reduction here: each hit that passes the events
        // takes off its full amount, while Minecraft ignores repeated hits during the invulnerable
        // ticks.
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        amount = hurt.ammount;
        if (amount <= 0) return false;
        Entity attacker = source.func_76346_g();
        if (attacker instanceof EntityLivingBase) func_70604_c((EntityLivingBase) attacker);
        field_70737_aN = field_70738_aO = 10;
        func_70606_j(health - amount);
        if (health <= 0.0F) func_70645_a(source);
        return true;
    }

    /** onDeath */
    public void func_70645_a(DamageSource source) {
        // Only the event is posted here; Minecraft also drops the entity's loot and items and adds
        // to the killer's score.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
    }

    @Override public void func_70071_h_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(this))) return;
        super.func_70071_h_();
        field_70760_ar = field_70761_aq;
        field_70758_at = field_70759_as;
        field_70722_aY = field_70721_aZ;
        if (field_70737_aN > 0) field_70737_aN--;
        if (field_82175_bq && ++field_110158_av >= 6) { field_82175_bq = false; field_110158_av = 0; }
        if (field_70170_p != null && !field_70170_p.field_72995_K) {
            for (Iterator<PotionEffect> it = effects.values().iterator(); it.hasNext();) if (!it.next().tick()) it.remove();
        }
        if (health <= 0.0F) {
            if (++field_70725_aQ >= 20 && !(this instanceof net.minecraft.entity.player.EntityPlayer)) func_70106_y();
            return;
        }
        func_70636_d();
    }

    /** onLivingUpdate: the entity's own logic, then motion with gravity and friction. */
    public void func_70636_d() {
        func_70626_be();
        if (!field_70122_E && !field_70145_X) field_70181_x -= 0.08D;
        func_70091_d(field_70159_w, field_70181_x, field_70179_y);
        double friction = field_70122_E ? 0.546D : 0.91D;
        field_70159_w *= friction;
        field_70179_y *= friction;
        field_70181_x *= 0.98D;
    }

    /** updateEntityActionState: AI, nothing by default. */
    protected void func_70626_be() {}

    @Override public void func_70109_d(NBTTagCompound tag) {
        super.func_70109_d(tag);
        // Only health is added here; Minecraft also saves hurt and death times, attributes and
        // active potion effects.
        tag.func_74776_a("HealF", health);
    }

    @Override public void func_70020_e(NBTTagCompound tag) {
        super.func_70020_e(tag);
        if (tag.func_74764_b("HealF")) health = tag.func_74760_g("HealF");
    }

    @Override protected void func_70037_a(NBTTagCompound tag) {}
    @Override protected void func_70014_b(NBTTagCompound tag) {}
}
