// Host example (stubs/): the start. Loads the host through HostClassLoader (so the mod's transformers apply, as under
// FML) and runs its console on standard input.
package host;

public class Launch {
    public static void main(String[] args) throws Exception {
        HostClassLoader loader = HostClassLoader.forClassPath();
        Thread.currentThread().setContextClassLoader(loader);
        loader.loadClass("host.Console").getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
