package display;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/** The brightness of an activity's window, from 0 to 1. */
public final class BrightnessUtils {

    private BrightnessUtils() {
    }

    /** The window's own brightness, or the system brightness while the window follows it. */
    public static float getBrightness(Activity activity) {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        if (brightness >= 0) {
            return brightness;
        }
        try {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
        } catch (Settings.SettingNotFoundException e) {
            return 0.5f;
        }
    }

    public static void setBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // A window brightness of 0 turns some screens off, so a little light is kept.
        params.screenBrightness = Math.max(0.01f, Math.min(1f, brightness));
        activity.getWindow().setAttributes(params);
    }
}
