// Stand-in for Forge's config Property (stubs/): one value of a Configuration, kept as text.
package net.minecraftforge.common.config;

public class Property {
    public enum Type { STRING, INTEGER, BOOLEAN, DOUBLE }

    final String name;
    final Type type;
    String value;
    public String comment;

    Property(String name, String value, Type type) { this.name = name; this.value = value; this.type = type; }

    public String getName() { return name; }
    public String getString() { return value; }
    public void set(String v) { value = v; }
    public void set(int v) { value = String.valueOf(v); }
    public void set(boolean v) { value = String.valueOf(v); }
    public void set(double v) { value = String.valueOf(v); }

    public int getInt() { return getInt(0); }
    public int getInt(int def) { try { return Integer.parseInt(value.trim()); } catch (NumberFormatException e) { return def; } }
    public double getDouble(double def) { try { return Double.parseDouble(value.trim()); } catch (NumberFormatException e) { return def; } }
    public boolean getBoolean(boolean def) { return "true".equalsIgnoreCase(value.trim()) ? true : ("false".equalsIgnoreCase(value.trim()) ? false : def); }
    public boolean getBoolean() { return getBoolean(false); }
}
