// Host example (stubs/): plays FML's LaunchClassLoader. It loads the game, the stand-ins and the mod itself (child
// first) and runs each class's bytes through the transformers that the mod's loading plugin lists (the jar manifest's
// FMLCorePlugin attribute names the plugin, whose getASMTransformerClass() gives the transformer classes).
package host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.Manifest;

public class HostClassLoader extends URLClassLoader {
    /**
     * The parent-first and untransformed package lists are fixed in this stub, unlike
     * LaunchClassLoader, where coremods can add entries with addClassLoaderExclusion and
     * addTransformerExclusion.
     */
    private static final String[] PARENT_FIRST = { "java.", "javax.", "sun.", "jdk.", "org.junit.", "junit.", "org.hamcrest.", "host.HostClassLoader" };

    private final List<Object> transformers = new ArrayList<Object>();
    private final List<java.lang.reflect.Method> transformMethods = new ArrayList<java.lang.reflect.Method>();
    private boolean loadingTransformers;

    public HostClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
        registerPlugins();
    }

    /** A loader over this JVM's class path. */
    public static HostClassLoader forClassPath() {
        String[] parts = System.getProperty("java.class.path").split(java.io.File.pathSeparator);
        URL[] urls = new URL[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) urls[i] = new java.io.File(parts[i]).toURI().toURL();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return new HostClassLoader(urls, ClassLoader.getSystemClassLoader().getParent());
    }

    private void registerPlugins() {
        loadingTransformers = true;
        try {
            Enumeration<URL> manifests = getResources("META-INF/MANIFEST.MF");
            while (manifests.hasMoreElements()) {
                InputStream in = manifests.nextElement().openStream();
                String plugin;
                try { plugin = new Manifest(in).getMainAttributes().getValue("FMLCorePlugin"); } finally { in.close(); }
                if (plugin == null) continue;
                Object p = loadClass(plugin.trim()).newInstance();
                String[] names = (String[]) p.getClass().getMethod("getASMTransformerClass").invoke(p);
                if (names == null) continue;
                for (String n : names) {
                    Object t = loadClass(n).newInstance();
                    transformers.add(t);
                    transformMethods.add(t.getClass().getMethod("transform", String.class, String.class, byte[].class));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Could not load the coremod plugins", e);
        } finally {
            loadingTransformers = false;
        }
    }

    @Override
    protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String p : PARENT_FIRST) if (name.startsWith(p)) return super.loadClass(name, resolve);
        Class<?> c = findLoadedClass(name);
        if (c == null) {
            try {
                c = findClass(name);
            } catch (ClassNotFoundException e) {
                return super.loadClass(name, resolve);
            }
        }
        if (resolve) resolveClass(c);
        return c;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        URL res = findResource(name.replace('.', '/') + ".class");
        if (res == null) throw new ClassNotFoundException(name);
        byte[] bytes;
        try {
            InputStream in = res.openStream();
            try {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                int n;
                while ((n = in.read(b)) > 0) buf.write(b, 0, n);
                bytes = buf.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        if (!loadingTransformers && !name.startsWith("org.objectweb.asm.")) {
            for (int i = 0; i < transformers.size(); i++) {
                try {
                    // The class name goes in as both the name and the transformed name here,
                    // whereas LaunchClassLoader gives transformers the name as remapped by any
                    // class-name transformer, which can differ from the raw name.
                    bytes = (byte[]) transformMethods.get(i).invoke(transformers.get(i), name, name, bytes);
                } catch (Exception e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        }
        return defineClass(name, bytes, 0, bytes.length);
    }
}
