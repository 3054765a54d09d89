/*
 * Callback that EventBus calls with events whose data matches its registered type.
 */
package eventbus;

public interface EventListener<T> {
    void onEvent(Event<T> event);
}
