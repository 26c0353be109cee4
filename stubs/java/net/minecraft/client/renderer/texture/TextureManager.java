// Stand-in for Minecraft 1.7.10's TextureManager (stubs/): remembers the textures bound, loads nothing.
package net.minecraft.client.renderer.texture;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.ResourceLocation;

public class TextureManager {
    /** The texture bound last, or null. */
    public ResourceLocation lastBound;
    /** Textures bound, newest last (at most 256 kept). */
    public final List<ResourceLocation> boundLog = new ArrayList<ResourceLocation>();

    /** bindTexture */
    public void func_110577_a(ResourceLocation location) {
        lastBound = location;
        boundLog.add(location);
        if (boundLog.size() > 256) boundLog.remove(0);
    }
}
