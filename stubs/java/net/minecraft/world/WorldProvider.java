// Stand-in for Minecraft 1.7.10's WorldProvider (stubs/): the dimension of a world.
package net.minecraft.world;

public class WorldProvider {
    public int field_76574_g;
    public WorldProvider(int dimensionId) { this.field_76574_g = dimensionId; }
}
