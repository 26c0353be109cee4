// Stand-in for Dragon Block C's EntityPorunga (stubs/): Porunga, the Namekian dragon; a plain living entity.
package JinRyuu.DragonBC.common.Npcs;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public class EntityPorunga extends EntityLiving {
    public EntityPorunga(World world) {
        super(world);
        func_70105_a(4.0F, 12.0F);
    }
}
