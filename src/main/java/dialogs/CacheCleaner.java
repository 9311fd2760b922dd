package dialogs;

import android.app.Activity;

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

    /** Dismisses the dialog that the params were shown with: the last one over the activity. */
    public static void dismiss(Activity activity, Object params) {
        DialogUtil.dismissLast(activity);
    }
}
