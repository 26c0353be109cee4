// Stand-in for FML's NetworkRegistry (stubs/): the mods' channels and GUI handlers.
package cpw.mods.fml.common.network;

import java.util.IdentityHashMap;
import java.util.Map;

import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;

public class NetworkRegistry {
    public static final NetworkRegistry INSTANCE = new NetworkRegistry();
    private final Map<Object, IGuiHandler> guiHandlers = new IdentityHashMap<Object, IGuiHandler>();

    public SimpleNetworkWrapper newSimpleChannel(String name) { return new SimpleNetworkWrapper(name); }
    /**
     * Any object is taken as a key here; FML's version needs a registered mod instance.
     */
    public void registerGuiHandler(Object mod, IGuiHandler handler) { guiHandlers.put(mod, handler); }
    public IGuiHandler getGuiHandler(Object mod) { return guiHandlers.get(mod); }

    public static class TargetPoint {
        public final double x, y, z, range;
        public final int dimension;
        public TargetPoint(int dimension, double x, double y, double z, double range) { this.dimension = dimension; this.x = x; this.y = y; this.z = z; this.range = range; }
    }
}
