// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library.progress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.lb.library.dialog.DialogUtil;

/**
 * A spinning progress dialog with a message. Close it with {@link DialogUtil#dismissAll()}.
 */
public class ProgressDialogUtil {

    public static class Params {
        public String message;
        public boolean cancelable;
        public boolean canceledOnTouchOutside;
        public boolean dimEnabled = true;
        public DialogInterface.OnKeyListener onKeyListener;

        public static Params create(Context context) {
            return new Params();
        }
    }

    /** A progress dialog that the user cannot cancel. */
    public static void showProgress(Activity activity, String message) {
        Params params = Params.create(activity);
        params.message = message;
        show(activity, params);
    }

    public static void show(Activity activity, Params params) {
        if (activity.isFinishing()) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(params.message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(params.cancelable);
        dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        if (params.onKeyListener != null) {
            dialog.setOnKeyListener(params.onKeyListener);
        }
        if (!params.dimEnabled && dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        DialogUtil.show(dialog);
    }
}
