/*
 * register scans a subscriber's class and its superclasses once, caching the matching methods in a
 * map guarded by the bus's own lock. post delivers at once on the main thread and otherwise queues
 * delivery on a main-looper Handler. deliver copies the key set and reads each receiver's methods
 * again, so receivers may register or unregister during delivery.
 */
package bus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers posted events to the @Subscribe methods of registered objects, on the main thread.
 * A method receives every event whose class is its parameter's type or a subtype of it.
 */
public final class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    /**
     * Insertion order makes delivery follow registration order.
     */
    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public static EventBus instance() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber) {
        // A second register of the same object is ignored, so no method runs twice per event.
        if (subscribers.containsKey(subscriber)) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1
                        && !method.isBridge()) {
                    // Lets private and package-private receivers be invoked.
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        subscribers.put(subscriber, methods);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }


    public void post(final Object event) {
        // On the main thread the event is fully delivered before post returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private void deliver(Object event) {
        List<Object> targets;
        synchronized (this) {
            targets = new ArrayList<>(subscribers.keySet());
        }
        for (Object target : targets) {
            List<Method> methods;
            synchronized (this) {
                // A receiver may unregister another one while this event is delivered.
                methods = subscribers.get(target);
            }
            if (methods == null) {
                continue;
            }
            for (Method method : methods) {
                // Subtype match: a method taking Object receives every event.
                if (method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(target, event);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        // A RuntimeException thrown by a receiver propagates and the rest of the
                        // receivers miss the event; any other failure is only logged.
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        Log.e("EventBus", "subscriber failed", cause);
                    } catch (IllegalAccessException e) {
                        Log.e("EventBus", "subscriber not reachable", e);
                    }
                }
            }
        }
    }
}
