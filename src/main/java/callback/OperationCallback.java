package callback;

import android.content.Context;

import operation.OperationItem;

/** Hears each item of an OperationTask on the main thread: before it runs and with its outcome. */
public interface OperationCallback {

    void onStart(Context context, OperationItem item);

    void onComplete(Context context, OperationItem item, boolean success);
}
