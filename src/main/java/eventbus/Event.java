/*
 * Immutable wrapper that carries one posted data object to listeners.
 */
package eventbus;

/**
 * EventBus 发送的事件，携带一个数据
 */
public class Event<T> {
    private final T data;

    public Event(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
