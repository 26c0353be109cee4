// Stand-in for CustomNPC+'s FactionController (stubs/): the factions by id; two plain ones, 0 "Friendly" and 1 "Aggressive".
package noppes.npcs.controllers;

import java.util.LinkedHashMap;
import java.util.Map;

public class FactionController {
    private static final FactionController instance = new FactionController();
    public final Map<Integer, Faction> factions = new LinkedHashMap<Integer, Faction>();

    private FactionController() {
        factions.put(0, new Faction(0, "Friendly", false));
        factions.put(1, new Faction(1, "Aggressive", true));
    }

    public static FactionController getInstance() { return instance; }
    public Faction get(int id) { return factions.get(id); }
}
