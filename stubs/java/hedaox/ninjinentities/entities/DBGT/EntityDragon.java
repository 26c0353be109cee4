// Stand-in for Ninjin Entities' DBGT EntityDragon (stubs/): the Dragon Ball GT dragon; a plain living entity.
package hedaox.ninjinentities.entities.DBGT;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public class EntityDragon extends EntityLiving {
    public EntityDragon(World world) {
        super(world);
        func_70105_a(4.0F, 12.0F);
    }
}
