// Stand-in for CustomNPC+'s script wrapper of an NPC (stubs/): each setter stores its value in the NPC's data (ais, stats),
// navigation and the attack target go to the NPC's navigator and target, updateAI/updateClient are counted on the NPC.
package noppes.npcs.scripted.entity;

import noppes.npcs.DataAbilities;
import noppes.npcs.constants.EnumCombatPolicy;
import noppes.npcs.constants.EnumMovingType;
import noppes.npcs.constants.EnumNavType;
import noppes.npcs.entity.EntityCustomNpc;

public class ScriptNpc extends ScriptLiving {
    private final EntityCustomNpc npc;

    public ScriptNpc(EntityCustomNpc npc) { super(npc); this.npc = npc; }

    public void setFly(int type) { npc.ais.movementType = type; }
    public boolean canFly() { return npc.ais.movementType == 1; }
    public void setFlySpeed(double speed) { npc.ais.flySpeed = speed; }
    public void setFlyGravity(double gravity) { npc.ais.flyGravity = gravity; }
    public void setFlyHeightLimit(int limit) { npc.ais.flyHeightLimit = limit; }
    public void limitFlyHeight(boolean limit) { npc.ais.hasFlyLimit = limit; }
    public void setCollisionType(int type) { npc.stats.collidesWith = type; }
    public int getCollisionType() { return npc.stats.collidesWith; }
    public void setMovingType(int type) { npc.ais.movingType = EnumMovingType.values()[type]; }
    public void setReturnToHome(boolean b) { npc.ais.returnToStart = b; }
    public void setMovingPause(boolean b) { npc.ais.movingPause = b; }
    public void setStopAndInteract(boolean b) { npc.ais.stopAndInteract = b; }
    public void setNpcInteracting(boolean b) { npc.ais.npcInteracting = b; }
    public void setDirectLOS(boolean b) { npc.ais.directLOS = b; }
    public void setOnFoundEnemy(int v) { npc.ais.onAttack = v; }
    public void setTacticalVariant(int v) { npc.ais.tacticalVariant = EnumNavType.values()[v]; }
    public void setCombatPolicy(int v) { npc.ais.combatPolicy = EnumCombatPolicy.values()[v]; }
    public void setTacticalChance(int v) { npc.ais.tacticalChance = v; }
    public void setCanSprint(boolean b) { npc.ais.canSprint = b; }
    public void setAggroRange(int range) { npc.stats.aggroRange = range; }
    public void setRangedRange(int range) { npc.stats.rangedRange = range; }
    public DataAbilities getAbilityData() { return npc.abilities; }
    public void clearNavigation() { npc.func_70661_as().func_75499_g(); }
    public void setAttackTarget(ScriptLiving target) { npc.func_70624_b(target == null ? null : target.getMCEntity()); }
    public void navigateTo(double x, double y, double z, double speed) { npc.func_70661_as().func_75492_a(x, y, z, speed); }
    public void updateAI() { npc.aiUpdates++; }
    public void updateClient() { npc.clientUpdates++; }
}
