// Stand-in for Minecraft 1.7.10's RendererLivingEntity (stubs/): the renderer of living entities. As the real one it
// posts Forge's RenderLivingEvent Pre/Post around the draw (a cancelled Pre draws nothing); the draw is a record in
// RenderManager's frame list plus the GL state changes a living render leaves (culling and lightmap texture on).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.opengl.GL11;

public class RendererLivingEntity extends Render {
    @Override
    public void func_76986_a(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
        EntityLivingBase living = (EntityLivingBase) entity;
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre(living, this, x, y, z))) return;
        GL11.glPushMatrix();
        GL11.glDisable(GL11.GL_CULL_FACE);
        RenderManager.field_78727_a.frame.add(new RenderManager.Drawn(entity, x, y, z, yaw, partialTicks));
        OpenGlHelper.func_77473_a(OpenGlHelper.field_77476_b);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        OpenGlHelper.func_77473_a(OpenGlHelper.field_77478_a);
        GL11.glEnable(GL11.GL_CULL_FACE);
        GL11.glPopMatrix();
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post(living, this, x, y, z));
    }
}
