// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starting and ending screens.
 */
public class AndroidUtil {

    private static Context appContext;
    private static int appKey;

    /** Keeps the application context and the key the application passes. */
    public static void init(Context context, int key) {
        appContext = context.getApplicationContext();
        appKey = key;
    }

    /** Starts the activity; from a context that is no activity it starts in a new task. */
    public static void start(Context context, Class<? extends Activity> activityClass) {
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void end(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
