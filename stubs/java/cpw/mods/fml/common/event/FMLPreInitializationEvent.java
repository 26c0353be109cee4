// Stand-in for FML's FMLPreInitializationEvent (stubs/): the pre-init phase, with the config folder.
package cpw.mods.fml.common.event;

import java.io.File;

public class FMLPreInitializationEvent {
    private final File configDir;
    private final String modId;
    public FMLPreInitializationEvent(File configDir, String modId) { this.configDir = configDir; this.modId = modId; }
    public File getSuggestedConfigurationFile() { return new File(configDir, modId + ".cfg"); }
}
