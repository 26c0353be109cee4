// Stand-in for CustomNPC+'s EnumNavType (stubs/): an NPC's tactical variant in a fight (setTacticalVariant's index).
package noppes.npcs.constants;

public enum EnumNavType { Default, Surround }
