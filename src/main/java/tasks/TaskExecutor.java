package tasks;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs PlayerTasks one after another on a single "player" thread, in the order they came. A task
 * still waiting is dropped when a newer task of the same type arrives, so only the latest seek,
 * prepare or pause/resume request runs.
 */
public class TaskExecutor {
    private final Handler handler;
    private final List<PlayerTask> pending = new LinkedList<>();

    public TaskExecutor() {
        HandlerThread thread = new HandlerThread("player");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public Handler getHandler() {
        return handler;
    }

    public void execute(final PlayerTask task) {
        synchronized (pending) {
            if (task.getType() >= 0) {
                Iterator<PlayerTask> iterator = pending.iterator();
                while (iterator.hasNext()) {
                    PlayerTask waiting = iterator.next();
                    if (waiting.getType() == task.getType()) {
                        iterator.remove();
                    }
                }
            }
            pending.add(task);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    if (!pending.remove(task)) {
                        return;
                    }
                }
                task.run();
            }
        });
    }
}
