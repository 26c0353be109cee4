// Stand-in for Minecraft 1.7.10's SoundHandler (stubs/): records the names of the sounds played.
package net.minecraft.client.audio;

import java.util.ArrayList;
import java.util.List;

public class SoundHandler {
    /** Sounds played ("domain:path"), newest last (at most 256 kept). */
    public final List<String> played = new ArrayList<String>();

    /** playSound */
    public void func_147682_a(ISound sound) {
        if (sound == null || sound.func_147650_b() == null) return;
        played.add(sound.func_147650_b().toString());
        if (played.size() > 256) played.remove(0);
    }
}
