/*
 * A single process-wide bus: register ties each listener to one data class, and post wraps
 * matching data in a new Event for every listener whose class accepts it, in registration order.
 */
package eventbus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 简单的事件总线：监听者按数据类型注册，post 的数据交给注册了该类型的监听者
 */
public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    /**
     * Keyed by listener, so registering a listener again replaces its type but keeps its first
     * position.
     */
    private final Map<EventListener<?>, Class<?>> listeners = new LinkedHashMap<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized <T> void register(EventListener<T> listener, Class<T> type) {
        listeners.put(listener, type);
    }

    public synchronized void unregister(EventListener<?> listener) {
        listeners.remove(listener);
    }

    @SuppressWarnings("unchecked")
    public void post(Object data) {
        ArrayList<Map.Entry<EventListener<?>, Class<?>>> entries;
        synchronized (this) {
            // A snapshot taken under the lock lets callbacks run unlocked and register or
            // unregister without disturbing the loop.
            entries = new ArrayList<>(listeners.entrySet());
        }
        for (Map.Entry<EventListener<?>, Class<?>> entry : entries) {
            // isInstance is false for null, so post(null) reaches no listener.
            if (entry.getValue().isInstance(data)) {
                ((EventListener<Object>) entry.getKey()).onEvent(new Event<>(data));
            }
        }
    }
}
