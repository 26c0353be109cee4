// Stand-in for Minecraft 1.7.10's ResourceLocation (stubs/): "domain:path".
package net.minecraft.util;

public class ResourceLocation {
    private final String domain, path;

    /**
     * An empty domain stays empty here, while Minecraft substitutes "minecraft".
     */
    public ResourceLocation(String domain, String path) { this.domain = domain.toLowerCase(); this.path = path; }

    public ResourceLocation(String id) {
        int i = id.indexOf(':');
        this.domain = i < 0 ? "minecraft" : id.substring(0, i).toLowerCase();
        this.path = i < 0 ? id : id.substring(i + 1);
    }

    @Override public String toString() { return domain + ":" + path; }
    @Override public boolean equals(Object o) { return o instanceof ResourceLocation && toString().equals(o.toString()); }
    @Override public int hashCode() { return toString().hashCode(); }
}
