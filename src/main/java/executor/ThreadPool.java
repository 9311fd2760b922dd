package executor;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared worker pool for loading and saving off the main thread.
 */
public final class ThreadPool implements Executor {

    private static final ThreadPool INSTANCE = new ThreadPool();

    private final ExecutorService executor;

    private ThreadPool() {
        AtomicInteger count = new AtomicInteger();
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "ThreadPool-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public static ExecutorService getExecutor() {
        return INSTANCE.executor;
    }

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * True on the main thread: callers use it to decide whether work must be handed to a worker
     * (or, the other way round, posted back to the main thread).
     */
    public static boolean isInPool() {
        return isMainThread();
    }

    /** Same test as isInPool: true when the caller is on the main thread. */
    public static boolean isIdle() {
        return isMainThread();
    }
}
