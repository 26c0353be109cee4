// Stand-in for Forge's LivingEvent (stubs/).
package net.minecraftforge.event.entity.living;

import cpw.mods.fml.common.eventhandler.Cancelable;
import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.event.entity.EntityEvent;

public class LivingEvent extends EntityEvent {
    public final EntityLivingBase entityLiving;
    public LivingEvent(EntityLivingBase entity) { super(entity); this.entityLiving = entity; }

    /** Posted at the start of each living entity's update; cancelling skips the update. */
    @Cancelable
    public static class LivingUpdateEvent extends LivingEvent {
        public LivingUpdateEvent(EntityLivingBase e) { super(e); }
    }
}
