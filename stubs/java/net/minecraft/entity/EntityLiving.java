// Stand-in for Minecraft 1.7.10's EntityLiving (stubs/): a mob with a name tag, an attack target,
// a path navigator that walks straight to its goal and a look helper.
package net.minecraft.entity;

import net.minecraft.entity.ai.EntityLookHelper;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.pathfinding.PathNavigate;
import net.minecraft.world.World;

public abstract class EntityLiving extends EntityLivingBase {
    private final PathNavigate navigator;
    private final EntityLookHelper lookHelper;
    private EntityLivingBase attackTarget;
    private String customName = "";

    public EntityLiving(World world) {
        super(world);
        navigator = new PathNavigate(this, world);
        lookHelper = new EntityLookHelper(this);
    }

    @Override protected void func_110147_ax() {
        super.func_110147_ax();
        func_110140_aT(SharedMonsterAttributes.field_111265_b);
    }

    public PathNavigate func_70661_as() { return navigator; }
    public EntityLookHelper func_70671_ap() { return lookHelper; }
    public EntityLivingBase func_70638_az() { return attackTarget; }
    public void func_70624_b(EntityLivingBase target) { attackTarget = target; }

    public void func_94058_c(String name) { customName = name == null ? "" : name; }
    public String func_94057_bL() { return customName; }
    public boolean func_94056_bM() { return customName.length() > 0; }
    @Override public String func_70005_c_() { return func_94056_bM() ? customName : super.func_70005_c_(); }

    @Override protected void func_70626_be() {
        navigator.func_75501_e();
        lookHelper.func_75649_a();
    }

    @Override public void func_70109_d(NBTTagCompound tag) {
        super.func_70109_d(tag);
        // Only CustomName is written in this stub; the real EntityLiving also saves equipment,
        // drop chances, the loot and persistence flags, leash data and CustomNameVisible.
        tag.func_74778_a("CustomName", customName);
    }

    @Override public void func_70020_e(NBTTagCompound tag) {
        super.func_70020_e(tag);
        customName = tag.func_74779_i("CustomName");
    }
}
