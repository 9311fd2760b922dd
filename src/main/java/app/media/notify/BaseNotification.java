/*
 * Builds the ongoing notification for media playback, choosing between a fixed popup-style notice
 * and a subclass's full player notification. getNotification reads the video mode from
 * PlaybackController on each call, so the same instance switches form as the mode changes. The
 * NotificationManager and MediaStyle set up here are shared with subclasses.
 */
package app.media.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import mediaplayer.mp3.audio.musicplayer.R;

import playback.PlaybackController;

import utils.BuildUtils;

public abstract class BaseNotification {
    protected Context context;
    protected NotificationManager notificationManager;
    /**
     * MediaStyle kept across builds; the subclass attaches the session token and compact-view
     * actions to it.
     */
    androidx.media.app.NotificationCompat.MediaStyle stateHolder;

    protected BaseNotification(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService("notification");
        this.stateHolder = new androidx.media.app.NotificationCompat.MediaStyle();
    }

    private Notification buildFloatNotification(MediaNotificationSource source) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, this.context.getPackageName());
        if (BuildUtils.isAtLeastOreo()) {
            // The channel is created only once and later calls reuse it; importance 2 is
            // IMPORTANCE_LOW.
            if (this.notificationManager.getNotificationChannel("video_float_channel") == null) {
                NotificationChannel channel = new NotificationChannel("video_float_channel", "Video float channel", 2);
                channel.setLockscreenVisibility(1);
                channel.enableLights(false);
                channel.setLightColor(0);
                channel.setShowBadge(false);
                this.notificationManager.createNotificationChannel(channel);
            }
        } else {
            // Before Oreo there are no channels, so builder defaults are cleared to drop default
            // sound, vibration and lights.
            builder.setDefaults(0);
        }
        builder.setSmallIcon(source.getSmallIconRes());
        builder.setOngoing(true);
        builder.setContentText(this.context.getString(R.string.video_notify_popup_message));
        builder.setPriority(2);
        builder.setChannelId("video_float_channel");
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(true);
        builder.setOnlyAlertOnce(false);
        builder.setCategory("service");
        builder.setNumber(0);
        builder.setVisibility(1);
        return builder.build();
    }

    public static BaseNotification create(Context context) {
        return new VideoNotification(context);
    }

    public Notification getNotification(MediaNotificationSource source) {
        // Mode 2 selects the popup notice, which needs no media item; every other mode defers to
        // buildNotification, which may return null.
        if (PlaybackController.getInstance().getVideoState().getMode() == 2) {
            return buildFloatNotification(source);
        }
        return buildNotification(source);
    }

    protected abstract Notification buildNotification(MediaNotificationSource source);

    public abstract void release();
}
