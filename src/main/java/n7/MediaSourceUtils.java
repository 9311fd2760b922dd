/*
 * Chooses, for a MediaMetadataRetriever or a MediaExtractor, between the content uri overload and
 * the plain path overload. The uri overload needs a Context, which is taken from the application
 * that ActivityTracker holds.
 */
package n7;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.lb.library.ActivityTracker;
import com.prisario.mediaplayer.entity.MediaItem;

import java.io.IOException;

/** Points a media reader at an item: its file, or its content uri when the path is one. */
public final class MediaSourceUtils {

    private MediaSourceUtils() {
    }

    private static boolean isUri(String path) {
        // A null path is not a uri, so it goes to the path overload.
        return path != null && path.startsWith("content://");
    }

    public static void setDataSource(MediaMetadataRetriever retriever, MediaItem item) {
        if (isUri(item.getPath())) {
            retriever.setDataSource(context(), Uri.parse(item.getPath()));
        } else {
            retriever.setDataSource(item.getPath());
        }
    }

    public static void setDataSource(MediaExtractor extractor, MediaItem item) throws IOException {
        if (isUri(item.getPath())) {
            // No request headers are passed for the uri.
            extractor.setDataSource(context(), Uri.parse(item.getPath()), null);
        } else {
            extractor.setDataSource(item.getPath());
        }
    }

    private static Context context() {
        return ActivityTracker.getInstance().getApplication();
    }
}
