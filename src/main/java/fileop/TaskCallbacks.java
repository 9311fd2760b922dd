package fileop;

import java.util.List;

/**
 * The hooks of a file job.
 */
public final class TaskCallbacks {

    private TaskCallbacks() {
    }

    /** Given the entries (ListItem) whose files were handled, on the job's worker thread. */
    public interface ItemsHandler {
        void onItemsDone(List items);
    }

    /** Told on the main thread which entries were handled and how many. */
    public interface ResultListener {
        void onResult(List list, int count);
    }
}
