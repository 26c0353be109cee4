// Stand-in for CustomNPC+'s ability data (stubs/): whether an NPC may use its abilities and whether one is running.
package noppes.npcs;

public class DataAbilities {
    public boolean enabled = true, executing;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isExecutingAbility() { return executing; }
    public void interruptCurrentAbility() { executing = false; }
}
