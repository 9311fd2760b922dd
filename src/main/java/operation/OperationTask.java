/*
 * The constructor copies the items, and run executes them on the calling thread in list order. An
 * item counts as failed when execute returns false or throws a RuntimeException. Every listener
 * call is posted to a main looper Handler, so the calls arrive in order but after the work they
 * report, and onStart for an item may arrive while that item is already running. run reads the
 * listener fields as it goes, so a listener set after run starts can miss the earlier items.
 */
package operation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import callback.OperationCallback;
import progress.ProgressHandler;

/**
 * Runs file operations one after another off the main thread (TaskManager.submit). The progress,
 * the per-item callback and the result callback (the items that succeeded and their count) are
 * called on the main thread.
 */
public class OperationTask implements Runnable {

    /** Told once all items have run. */
    public abstract static class ResultCallback {
        public abstract void onResult(List<OperationItem> results, int successCount);
    }

    private final Context context;
    private final List<OperationItem> items;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressHandler progress;
    private OperationCallback callback;
    private ResultCallback resultCallback;

    public OperationTask(Context context, List<OperationItem> items) {
        this.context = context;
        // A null list becomes an empty one, and the copy keeps later changes to the caller's list
        // out of the run.
        this.items = items == null ? new ArrayList<OperationItem>() : new ArrayList<>(items);
    }

    public void setProgress(ProgressHandler progress) {
        this.progress = progress;
    }

    public void setCallback(OperationCallback callback) {
        this.callback = callback;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * done counts the finished items, and max is the total.
     */
    private void showProgress(final int index, final int done) {
        if (progress != null) {
            final int max = items.size();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progress.showProgress(context, index, done, max);
                }
            });
        }
    }

    @Override
    public void run() {
        final List<OperationItem> succeeded = new ArrayList<>();
        // Shows 0 of max before the first item starts.
        showProgress(0, 0);
        for (int i = 0; i < items.size(); i++) {
            final OperationItem item = items.get(i);
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart(context, item);
                    }
                });
            }
            boolean ok;
            // A thrown RuntimeException only fails this item, and the rest still run.
            try {
                ok = item.execute(context);
            } catch (RuntimeException e) {
                ok = false;
            }
            if (ok) {
                succeeded.add(item);
            }
            final boolean success = ok;
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(context, item, success);
                    }
                });
            }
            // With three items the progress goes (0,0), (0,1), (1,2), (2,3).
            showProgress(i, i + 1);
        }
        // With no items, 0 of 0 is shown a second time, and the result callback still gets an
        // empty list.
        if (items.isEmpty()) {
            showProgress(0, items.size());
        }
        if (resultCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The list is filled before this is posted and isn't changed afterwards.
                    resultCallback.onResult(succeeded, succeeded.size());
                }
            });
        }
    }
}
