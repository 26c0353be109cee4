// Stand-in for Forge's config Property (stubs/): one value of a Configuration, kept as text.
package net.minecraftforge.common.config;

public class Property {
    public enum Type { STRING, INTEGER, BOOLEAN, DOUBLE }

    final String name;
    final Type type;
    String value;
    public String comment;

    Property(String name, String value, Type type) { this.name = name; this.value = value; this.type = type; }

    /**
     * Falls back to 0 on bad text; the real getInt() falls back to -1.
     */
    public int getInt() { return getInt(0); }
    public int getInt(int def) { try { return Integer.parseInt(value.trim()); } catch (NumberFormatException e) { return def; } }
    public boolean getBoolean(boolean def) { return "true".equalsIgnoreCase(value.trim()) ? true : ("false".equalsIgnoreCase(value.trim()) ? false : def); }
}
