// Stand-in for Dragon Block C's EntityDragon (stubs/): Shenron, the Earth dragon summoned with seven Dragon Balls; a
// plain living entity; getTexture() names the texture its renderer draws.
package JinRyuu.DragonBC.common.Npcs;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public class EntityDragon extends EntityLiving {
    public EntityDragon(World world) {
        super(world);
        func_70105_a(4.0F, 12.0F);
    }

    public String getTexture() {
        return "jinryuudragonbc:npcs/Dragon.png";
    }
}
