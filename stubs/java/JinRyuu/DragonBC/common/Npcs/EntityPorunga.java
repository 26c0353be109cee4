// Stand-in for Dragon Block C's EntityPorunga (stubs/): Porunga, the Namekian dragon; a plain living entity that
// leaves once its summoner has no wishes left.
package JinRyuu.DragonBC.common.Npcs;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public class EntityPorunga extends EntityLiving {
    /** The player whose Dragon Balls summoned it (ItemsDBC): it leaves once that player has no wishes left. */
    public EntityPlayer summoner;

    public EntityPorunga(World world) {
        super(world);
        func_70105_a(4.0F, 12.0F);
    }

    public EntityPorunga(World world, EntityPlayer summoner) { this(world); this.summoner = summoner; }

    @Override public void func_70071_h_() {
        super.func_70071_h_();
        EntityDragon.leaveWithoutWishes(this, summoner, "Porunga");
    }
}
