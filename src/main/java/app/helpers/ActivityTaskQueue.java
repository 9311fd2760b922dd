/*
 * Runs queued actions against one activity, one at a time and in insertion order; runNext hands
 * each action runNext itself as its done callback.
 */
package app.helpers;

import com.prisario.music.activity.base.BaseActivity;

import java.util.LinkedList;
import java.util.List;

public class ActivityTaskQueue {
    private final BaseActivity activity;
    private final List queue = new LinkedList();

    public interface DoneCallback {
        void onDone();
    }

    public interface ActivityAction {
        void run(BaseActivity activity, DoneCallback callback);
    }

    public ActivityTaskQueue(BaseActivity activity) {
        this.activity = activity;
    }

    public void add(ActivityAction action) {
        queue.add(action);
    }

    /**
     * A single outside call starts the chain, and it moves on only when the running action calls
     * onDone; an empty queue just returns.
     */
    public void runNext() {
        if (queue.isEmpty()) return;
        ActivityAction action = (ActivityAction) queue.remove(0);
        action.run(activity, this::runNext);
    }
}
