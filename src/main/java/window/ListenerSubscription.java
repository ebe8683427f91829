/*
 * Removes a listener by invoking a stored remove method on its component. Reflective failures,
 * including exceptions thrown by that method, are rethrown as IllegalStateException.
 */
package window;

import java.lang.reflect.Method;

public final class ListenerSubscription {
    private final Method remove;
    private final Object component;
    private final Object listener;

    public ListenerSubscription(Method remove, Object component, Object listener) {
        this.remove = remove;
        this.component = component;
        this.listener = listener;
    }

    public void dispose() {
        try {
            remove.invoke(component, listener);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
