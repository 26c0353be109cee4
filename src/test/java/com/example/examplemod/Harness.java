package com.example.examplemod;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import host.HostClassLoader;

/** Starts the host example in a fresh transforming class loader (as bash stubs/run does) and runs console commands. */
public final class Harness {
    public final File dir;
    public final Object host;
    private final Method run;

    public Harness() throws Exception {
        this(Files.createTempDirectory("hexhost").toFile());
    }

    /** A host on a folder an earlier host saved (its world and player). */
    public Harness(File dir) throws Exception {
        this.dir = dir;
        HostClassLoader loader = HostClassLoader.forClassPath();
        Class<?> c = loader.loadClass("host.Host");
        host = c.getMethod("start", File.class).invoke(null, dir);
        run = c.getMethod("run", String.class);
    }

    /** Runs the commands and returns everything they printed, one line each. */
    @SuppressWarnings("unchecked")
    public String run(String... commands) throws Exception {
        StringBuilder b = new StringBuilder();
        for (String c : commands) for (String line : (List<String>) run.invoke(host, c)) b.append(line).append('\n');
        return b.toString();
    }
}
