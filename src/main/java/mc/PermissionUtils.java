package mc;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * The storage permissions a media type needs: 1 audio, 2 video. From Android 13 each type has its
 * own read permission; below it both take the storage permissions.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static String[] getPermissions(int type) {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{type == 2 ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_MEDIA_AUDIO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /** Whether every permission of the type is held. */
    public static boolean hasPermission(Context context, int type) {
        for (String permission : getPermissions(type)) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
