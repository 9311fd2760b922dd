/*
 * Shows and hides the soft keyboard through the system input method service. Every hide and show
 * variant passes to hideSoftInput or showSoftInput, which do nothing when the service or the view
 * is null.
 */
package util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtils {

    public static void hideSoftInput(View view, Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            // Hiding goes by the view's window token, and flag 0 closes the keyboard however it
            // was opened.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hide(View view, Context context) {
        hideSoftInput(view, context);
    }

    public static void hideKeyboard(View view, Context context) {
        hideSoftInput(view, context);
    }

    /** Focuses the view and shows the keyboard for it once the view is attached. */
    public static void showSoftInput(final View view, Context context) {
        final InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null || view == null) {
            return;
        }
        view.requestFocus();
        // The show request is posted to the view's queue so it runs after the focus change has
        // been handled.
        view.post(new Runnable() {
            @Override
            public void run() {
                manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public static void showKeyboard(View view, Context context) {
        showSoftInput(view, context);
    }
}
