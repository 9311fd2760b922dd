/*
 * Shows toasts from any thread. The public overloads turn a resource id into text and fill in a
 * short duration, then reach the private show, which makes the toast on the main thread. The
 * shared current field keeps the last toast so the next one cancels it first, and it is only read
 * and written on the main thread.
 */
package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short toasts from any thread; a new toast replaces the one still on screen.
 */
public class ToastUtils {

    /**
     * Bound to the main looper so toasts asked for on background threads are made on the main
     * thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Toast current;

    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        // The string is resolved on the calling thread, before any posting.
        show(context, context.getString(resId), duration);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    private static void show(Context context, final CharSequence text, final int duration) {
        // Only the application context is captured, so the toast and a posted Runnable hold no
        // activity.
        final Context appContext = context.getApplicationContext();
        Runnable showToast = new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.cancel();
                }
                current = Toast.makeText(appContext, text, duration);
                current.show();
            }
        };
        // On the main thread the toast appears at once; elsewhere it waits until the main queue
        // runs it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast.run();
        } else {
            HANDLER.post(showToast);
        }
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId);
    }

    public static void showWithDuration(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToastText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }
}
