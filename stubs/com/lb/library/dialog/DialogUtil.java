// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the dialogs shown through it, so they can be dismissed all at once or by activity. The
 * dialog's own listeners are left alone; closed dialogs are dropped on the next call.
 */
public class DialogUtil {

    private static final List<Dialog> DIALOGS = new ArrayList<>();

    /** Shows the dialog and keeps it while it is showing. */
    public static void show(Dialog dialog) {
        prune();
        dialog.show();
        DIALOGS.add(dialog);
    }

    public static void dismissAll() {
        prune();
        for (Dialog dialog : new ArrayList<>(DIALOGS)) {
            dismiss(dialog);
        }
        DIALOGS.clear();
    }

    /** Dismisses every dialog shown over the activity. */
    public static void dismiss(Activity activity) {
        prune();
        for (Dialog dialog : new ArrayList<>(DIALOGS)) {
            if (activityOf(dialog) == activity) {
                dismiss(dialog);
                DIALOGS.remove(dialog);
            }
        }
    }

    /** Dismisses the dialog shown last over the activity. */
    public static void dismissLast(Activity activity) {
        prune();
        for (int i = DIALOGS.size() - 1; i >= 0; i--) {
            Dialog dialog = DIALOGS.get(i);
            if (activityOf(dialog) == activity) {
                dismiss(dialog);
                DIALOGS.remove(i);
                return;
            }
        }
    }

    private static void dismiss(Dialog dialog) {
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // The window of a finished activity is already gone.
            }
        }
    }

    private static void prune() {
        Iterator<Dialog> iterator = DIALOGS.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().isShowing()) {
                iterator.remove();
            }
        }
    }

    private static Activity activityOf(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
