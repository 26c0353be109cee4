// Stand-in for Minecraft 1.7.10's SaveHandler (stubs/): a world folder on disk.
package net.minecraft.world.storage;

import java.io.File;

public class SaveHandler implements ISaveHandler {
    private final File dir;
    /**
     * Takes the folder itself; the real constructor takes a parent and a name and writes a session
     * lock.
     */
    public SaveHandler(File dir) { this.dir = dir; dir.mkdirs(); }
    @Override public File func_75765_b() { return dir; }
}
