// Stand-in for CustomNPC+'s EnumCombatPolicy (stubs/): how an NPC fights (setCombatPolicy's index).
package noppes.npcs.constants;

public enum EnumCombatPolicy { Tactical, Brute }
