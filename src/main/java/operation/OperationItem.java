package operation;

import android.content.Context;

import target.DeleteTarget;

/** One file operation of an OperationTask, on its target; execute runs on a worker thread. */
public abstract class OperationItem {

    private final DeleteTarget data;

    protected OperationItem(DeleteTarget data) {
        this.data = data;
    }

    public DeleteTarget getData() {
        return data;
    }

    /** Does the work; true when it succeeded. */
    public abstract boolean execute(Context context);
}
