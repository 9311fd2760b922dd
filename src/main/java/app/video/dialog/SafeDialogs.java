package app.video.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

import mediaplayer.mp3.audio.musicplayer.R;
import util.ToastUtils;
import video.hide.MediaHideUtils;

/**
 * The steps around moving videos to and from the private folder, and asking for the storage
 * access they and the video tools need. On Android 11 and later that is all-files access, granted
 * in the system settings (the answer comes back to the activity as request 111); before, the
 * storage permissions (request 12302).
 */
public final class SafeDialogs {
    public static final int REQUEST_ALL_FILES_ACCESS = 111;
    public static final int REQUEST_STORAGE_PERMISSION = 12302;

    private SafeDialogs() {
    }

    /**
     * Asks for the storage access that reading and writing the videos needs.
     */
    public static void requestStorageAccess(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.float_window_permission_title)
                    .setMessage(R.string.storage_access_tip)
                    .setPositiveButton(R.string.permission_allow, (dialog, which) -> openAllFilesAccess(activity))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        }
    }

    private static void openAllFilesAccess(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, REQUEST_ALL_FILES_ACCESS);
        } catch (RuntimeException e) {
            ToastUtils.show(activity, R.string.open_permission_failed);
        }
    }

    /**
     * Moves the items to the private folder; without all-files access it is asked for first, and
     * the activity tries again when it comes back granted.
     */
    public static void hideMedia(Activity activity, ArrayList items, int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            requestStorageAccess(activity);
            return;
        }
        MediaHideUtils.hide(activity, items, type, false);
    }

    /**
     * Moves the items back from the private folder to where they were.
     */
    public static void unhideMedia(Activity activity, ArrayList items, int type) {
        MediaHideUtils.unhide(activity, items, type);
    }
}
