// Stand-in for CustomNPC+'s script wrapper of a living entity (stubs/).
package noppes.npcs.scripted.entity;

import net.minecraft.entity.EntityLivingBase;

public class ScriptLiving {
    protected final EntityLivingBase entity;

    public ScriptLiving(EntityLivingBase entity) { this.entity = entity; }

    public EntityLivingBase getMCEntity() { return entity; }
}
