// Stand-in for Forge's Configuration (stubs/): a text file of categories holding typed values, in Forge's layout:
//   category {
//       I:name=value
//   }
// Missing values are added with their defaults; save() writes the file back.
package net.minecraftforge.common.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

public class Configuration {
    private final File file;
    private final Map<String, Map<String, Property>> categories = new LinkedHashMap<String, Map<String, Property>>();
    private boolean changed;

    public Configuration(File file) { this.file = file; load(); }

    public void load() {
        categories.clear();
        if (file == null || !file.isFile()) return;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line, category = null;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (line.endsWith("{")) { category = line.substring(0, line.length() - 1).trim(); continue; }
                if (line.equals("}")) { category = null; continue; }
                int colon = line.indexOf(':'), eq = line.indexOf('=');
                // Only flat "X:name=value" lines are read; Forge also reads list values between <
                // and >, quoted names and nested categories, none of which this stub reads back.
                if (category == null || colon < 0 || eq < colon) continue;
                Property.Type t = typeOf(line.charAt(0));
                String name = line.substring(colon + 1, eq);
                category(category).put(name, new Property(name, line.substring(eq + 1), t));
            }
        } catch (IOException e) {
            throw new RuntimeException("Could not read " + file, e);
        } finally {
            if (in != null) try { in.close(); } catch (IOException ignored) {}
        }
    }

    public void save() {
        if (file == null) return;
        File dir = file.getParentFile();
        if (dir != null) dir.mkdirs();
        PrintWriter out = null;
        try {
            out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
            out.println("# Configuration file");
            for (Map.Entry<String, Map<String, Property>> c : categories.entrySet()) {
                out.println();
                out.println(c.getKey() + " {");
                for (Property p : c.getValue().values()) {
                    if (p.comment != null) for (String l : p.comment.split("\n")) out.println("    # " + l);
                    out.println("    " + p.type.name().charAt(0) + ":" + p.name + "=" + p.value);
                }
                out.println("}");
            }
            changed = false;
        } catch (IOException e) {
            throw new RuntimeException("Could not write " + file, e);
        } finally {
            if (out != null) out.close();
        }
    }

    public boolean hasChanged() { return changed; }

    private static Property.Type typeOf(char c) {
        switch (c) { case 'I': return Property.Type.INTEGER; case 'B': return Property.Type.BOOLEAN; case 'D': return Property.Type.DOUBLE; default: return Property.Type.STRING; }
    }

    private Map<String, Property> category(String name) {
        Map<String, Property> c = categories.get(name);
        if (c == null) categories.put(name, c = new LinkedHashMap<String, Property>());
        return c;
    }

    private Property get(String category, String key, String def, String comment, Property.Type type) {
        Map<String, Property> c = category(category);
        Property p = c.get(key);
        if (p == null) { c.put(key, p = new Property(key, def, type)); changed = true; }
        if (comment != null) p.comment = comment;
        return p;
    }

    public Property get(String category, String key, int def, String comment) { return get(category, key, String.valueOf(def), comment, Property.Type.INTEGER); }
    public Property get(String category, String key, boolean def, String comment) { return get(category, key, String.valueOf(def), comment, Property.Type.BOOLEAN); }
    public int getInt(String name, String category, int def, int min, int max, String comment) {
        // Forge also appends a range and default note to the comment; this stub keeps the comment
        // exactly as given.
        return Math.max(min, Math.min(max, get(category, name, def, comment).getInt(def)));
    }
    /**
     * Forge appends a default note to the comment here; this stub does not.
     */
    public boolean getBoolean(String name, String category, boolean def, String comment) { return get(category, name, def, comment).getBoolean(def); }
}
