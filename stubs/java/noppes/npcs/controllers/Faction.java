// Stand-in for CustomNPC+'s Faction (stubs/): an NPC faction. Player standings are not kept here, so a faction is
// aggressive to every player or to none.
package noppes.npcs.controllers;

public class Faction {
    public final int id;
    public final String name;
    private final boolean aggressive;

    public Faction(int id, String name, boolean aggressive) { this.id = id; this.name = name; this.aggressive = aggressive; }

    public boolean isAggressiveToPlayers() { return aggressive; }
}
