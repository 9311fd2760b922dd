package permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

/**
 * The permission to draw over other apps, which the desk and status bar lyrics need. A request
 * shows the tip and opens the system screen for it; when the user comes back, the screen that
 * asked checks with the same request code and hears whether it was granted. A check without a
 * pending request of that code does nothing.
 */
public final class FloatWindowPermission {

    private static final Set<Integer> PENDING = new HashSet<>();

    private FloatWindowPermission() {
    }

    public static boolean hasPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static void requestPermission(Activity activity, String tip, int requestCode) {
        if (!TextUtils.isEmpty(tip)) {
            Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
        }
        PENDING.add(requestCode);
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        try {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
            } catch (ActivityNotFoundException e2) {
                PENDING.remove(requestCode);
            }
        }
    }

    public static void request(Activity activity, String tip, int requestCode) {
        requestPermission(activity, tip, requestCode);
    }

    public static void checkPermissionAsync(Activity activity, int requestCode, PermissionCallback callback) {
        if (!PENDING.remove(requestCode)) {
            return;
        }
        // The system may apply the grant a moment after the settings screen closes.
        activity.getWindow().getDecorView().postDelayed(() -> {
            if (!activity.isFinishing()) {
                callback.onPermissionResult(hasPermission(activity));
            }
        }, 300);
    }

    public static void check(Activity activity, int requestCode, PermissionCallback callback) {
        checkPermissionAsync(activity, requestCode, callback);
    }

    public static void addResultListener(Activity activity, int requestCode, PermissionCallback callback) {
        checkPermissionAsync(activity, requestCode, callback);
    }
}
