/*
 * Shows a platform ProgressDialog for a task; the dialog is built on the first progress report and
 * closed when progress reaches max.
 */
package app.video.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import progress.ProgressHandler;

import util.DebugFlags;

public class ProgressTask extends ProgressHandler {
    private String message;

    ProgressDialog progressDialog;

    private String getMessage() {
        return this.message;
    }

    public ProgressTask(String message) {
        this.message = message;
    }

    @Override
    public void showProgress(Context context, int i, int progress, int max) {
        try {
            if (this.progressDialog == null) {
                ProgressDialog dialog = new ProgressDialog(context);
                this.progressDialog = dialog;
                dialog.setProgressStyle(0);
                this.progressDialog.setMax(max);
                this.progressDialog.setMessage(getMessage());
                this.progressDialog.show();
            } else if (progress == max) {
                this.progressDialog.dismiss();
            } else {
                this.progressDialog.setProgress(progress);
            }
        } catch (Exception e) {
            if (DebugFlags.enabled) {
                e.printStackTrace();
            }
        }
    }
}
