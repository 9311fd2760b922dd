package floatwindow;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The permission the floating video window needs (drawing over other apps): opens the system
 * screen for it and remembers that it was asked for, so the player can open the window once the
 * user comes back with it granted.
 */
public final class FloatWindowHelper {
    private static volatile boolean requested;

    private FloatWindowHelper() {
    }

    /**
     * Opens the system screen for the permission; false when no such screen could be opened.
     */
    public static boolean openPermissionSettings(Activity activity) {
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        try {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static void setRequested(boolean value) {
        requested = value;
    }

    public static boolean isRequested() {
        return requested;
    }
}
