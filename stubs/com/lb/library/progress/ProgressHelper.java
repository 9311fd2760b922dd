// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library.progress;

import android.app.Activity;

public class ProgressHelper {

    public static void show(Activity activity, String message) {
        ProgressDialogUtil.showProgress(activity, message);
    }
}
