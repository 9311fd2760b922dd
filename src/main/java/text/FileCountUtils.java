/*
 * Builds count texts from string resources: a selection title and a video count.
 */
package text;

import android.content.Context;

import mediaplayer.mp3.audio.musicplayer.R;

/**
 * Texts that count files.
 */
public final class FileCountUtils {

    private FileCountUtils() {
    }

    /**
     * "1 item selected" / "3 items selected".
     */
    public static String getSelectedTitle(Context context, int count) {
        // Only counts above 1 pick the plural string, so 0 and 1 both get the singular one, while
        // 3 gets video_select_medias.
        return context.getString(count > 1 ? R.string.video_select_medias : R.string.video_select_media, count);
    }

    /**
     * "1 video" / "3 videos".
     */
    public static String getVideoCountText(Context context, int count) {
        return context.getResources().getQuantityString(R.plurals.video_count, count, count);
    }
}
