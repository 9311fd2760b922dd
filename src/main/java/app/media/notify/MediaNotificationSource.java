/*
 * Supplies everything a media notification shows: the current item, its text and artwork, the
 * small icon, the play state, and a PendingIntent for each control and for opening the player.
 */
package app.media.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import com.prisario.mediaplayer.entity.MediaItem;

public interface MediaNotificationSource {
    String getAlbum();

    /**
     * Callers treat a null or recycled bitmap as absent.
     */
    Bitmap getImageBitmap(int type);

    int getImageDefaultResource(int type);

    MediaItem getMediaItem();

    PendingIntent getNextIntent(Context context);

    PendingIntent getPlayPauseIntent(Context context);

    PendingIntent getPreviousIntent(Context context);

    int getSmallIconRes();

    PendingIntent getStopIntent(Context context);

    String getTitle();

    PendingIntent getVideoPlayIntent(Context context);

    boolean isPlaying();

    void setMediaItem(MediaItem mediaItem);

    void setPlaying(boolean playing);
}
