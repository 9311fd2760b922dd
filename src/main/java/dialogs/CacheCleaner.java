package dialogs;

import android.app.Activity;
import android.app.Dialog;

import com.lb.library.dialog.DialogUtil;

/**
 * Closes the dialogs the app shows (they are kept by the helper library's DialogUtil): all of
 * them, those of one activity, or the last one of an activity.
 */
public class CacheCleaner {

    public static void clear() {
        DialogUtil.dismissAll();
    }

    public static void clean() {
        DialogUtil.dismissAll();
    }

    public static void clearAll() {
        DialogUtil.dismissAll();
    }

    public static void clearCache() {
        DialogUtil.dismissAll();
    }

    public static void dismissAll() {
        DialogUtil.dismissAll();
    }

    public static void clear(Activity activity) {
        DialogUtil.dismiss(activity);
    }

    public static void clean(Activity activity) {
        DialogUtil.dismiss(activity);
    }

    public static void clearActivity(Activity activity) {
        DialogUtil.dismiss(activity);
    }

    public static void clearCache(Activity activity) {
        DialogUtil.dismiss(activity);
    }

    /**
     * Dismisses the dialog that the params were shown with, which need not be the last one: a
     * dialog may open the next before it closes.
     */
    public static void dismiss(Activity activity, Object params) {
        Dialog dialog = ((AlertDialogBuilder.DialogParams) params).shown;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
