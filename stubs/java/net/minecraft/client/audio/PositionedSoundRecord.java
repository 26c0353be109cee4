// Stand-in for Minecraft 1.7.10's PositionedSoundRecord (stubs/): a sound with its volume and pitch.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

public class PositionedSoundRecord implements ISound {
    private final ResourceLocation location;
    private final float volume, pitch;

    public PositionedSoundRecord(ResourceLocation location, float volume, float pitch) {
        this.location = location; this.volume = volume; this.pitch = pitch;
    }

    /** A GUI sound (quiet, not positioned). */
    public static PositionedSoundRecord func_147674_a(ResourceLocation location, float pitch) {
        return new PositionedSoundRecord(location, 0.25F, pitch);
    }

    @Override public ResourceLocation func_147650_b() { return location; }
}
