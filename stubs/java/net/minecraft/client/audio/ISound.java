// Stand-in for Minecraft 1.7.10's ISound (stubs/): a sound to play.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

public interface ISound {
    /** getPositionedSoundLocation */
    ResourceLocation func_147650_b();
}
