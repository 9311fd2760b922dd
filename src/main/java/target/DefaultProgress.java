package target;

import android.app.ProgressDialog;
import android.content.Context;

import progress.ProgressHandler;

/**
 * The plain progress of a file operation: a spinner dialog with no text, from the first item until
 * the last is done.
 */
public class DefaultProgress extends ProgressHandler {

    private ProgressDialog dialog;

    @Override
    public void showProgress(Context context, int index, int progress, int max) {
        if (progress >= max) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        } else if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
