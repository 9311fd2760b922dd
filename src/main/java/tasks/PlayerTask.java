package tasks;

/**
 * A job for the player thread. The type groups jobs that replace each other: while a job waits in
 * TaskExecutor, a newer job of the same type takes its place. A negative type is never replaced.
 */
public class PlayerTask implements Runnable {
    private final int type;
    private final Runnable runnable;

    public PlayerTask(int type) {
        this(type, null);
    }

    public PlayerTask(int type, Runnable runnable) {
        this.type = type;
        this.runnable = runnable;
    }

    public int getType() {
        return type;
    }

    @Override
    public void run() {
        if (runnable != null) {
            runnable.run();
        }
    }
}
