package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a task on the main thread after a delay. Tasks are keyed by a tag: scheduling a tag again
 * drops the pending task of that tag, so only the last of a burst runs.
 */
public final class DelayedExecutor {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> PENDING = new HashMap<>();

    private DelayedExecutor() {
    }

    public static void schedule(String tag, Runnable task, long delay) {
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                synchronized (PENDING) {
                    if (PENDING.get(tag) != this) {
                        return;
                    }
                    PENDING.remove(tag);
                }
                task.run();
            }
        };
        synchronized (PENDING) {
            Runnable old = PENDING.put(tag, wrapper);
            if (old != null) {
                HANDLER.removeCallbacks(old);
            }
        }
        HANDLER.postDelayed(wrapper, delay);
    }

    public static void postDelayed(String tag, Runnable task, long delay) {
        schedule(tag, task, delay);
    }

    public static void runDelayed(String tag, Runnable task, long delay) {
        schedule(tag, task, delay);
    }

    public static void cancel(String tag) {
        synchronized (PENDING) {
            Runnable old = PENDING.remove(tag);
            if (old != null) {
                HANDLER.removeCallbacks(old);
            }
        }
    }

    public static void cancelTask(String tag) {
        cancel(tag);
    }
}
