// Stand-in for Minecraft 1.7.10's RegistryNamespaced (stubs/): objects by "domain:name" and by numeric id.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RegistryNamespaced {
    private final Map<String, Object> byName = new LinkedHashMap<String, Object>();
    private final Map<Object, String> names = new java.util.IdentityHashMap<Object, String>();
    private final List<Object> byId = new ArrayList<Object>();

    private static String key(Object name) {
        String s = String.valueOf(name);
        return s.indexOf(':') < 0 ? "minecraft:" + s : s;
    }

    public void func_148756_a(int id, String name, Object value) {
        while (byId.size() <= id) byId.add(null);
        byId.set(id, value);
        byName.put(key(name), value);
        names.put(value, key(name));
    }

    public Object func_82594_a(Object name) { return byName.get(key(name)); }
    public String func_148750_c(Object value) { return names.get(value); }
    public Set<String> func_148742_b() { return byName.keySet(); }
    /**
     * Matches by equals, taking the first id, while Minecraft's identity map needs the same
     * object; both give -1 if absent.
     */
    public int func_148757_b(Object value) { return byId.indexOf(value); }
    public Object func_148754_a(int id) { return id >= 0 && id < byId.size() ? byId.get(id) : null; }
}
