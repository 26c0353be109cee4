// Host example (stubs/): the plain living mob that the console's "spawn" command puts in the world.
package host;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.world.World;

public class EntityHostMob extends EntityLiving {
    public EntityHostMob(World world) {
        super(world);
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(40.0D);
        func_70606_j(40.0F);
    }
}
