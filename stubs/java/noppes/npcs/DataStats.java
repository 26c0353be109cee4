// Stand-in for CustomNPC+'s DataStats (stubs/): an NPC's combat stats the mod reaches (collision, aggro and ranged range).
package noppes.npcs;

public class DataStats {
    public int collidesWith = 1, aggroRange = 16, rangedRange = 16;
}
