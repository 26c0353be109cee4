// Stand-in for Minecraft 1.7.10's TileEntity (stubs/).
package net.minecraft.tileentity;

public class TileEntity {
    /**
     * The real class also has field_145848_d, its y coordinate.
     */
    public int field_145851_c, field_145849_e;
}
