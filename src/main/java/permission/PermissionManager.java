package permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

/**
 * Runtime permissions (through PermissionChecker) and the special permissions that only a system
 * settings screen grants (see PermissionState): their state, and the screen that grants them.
 */
public class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return PermissionChecker.hasPermissions(context, permissions);
    }

    public static void request(PermissionRequest request) {
        PermissionChecker.request(request);
    }

    /** The state of a special permission (PermissionState types). */
    public PermissionState getState(Context context, int type) {
        int status;
        switch (type) {
            case 4:
                status = Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context)
                        ? PermissionState.STATUS_GRANTED : PermissionState.STATUS_DENIED;
                break;
            case 16:
                // A launcher that takes pin requests asks the user itself; whether it allows them
                // cannot be read.
                status = ShortcutManagerCompat.isRequestPinShortcutSupported(context)
                        ? PermissionState.STATUS_UNKNOWN : PermissionState.STATUS_DENIED;
                break;
            case 32:
                status = NotificationManagerCompat.from(context).areNotificationsEnabled()
                        ? PermissionState.STATUS_GRANTED : PermissionState.STATUS_DENIED;
                break;
            default:
                status = PermissionState.STATUS_UNKNOWN;
        }
        return new PermissionState(type, status);
    }

    public PermissionState checkPermission(Context context, int type) {
        return getState(context, type);
    }

    /**
     * Opens the system screen that grants the permission.
     * @return false when no such screen could be opened
     */
    public boolean requestPermission(Activity activity, PermissionState state) {
        String packageName = activity.getPackageName();
        Intent intent;
        if (state.getType() == 4 && Build.VERSION.SDK_INT >= 23) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
        } else if (state.getType() == 32 && Build.VERSION.SDK_INT >= 26) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
