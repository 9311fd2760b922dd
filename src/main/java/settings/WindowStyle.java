package settings;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/** The player's window: the video may reach into the display cutout along the short edges. */
public final class WindowStyle {

    private WindowStyle() {
    }

    public static void apply(Activity activity) {
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }
}
