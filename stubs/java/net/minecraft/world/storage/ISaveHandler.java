// Stand-in for Minecraft 1.7.10's ISaveHandler (stubs/).
package net.minecraft.world.storage;

import java.io.File;

public interface ISaveHandler {
    /** The world's save folder. */
    File func_75765_b();
}
