package timeout;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs a task once its time is up unless it is cancelled first. Tokens start at 1, so 0 can mean
 * "nothing scheduled".
 */
public class TimeoutManager {

    private static TimeoutManager instance;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "TimeoutManager");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<Integer, ScheduledFuture<?>> pending = new HashMap<>();
    private int nextToken = 1;

    public static synchronized TimeoutManager getInstance() {
        if (instance == null) {
            instance = new TimeoutManager();
        }
        return instance;
    }

    /**
     * Runs task after delayMillis, then onTimeout when it is not null. Returns the token for
     * cancel.
     */
    public synchronized int schedule(Runnable task, long delayMillis, Runnable onTimeout) {
        final int token = nextToken++;
        ScheduledFuture<?> future = executor.schedule(() -> {
            synchronized (TimeoutManager.this) {
                pending.remove(token);
            }
            task.run();
            if (onTimeout != null) {
                onTimeout.run();
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
        pending.put(token, future);
        return token;
    }

    public synchronized void cancel(int token) {
        ScheduledFuture<?> future = pending.remove(token);
        if (future != null) {
            future.cancel(false);
        }
    }
}
