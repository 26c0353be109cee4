// Stand-in for FML's IFMLLoadingPlugin (stubs/): a coremod's loading plugin, named by the jar manifest's FMLCorePlugin;
// the class loader applies the transformers getASMTransformerClass() lists.
package cpw.mods.fml.relauncher;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public interface IFMLLoadingPlugin {
    String[] getASMTransformerClass();
    String getModContainerClass();
    String getSetupClass();
    void injectData(Map<String, Object> data);
    String getAccessTransformerClass();

    /** Order among the transformers: above 1000 runs after FML's deobfuscation to SRG names. */
    @Retention(RetentionPolicy.RUNTIME)
    @interface SortingIndex { int value(); }
}
