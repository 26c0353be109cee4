// Stand-in for Dragon Block C's EntityDragon2 (stubs/): the Earth dragon's second body, while it grants wishes; a
// plain living entity; getTexture() names the texture its renderer draws.
package JinRyuu.DragonBC.common.Npcs;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public class EntityDragon2 extends EntityLiving {
    public EntityDragon2(World world) {
        super(world);
        func_70105_a(4.0F, 12.0F);
    }

    public String getTexture() {
        return "jinryuudragonbc:npcs/Dragon.png";
    }
}
