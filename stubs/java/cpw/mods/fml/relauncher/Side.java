// Stand-in for FML's Side (stubs/).
package cpw.mods.fml.relauncher;

/**
 * FML's Side also has isServer(); this one does not.
 */
public enum Side {
    CLIENT, SERVER;
    public boolean isClient() { return this == CLIENT; }
}
