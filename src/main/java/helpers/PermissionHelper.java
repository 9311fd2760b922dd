package helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * The "keep playing in the background" permission: the app being left out of the system's
 * battery optimisation, so playback is not stopped while the screen is off.
 */
public class PermissionHelper {

    /** Whether the app is already left out of battery optimisation (always so before Android 6). */
    public static boolean isGranted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Asks the system to leave the app out of battery optimisation, or opens the list of
     * optimised apps where the direct request is not offered. The result comes back to the
     * activity under requestCode. Returns false when no screen could be opened.
     */
    public static boolean requestPermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            try {
                activity.startActivityForResult(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS), requestCode);
                return true;
            } catch (ActivityNotFoundException | SecurityException e2) {
                return false;
            }
        }
    }

    public static boolean hasKeepAlivePermission(Context context) {
        return isGranted(context);
    }

    public static boolean openKeepAliveSettings(Activity activity, int requestCode) {
        return requestPermission(activity, requestCode);
    }
}
