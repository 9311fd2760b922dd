package util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window of the drive mode screen: the screen stays on while it shows.
 */
public class WindowUtils {

    public static void setupWindow(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
