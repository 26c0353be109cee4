// Stand-in for CustomNPC+'s EnumMovingType (stubs/): how an NPC moves when it has nothing to do (setMovingType's index).
package noppes.npcs.constants;

public enum EnumMovingType { Standing, Wandering }
