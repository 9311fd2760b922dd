package util;

import android.app.Activity;
import android.view.View;

/**
 * Window set-up of the full-screen ad pages.
 */
public final class SystemUiUtil {

    private SystemUiUtil() {
    }

    /**
     * Lays the page out under the navigation bar and hides that bar; a swipe from the edge shows
     * it for a while.
     */
    public static void apply(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
