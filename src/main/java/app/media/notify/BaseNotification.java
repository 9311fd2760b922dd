package app.media.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.n_2;

import mediaplayer.mp3.audio.musicplayer.R;

import playback.PlaybackController;

import utils.BuildUtils;

/**
 * In video mode 2, getNotification builds a separate float notification; every other mode goes to
 * buildNotification.
 */
public abstract class BaseNotification {
    protected Context context;
    protected NotificationManager notificationManager;
    p0.a_2 stateHolder;

    protected BaseNotification(Context context) {
        this.context = context;
        // "notification" is the value of Context.NOTIFICATION_SERVICE.
        this.notificationManager = (NotificationManager) context.getSystemService("notification");
        this.stateHolder = new p0.a_2();
    }

    /**
     * Carries only a fixed message, with no media item, title or actions, so it is built even when
     * there is no current item.
     */
    private Notification buildFloatNotification(MediaNotificationSource source) {
        n_2.e_2 builder = new n_2.e_2(this.context, this.context.getPackageName());
        if (BuildUtils.isAtLeastOreo()) {
            if (this.notificationManager.getNotificationChannel("video_float_channel") == null) {
                NotificationChannel channel = new NotificationChannel("video_float_channel", "Video float channel", 2);
                channel.setLockscreenVisibility(1);
                channel.enableLights(false);
                channel.setLightColor(0);
                channel.setShowBadge(false);
                this.notificationManager.createNotificationChannel(channel);
            }
        } else {
            builder.q(0);
        }
        builder.A(source.getSmallIconRes());
        builder.w(true);
        builder.m(this.context.getString(R.string.video_notify_popup_message));
        builder.y(2);
        builder.i("video_float_channel");
        builder.F(System.currentTimeMillis());
        builder.z(true);
        builder.x(false);
        builder.h("service");
        builder.v(0);
        builder.E(1);
        return builder.c();
    }

    /**
     * Always returns a VideoNotification.
     */
    public static BaseNotification create(Context context) {
        return new VideoNotification(context);
    }

    public Notification getNotification(MediaNotificationSource source) {
        // Mode 2 skips buildNotification entirely, so VideoNotification's null result for a
        // missing item never applies here.
        if (PlaybackController.getInstance().getVideoState().getMode() == 2) {
            return buildFloatNotification(source);
        }
        return buildNotification(source);
    }

    protected abstract Notification buildNotification(MediaNotificationSource source);

    public abstract void release();
}
