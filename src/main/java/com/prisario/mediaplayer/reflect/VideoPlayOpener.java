package com.prisario.mediaplayer.reflect;

import android.app.Activity;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.activity.VideoPlayActivity;

import java.util.List;

import playback.PlaybackController;

/**
 * Starts a video from a list: the list becomes the play queue and the item plays, in the player
 * screen, or as audio (the sound only, in the background, no screen opened).
 */
public final class VideoPlayOpener {

    private VideoPlayOpener() {
    }

    public static void doVideoItemClicked(Activity activity, List<MediaItem> list, MediaItem item) {
        PlaybackController.getInstance().setBackgroundPlay(false);
        PlaybackController.getInstance().play(list, item);
        VideoPlayActivity.start(activity, true);
    }

    public static void doVideoItemClicked(Activity activity, List<MediaItem> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return;
        }
        doVideoItemClicked(activity, list, list.get(index));
    }

    public static void doVideoAsAudioClicked(Activity activity, List<MediaItem> list, MediaItem item) {
        PlaybackController.getInstance().setBackgroundPlay(true);
        PlaybackController.getInstance().play(list, item);
    }
}
