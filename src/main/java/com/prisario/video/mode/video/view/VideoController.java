package com.prisario.video.mode.video.view;

import com.prisario.mediaplayer.entity.MediaItem;

/** What the video controls ask of the player screen. */
public interface VideoController {

    /** True while the controls are locked (only the lock button and the seek bar answer). */
    boolean isReady();

    /** True while the full controls are shown. */
    boolean isShowing();

    void setControlsLocked(boolean locked, boolean animate);

    void setSeeking(boolean seeking);

    /** x: the seek bar thumb's centre, in the seek bar's coordinates. */
    void updateThumbPosition(int x);

    void updateSeekPreview(MediaItem mediaItem, int position);

    /** Saves the present video picture as an image. */
    void capture(MediaItem mediaItem);

    void showQueue();

    void showSpeedPanel();

    /** Another item was loaded. */
    void refresh();

    void showRatioTip(String ratioTitle);
}
