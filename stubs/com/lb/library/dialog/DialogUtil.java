// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the dialogs the library shows, so they can all be dismissed at once.
 */
public class DialogUtil {

    private static final List<Dialog> DIALOGS = new ArrayList<>();

    /** Shows the dialog and keeps it until it is dismissed. */
    public static void show(Dialog dialog) {
        DIALOGS.add(dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                DIALOGS.remove(d);
            }
        });
        dialog.show();
    }

    public static void dismissAll() {
        for (Dialog dialog : new ArrayList<>(DIALOGS)) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                    // The window of a finished activity is already gone.
                }
            }
        }
        DIALOGS.clear();
    }
}
