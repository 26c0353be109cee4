// Stand-in for CustomNPC+'s EntityCustomNpc (stubs/): a CustomNPC with the data the mod reaches (ais, stats, abilities,
// faction, flying state). It moves by its navigator like any mob; its max health, attack damage and faction are kept in
// its NBT, so a clone keeps them.
package noppes.npcs.entity;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import noppes.npcs.DataAI;
import noppes.npcs.DataAbilities;
import noppes.npcs.DataStats;
import noppes.npcs.controllers.Faction;
import noppes.npcs.controllers.FactionController;

public class EntityCustomNpc extends EntityLiving {
    public DataAI ais = new DataAI();
    public DataStats stats = new DataStats();
    public DataAbilities abilities = new DataAbilities();
    public Faction faction = FactionController.getInstance().get(0);
    public boolean flying;
    /** How often the script API rebuilt the AI / resent the NPC to clients (for checks). */
    public int aiUpdates, clientUpdates;

    public EntityCustomNpc(World world) { super(world); }

    @Override protected void func_110147_ax() {
        super.func_110147_ax();
        func_110140_aT(SharedMonsterAttributes.field_111264_e);
    }

    public void setNpcFlyingState(boolean flying) { this.flying = flying; }
    public void setFaction(int id) { faction = FactionController.getInstance().get(id); }

    @Override protected void func_70014_b(NBTTagCompound tag) {
        tag.func_74780_a("MaxHealth", func_110148_a(SharedMonsterAttributes.field_111267_a).func_111125_b());
        tag.func_74780_a("AttackDamage", func_110148_a(SharedMonsterAttributes.field_111264_e).func_111125_b());
        tag.func_74768_a("FactionID", faction.id);
    }

    @Override protected void func_70037_a(NBTTagCompound tag) {
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(tag.func_74769_h("MaxHealth"));
        func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(tag.func_74769_h("AttackDamage"));
        setFaction(tag.func_74762_e("FactionID"));
    }
}
