package video.hide;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;

import mediaplayer.mp3.audio.musicplayer.R;
import ui.state.ResumeDelayGate;

/**
 * Sharing a video file with other apps, and whether the private folder may take files now: it is
 * available once a lock is set, and open while the lock was passed lately.
 */
public final class FileShareHelper {

    private FileShareHelper() {
    }

    public static boolean isAvailable() {
        ListSettings settings = ListSettings.getInstance();
        String password = settings.isPatternMode() ? settings.getPatternPassword() : settings.getNumberPassword();
        return !TextUtils.isEmpty(password) && !TextUtils.isEmpty(settings.getAnswer());
    }

    public static boolean hasPermission() {
        return !ResumeDelayGate.getInstance().isLockRequired();
    }

    /** Offers the item's file to the apps that take videos. */
    public static void share(Activity activity, MediaItem item) {
        if (item == null || item.getPath() == null) {
            return;
        }
        Uri uri;
        if (item.getId() > 0) {
            uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, item.getId());
        } else {
            uri = FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider_name), new File(item.getPath()));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.video_share)));
    }

    public static void shareMedia(Activity activity, MediaItem item) {
        share(activity, item);
    }
}
