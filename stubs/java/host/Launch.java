// Host example (stubs/): the start. Loads the host through HostClassLoader (so the mod's transformers apply, as under
// FML) and runs its console on standard input, or with the argument "survival" the survival example (SurvivalExample).
package host;

public class Launch {
    public static void main(String[] args) throws Exception {
        HostClassLoader loader = HostClassLoader.forClassPath();
        Thread.currentThread().setContextClassLoader(loader);
        loader.loadClass(args.length > 0 && args[0].equals("survival") ? "host.SurvivalExample" : "host.Console").getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
