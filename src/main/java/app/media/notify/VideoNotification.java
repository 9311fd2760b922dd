/*
 * Builds the full media-control notification for video playback from a MediaNotificationSource,
 * syncing a MediaSessionHelper with the current item and play state so the system media style can
 * show session controls. Artwork comes from the source, with a soft-cached fallback from
 * resources, and release frees the session helper.
 */
package app.media.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;

import java.lang.ref.SoftReference;

import mediaplayer.mp3.audio.musicplayer.R;

import app.helpers.MusicPreferences;

import mediasession.MediaSessionHelper;

import playback.PlaybackController;

import utils.BuildUtils;

public class VideoNotification extends BaseNotification {
    /**
     * Holds the last fallback bitmap so memory pressure may reclaim it; one slot is shared by
     * every resource id.
     */
    private SoftReference cachedBitmap;
    private final MediaSessionHelper sessionHelper;

    public VideoNotification(Context context) {
        super(context);
        this.sessionHelper = new MediaSessionHelper();
    }

    @Override
    protected Notification buildNotification(MediaNotificationSource source) {
        // No item, or an id of -1, yields no notification; callers must handle the null.
        if (source.getMediaItem() == null || source.getMediaItem().getId() == -1) {
            return null;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, this.context.getPackageName());
        if (BuildUtils.isAtLeastOreo()) {
            // Created once with low importance (2) and public lock-screen visibility (1); a
            // channel's settings stay as first created.
            if (this.notificationManager.getNotificationChannel("video_play_channel_1") == null) {
                NotificationChannel channel = new NotificationChannel("video_play_channel_1", "Video channel_1", 2);
                channel.setLockscreenVisibility(1);
                channel.setShowBadge(false);
                this.notificationManager.createNotificationChannel(channel);
            }
        } else {
            builder.setDefaults(0);
        }
        // Type 0 artwork sets the large icon; when it is null or recycled the default resource
        // bitmap is used instead.
        Bitmap imageBitmap = source.getImageBitmap(0);
        if (imageBitmap == null || imageBitmap.isRecycled()) {
            builder.setLargeIcon(getDefaultBitmap(source.getImageDefaultResource(0)));
        } else {
            builder.setLargeIcon(imageBitmap);
        }
        builder.setContentTitle(source.getTitle());
        builder.setSubText(source.getAlbum());
        builder.setSmallIcon(source.getSmallIconRes());
        // A valid type 1 bitmap replaces the large icon set above, so it wins over type 0.
        Bitmap largeBitmap = source.getImageBitmap(1);
        if (largeBitmap != null && !largeBitmap.isRecycled()) {
            builder.setLargeIcon(largeBitmap);
        }
        builder.setOngoing(true);
        builder.setTicker(source.getTitle());
        builder.setPriority(2);
        builder.setChannelId("video_play_channel_1");
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(false);
        // The session is updated before its token is read, so the token attached below belongs to
        // a session holding this item and state.
        sessionHelper.setMediaItem(source.getMediaItem());
        sessionHelper.setPlayState(PlaybackController.getInstance().getPlayState());
        MediaSessionCompat session = sessionHelper.getSession();
        if (session != null) {
            stateHolder.setMediaSession(session.getSessionToken());
        }
        // Action order matters: indices 0, 1 and 2 (previous, play/pause, next) are the ones shown
        // in compact view below; close, index 3, appears only when expanded.
        NotificationCompat.Action previousAction = new NotificationCompat.Action(R.drawable.video_previous_black, null, source.getPreviousIntent(this.context));
        builder.addAction(previousAction);
        // The icon reflects source.isPlaying at build time, so the notification must be rebuilt
        // when playback toggles.
        NotificationCompat.Action playPauseAction = new NotificationCompat.Action(source.isPlaying() ? R.drawable.video_pause_black : R.drawable.video_play_black, null, source.getPlayPauseIntent(this.context));
        builder.addAction(playPauseAction);
        NotificationCompat.Action nextAction = new NotificationCompat.Action(R.drawable.video_next_black, null, source.getNextIntent(this.context));
        builder.addAction(nextAction);
        builder.addAction(R.drawable.video_close_black, null, source.getStopIntent(this.context));
        stateHolder.setShowActionsInCompactView(0, 1, 2);
        // The classic style (a setting) leaves out the system media style; it alone may take the
        // artwork's colour.
        if (!MusicPreferences.getInstance().getBoolean("old_notification", false)) {
            builder.setStyle(stateHolder);
        } else if (MusicPreferences.getInstance().getBoolean("color_notification", false) && imageBitmap != null && !imageBitmap.isRecycled()) {
            // Scaling to one filtered pixel gives a rough average of the artwork, used as the
            // colour.
            builder.setColorized(true).setColor(Bitmap.createScaledBitmap(imageBitmap, 1, 1, true).getPixel(0, 0));
        }
        builder.setOnlyAlertOnce(false);
        builder.setCategory("service");
        builder.setVisibility(1);
        builder.setContentIntent(source.getVideoPlayIntent(this.context));
        return builder.build();
    }

    @Override
    public void release() {
        MediaSessionHelper helper = this.sessionHelper;
        if (helper != null) {
            helper.release();
        }
    }

    /**
     * Returns the cached bitmap whenever one is still alive, whatever resId is passed; otherwise
     * takes a BitmapDrawable's bitmap or decodes the resource, and caches that result.
     */
    public Bitmap getDefaultBitmap(int resId) {
        SoftReference softReference = this.cachedBitmap;
        if (softReference != null) {
            Bitmap cached = (Bitmap) softReference.get();
            if (cached != null && !cached.isRecycled()) {
                return cached;
            }
        }
        Drawable drawable = this.context.getResources().getDrawable(resId);
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : BitmapFactory.decodeResource(this.context.getResources(), resId);
        this.cachedBitmap = new SoftReference(bitmap);
        return bitmap;
    }
}
