// Stand-in for Minecraft 1.7.10's Render (stubs/): base of the entity renderers; draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.Entity;

public class Render {
    /** doRender */
    public void func_76986_a(Entity entity, double x, double y, double z, float yaw, float partialTicks) {}
}
