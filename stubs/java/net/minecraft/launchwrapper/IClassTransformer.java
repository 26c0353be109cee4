// Stand-in for LaunchWrapper's IClassTransformer (stubs/): rewrites a class's bytes as it loads.
package net.minecraft.launchwrapper;

public interface IClassTransformer {
    byte[] transform(String name, String transformedName, byte[] basicClass);
}
