// Stand-in for Dragon Block C's EntityDragon (stubs/): Shenron, the Earth dragon summoned with seven Dragon Balls; a
// plain living entity that leaves once its summoner has no wishes left; getTexture() names the texture its renderer
// draws.
package JinRyuu.DragonBC.common.Npcs;

import JinRyuu.JRMCore.JRMCoreH;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;

public class EntityDragon extends EntityLiving {
    /** The player whose Dragon Balls summoned it (ItemsDBC): it leaves once that player has no wishes left. */
    public EntityPlayer summoner;

    public EntityDragon(World world) {
        super(world);
        func_70105_a(4.0F, 12.0F);
    }

    public EntityDragon(World world, EntityPlayer summoner) { this(world); this.summoner = summoner; }

    @Override public void func_70071_h_() {
        super.func_70071_h_();
        leaveWithoutWishes(this, summoner, "Shenron");
    }

    /** A summoned dragon (Shenron, Porunga) leaves once its summoner has no wishes left, whoever spent them. */
    static void leaveWithoutWishes(EntityLiving dragon, EntityPlayer summoner, String name) {
        if (summoner == null || JRMCoreH.getInt(summoner, "jrmcWishes") > 0) return;
        dragon.func_70106_y();
        summoner.func_145747_a(new ChatComponentText("\u00a7e" + name + " has left."));
    }

    public String getTexture() {
        return "jinryuudragonbc:npcs/Dragon.png";
    }
}
