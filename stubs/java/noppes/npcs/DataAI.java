// Stand-in for CustomNPC+'s DataAI (stubs/): an NPC's AI settings (movementType 0 ground, 1 flying), set by scripts or by
// reflection, plus its flight settings.
package noppes.npcs;

import noppes.npcs.constants.EnumCombatPolicy;
import noppes.npcs.constants.EnumMovingType;
import noppes.npcs.constants.EnumNavType;

public class DataAI {
    public int movementType, onAttack, tacticalChance = 5, distanceToMelee = 4;
    public boolean returnToStart = true, movingPause = true, npcInteracting = true, stopAndInteract = true, directLOS = true, canSprint;
    public EnumMovingType movingType = EnumMovingType.Wandering;
    public EnumNavType tacticalVariant = EnumNavType.Surround;
    public EnumCombatPolicy combatPolicy = EnumCombatPolicy.Tactical;
    public double flySpeed = 1.0D, flyGravity = 0.0D;
    public int flyHeightLimit = 256;
    public boolean hasFlyLimit;
}
