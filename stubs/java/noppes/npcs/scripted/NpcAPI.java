// Stand-in for CustomNPC+'s script API entry NpcAPI (stubs/): wraps entities for scripts (an NPC as ScriptNpc, another
// living entity as ScriptLiving).
package noppes.npcs.scripted;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import noppes.npcs.entity.EntityCustomNpc;
import noppes.npcs.scripted.entity.ScriptLiving;
import noppes.npcs.scripted.entity.ScriptNpc;

public class NpcAPI {
    private static final NpcAPI instance = new NpcAPI();

    public static NpcAPI Instance() { return instance; }

    public ScriptLiving getIEntity(Entity entity) {
        if (entity instanceof EntityCustomNpc) return new ScriptNpc((EntityCustomNpc) entity);
        return entity instanceof EntityLivingBase ? new ScriptLiving((EntityLivingBase) entity) : null;
    }
}
