/*
 * Hides or shows the navigation bar of an activity's window through the AndroidX insets
 * controller, so a hidden bar comes back only briefly when swiped.
 */
package system;

import android.app.Activity;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/** Hides the navigation bar over a full-screen screen (a swipe shows it for a moment). */
public final class NavigationHider {

    private NavigationHider() {
    }

    public static void setHidden(Activity activity, boolean hidden) {
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(activity.getWindow(),
                activity.getWindow().getDecorView());
        if (hidden) {
            // Set before hiding, so a swipe shows the hidden bar only transiently and it then
            // hides again.
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            controller.hide(WindowInsetsCompat.Type.navigationBars());
        } else {
            controller.show(WindowInsetsCompat.Type.navigationBars());
        }
    }
}
