package playlist;

import android.content.Context;

import app.settings.PlaylistLimitSettings;

import mediaplayer.mp3.audio.musicplayer.R;

/**
 * Describes the playlist size limit for the settings row.
 */
public class TrackLimitHelper {

    /** Sent when the limit has been changed. */
    public static class ChangedEvent {
    }

    public static String getTrackLimitText(Context context) {
        int limit = PlaylistLimitSettings.getLimit();
        if (limit <= 0) {
            return context.getString(R.string.playlist_limit_none);
        }
        return context.getString(R.string.playlist_limit_songs, limit);
    }
}
