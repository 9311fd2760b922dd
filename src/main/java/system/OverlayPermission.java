package system;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The permission to draw over other apps (the floating video window). request opens its settings
 * page (request code 10119) and can mark the request as pending until the user comes back.
 */
public final class OverlayPermission {

    public static final int REQUEST_CODE = 10119;

    private static boolean requestPending;

    private OverlayPermission() {
    }

    public static boolean canDraw(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static void request(Activity activity, boolean pending) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
            requestPending = pending;
        } catch (ActivityNotFoundException e) {
            requestPending = false;
        }
    }

    public static boolean isRequestPending() {
        return requestPending;
    }

    public static void setRequestPending(boolean pending) {
        requestPending = pending;
    }
}
