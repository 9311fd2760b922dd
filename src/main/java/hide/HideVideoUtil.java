package hide;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.prisario.video.activity.HideVideoActivity;

/**
 * The way into the private videos: opening the screen of hidden videos, and whether the storage
 * access that moving videos there needs is granted.
 */
public final class HideVideoUtil {

    private HideVideoUtil() {
    }

    /**
     * All-files access on Android 11 and later, the storage permission before.
     */
    public static boolean hasPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the hidden videos; without the storage access it is asked for first
     * when askPermission is set.
     */
    public static void start(Activity activity, boolean askPermission) {
        if (!hasPermission(activity) && askPermission) {
            app.video.dialog.SafeDialogs.requestStorageAccess(activity);
            return;
        }
        HideVideoActivity.start(activity);
    }
}
