// Stand-in for FML's EventBus (stubs/): register() collects the @SubscribeEvent methods of an object; post() calls
// those whose parameter type accepts the event, by priority, skipping cancelled events unless receiveCanceled.
package cpw.mods.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EventBus {
    private static final class Listener {
        final Object owner;
        final Method method;
        final SubscribeEvent info;
        final int order;
        Listener(Object owner, Method method, SubscribeEvent info, int order) { this.owner = owner; this.method = method; this.info = info; this.order = order; }
    }

    private final List<Listener> listeners = new ArrayList<Listener>();
    private final List<Object> registered = new ArrayList<Object>();

    public synchronized void register(Object target) {
        for (Object o : registered) if (o == target) return;
        registered.add(target);
        for (Method m : target.getClass().getMethods()) {
            SubscribeEvent info = m.getAnnotation(SubscribeEvent.class);
            // A @SubscribeEvent method that does not take exactly one Event parameter is skipped
            // silently here, whereas FML's real register throws IllegalArgumentException for it.
            if (info == null || m.getParameterTypes().length != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            m.setAccessible(true);
            listeners.add(new Listener(target, m, info, listeners.size()));
        }
        Collections.sort(listeners, new Comparator<Listener>() {
            public int compare(Listener a, Listener b) {
                int p = a.info.priority().ordinal() - b.info.priority().ordinal();
                return p != 0 ? p : a.order - b.order;
            }
        });
    }

    /** Returns true when the event was cancelled. */
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) { snapshot = new ArrayList<Listener>(listeners); }
        for (Listener l : snapshot) {
            if (!l.method.getParameterTypes()[0].isInstance(event)) continue;
            if (event.isCanceled() && !l.info.receiveCanceled()) continue;
            try {
                l.method.invoke(l.owner, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return event.isCancelable() && event.isCanceled();
    }
}
