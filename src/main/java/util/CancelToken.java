package util;

/**
 * A flag that a running job checks to learn it was cancelled. Once cancelled it stays so.
 */
public class CancelToken {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
