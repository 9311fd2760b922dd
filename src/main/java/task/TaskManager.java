package task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work. Load tasks are kept by key: a new task with the key of one still running
 * replaces it, and cancel(key) stops its results from arriving.
 */
public class TaskManager {
    private static volatile TaskManager sInstance;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, LoadTask> tasks = new HashMap<>();

    public static TaskManager getInstance() {
        if (sInstance == null) {
            synchronized (TaskManager.class) {
                if (sInstance == null) {
                    sInstance = new TaskManager();
                }
            }
        }
        return sInstance;
    }

    public void execute(LoadTask task) {
        synchronized (tasks) {
            LoadTask old = tasks.put(task.getKey(), task);
            if (old != null) {
                old.cancel();
            }
        }
        executor.execute(task);
    }

    public void cancel(String key) {
        synchronized (tasks) {
            LoadTask task = tasks.remove(key);
            if (task != null) {
                task.cancel();
            }
        }
    }

    void finished(LoadTask task) {
        synchronized (tasks) {
            if (tasks.get(task.getKey()) == task) {
                tasks.remove(task.getKey());
            }
        }
    }

    /** Runs a piece of work (e.g. an OperationTask) in the background. */
    public void submit(Runnable task) {
        executor.execute(task);
    }
}
