package video.hide;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.activity.VideoMainActivity;
import com.prisario.video.activity.VideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

import media.MediaItemUtil;
import playback.PlaybackController;
import util.FileNameUtils;

/**
 * Videos opened from outside the video screens: the intent that carries one to the video home
 * screen, the flags that mark it handled, and how its items are named and flagged in lists.
 */
public class ExternalIntentUtils {

    private static final String EXTRA_EXTERNAL = "external_intent";
    private static final String EXTRA_HANDLED = "external_intent_handled";
    private static final String EXTRA_CONSUMED = "external_intent_consumed";
    /** How long an added video counts as recently added: three days. */
    private static final long RECENT_PERIOD = 3L * 24 * 60 * 60 * 1000;

    /** Opens the video home screen, which plays the path or uri. */
    public static void openVideo(Activity activity, String pathOrUri) {
        Intent intent = new Intent(activity, VideoMainActivity.class);
        intent.putExtra("videoPath", pathOrUri);
        intent.putExtra(EXTRA_EXTERNAL, true);
        activity.startActivity(intent);
    }

    /** The videos of the set in the library; the item alone when it is not among them. */
    public static List<MediaItem> createPlaylist(MediaSet set, MediaItem item) {
        return MediaItemUtil.buildPlayList(set, item);
    }

    /** Plays the one video at the path (a file path or a uri) in the video player. */
    public static void openPath(Activity activity, String path) {
        MediaItem item = MediaItem.create(1);
        item.setPath(path);
        Uri uri = Uri.parse(path);
        item.setTitle(FileNameUtils.getBaseName(uri.getScheme() == null ? path : uri.getLastPathSegment()));
        List<MediaItem> list = new ArrayList<>();
        list.add(item);
        PlaybackController.getInstance().play(list, item);
        VideoPlayActivity.start(activity, true);
    }

    /** True for an intent made by {@link #openVideo}. */
    public static boolean isExternalIntent(Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_EXTERNAL, false);
    }

    public static boolean matches(Intent intent) {
        return isExternalIntent(intent);
    }

    /** True for such an intent that was not handled yet. */
    public static boolean isLaunchRequest(Intent intent) {
        return isExternalIntent(intent) && !intent.getBooleanExtra(EXTRA_HANDLED, false);
    }

    /** True when the intent names a video: a video type, or a video file as its data. */
    public static boolean isVideoIntent(Intent intent) {
        String type = intent.getType();
        if (type != null) {
            return type.startsWith("video/");
        }
        Uri data = intent.getData();
        return data != null && util.PathUtils.isVideoPath(data.getPath());
    }

    public static void setHandled(Intent intent, boolean handled) {
        intent.putExtra(EXTRA_HANDLED, handled);
    }

    public static void setConsumed(Intent intent, boolean consumed) {
        intent.putExtra(EXTRA_CONSUMED, consumed);
    }

    public static String getDisplayName(MediaItem item) {
        return MediaItemUtil.getDisplayName(item);
    }

    /** New: never played and added lately; new items are highlighted in lists. */
    public static boolean isHighlighted(MediaItem item) {
        return MediaItemUtil.isNew(item);
    }

    /** Added within the last three days. */
    public static boolean isRecent(MediaItem item) {
        return System.currentTimeMillis() - item.getDateAdded() < RECENT_PERIOD;
    }
}
