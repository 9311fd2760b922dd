package progress;

import android.content.Context;

/**
 * Shows how far a running operation has come: called on the main thread with the index of the
 * item at hand, the number done and the number in all (progress == max at the end).
 */
public abstract class ProgressHandler {

    public abstract void showProgress(Context context, int index, int progress, int max);
}
