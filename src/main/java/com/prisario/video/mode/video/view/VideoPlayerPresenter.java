/*
 * Connects the screen's three views to itself as their controller and gesture callback, and turns
 * their requests into calls on the PlaybackController singleton, the activity and the overlay.
 * init has to run before the seek-preview methods, because it registers the callbacks and creates
 * the floating time label they move and fill. One locked flag, changed through setLocked, blocks
 * double-tap and drag gestures and makes back show a tip instead of leaving. release detaches the
 * gesture callback and stops the overlay's auto-hide.
 */
package com.prisario.video.mode.video.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.SurfaceOverlayView;
import com.prisario.video.activity.VideoPlayActivity;

import java.io.OutputStream;

import app.video.dialog.SleepSelectDialog;
import app.video.dialog.VideoQueueDialog;
import dialogs.DialogUtils;
import executor.ThreadPool;
import media.MediaFormatter;
import mediaplayer.mp3.audio.musicplayer.R;
import playback.AppConfig;
import playback.PlaybackController;
import settings.VideoSettings;
import util.MainThread;
import util.ToastUtils;

/**
 * Ties the video screen's views together: the controls (VideoOverlayView), the progress line shown
 * while they are hidden (VideoDisplayView) and the gesture layer over the picture
 * (SurfaceOverlayView), and carries out what the controls ask for.
 */
public class VideoPlayerPresenter implements VideoController, SurfaceOverlayView.Callback {
    /**
     * Speeds offered in the speed dialog. The clicked position indexes this array directly, so
     * each label and its value stay paired.
     */
    private static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    private final VideoPlayActivity activity;
    private final VideoOverlayView overlayView;
    private final VideoDisplayView displayView;
    private final SurfaceOverlayView surfaceOverlayView;
    /**
     * Mirrors the lock on the overlay and the activity; change it only through setLocked so all
     * three agree.
     */
    private boolean locked;
    /**
     * Created in init and null before it.
     */
    private TextView seekPreview;

    public VideoPlayerPresenter(VideoPlayActivity activity, VideoOverlayView overlayView,
                                VideoDisplayView displayView, SurfaceOverlayView surfaceOverlayView) {
        this.activity = activity;
        this.overlayView = overlayView;
        this.displayView = displayView;
        this.surfaceOverlayView = surfaceOverlayView;
    }

    public void init() {
        overlayView.setController(this);
        overlayView.setDisplayView(displayView);
        surfaceOverlayView.setCallback(this);
        seekPreview = new TextView(activity);
        seekPreview.setTextColor(0xFFFFFFFF);
        seekPreview.setBackgroundColor(0x99000000);
        int padding = Math.round(6 * activity.getResources().getDisplayMetrics().density);
        seekPreview.setPadding(padding, padding / 2, padding, padding / 2);
        seekPreview.setVisibility(View.GONE);
        // The label sits at the bottom of the thumb's parent, and updateThumbPosition moves it
        // sideways with a translation.
        overlayView.getThumbViewParent().addView(seekPreview, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The loading circle shows while the player state is 1; refresh, onBuffering and
        // onStateUpdated repeat this same check.
        surfaceOverlayView.setLoading(PlaybackController.getInstance().getPlayerState() == 1);
    }

    public VideoController getController() {
        return this;
    }

    public VideoOverlayView getControlLayout() {
        return overlayView;
    }

    // ------------------------------------------------------------------ VideoController

    @Override
    public boolean isReady() {
        return locked;
    }

    @Override
    public boolean isShowing() {
        return overlayView.isControlsVisible();
    }

    @Override
    public void setControlsLocked(boolean locked, boolean animate) {
        setLocked(locked);
        // Locking never shows the controls; unlocking shows them only when animate is true.
        if (!locked && animate) {
            overlayView.showControls(true);
        }
    }

    @Override
    public void setSeeking(boolean seeking) {
        seekPreview.setVisibility(seeking ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateThumbPosition(int x) {
        View seekBar = overlayView.getSeekBar();
        View parent = overlayView.getThumbViewParent();
        int[] barLocation = new int[2];
        int[] parentLocation = new int[2];
        seekBar.getLocationInWindow(barLocation);
        parent.getLocationInWindow(parentLocation);
        // Converts x from seek-bar to parent coordinates using window positions, then centres the
        // label on it. Example: bar at 100, parent at 40, x 200 and label width 80 give left = 100
        // - 40 + 200 - 40 = 220.
        float left = barLocation[0] - parentLocation[0] + x - seekPreview.getWidth() / 2f;
        // Clamped between 0 and the parent width minus the label width so the label stays inside;
        // with the example above and a parent 250 wide, 220 becomes 170.
        seekPreview.setTranslationX(Math.max(0, Math.min(parent.getWidth() - seekPreview.getWidth(), left)));
    }

    @Override
    public void updateSeekPreview(MediaItem mediaItem, int position) {
        seekPreview.setText(MediaFormatter.formatTime(position));
    }

    @Override
    public void capture(MediaItem mediaItem) {
        // The frame is copied on the calling thread. With no texture view or no bitmap, a failure
        // toast shows and nothing is written.
        final Bitmap bitmap = activity.getTextureView() == null ? null : activity.getTextureView().getBitmap();
        if (bitmap == null) {
            ToastUtils.show(activity, R.string.video_capture_failed);
            return;
        }
        // A title Clip gives Clip_ followed by the current milliseconds and .jpg; without an item
        // the prefix is video.
        final String name = (mediaItem == null ? "video" : mediaItem.getTitle()) + "_"
                + System.currentTimeMillis() + ".jpg";
        // Writing runs on the pool, and the result toast is posted back to the main thread.
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final boolean saved = saveImage(bitmap, name);
                MainThread.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(activity, saved ? R.string.video_capture_saved : R.string.video_capture_failed);
                    }
                });
            }
        });
    }

    private boolean saveImage(Bitmap bitmap, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH exists only from Android 10, so older versions insert without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        try {
            // The entry is inserted first and the JPEG is then streamed into it; a null uri or a
            // null stream counts as failure.
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            OutputStream out = activity.getContentResolver().openOutputStream(uri);
            if (out == null) {
                return false;
            }
            try {
                // Quality 95, and the finally block closes the stream whether compress returns or
                // throws.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void showQueue() {
        VideoQueueDialog.newInstance().show(activity.getSupportFragmentManager(), null);
    }

    @Override
    public void showSpeedPanel() {
        DialogUtils.DialogOptions options = DialogUtils.DialogOptions.create(activity,
                activity.getString(R.string.video_play_speed));
        java.util.List<String> items = new java.util.ArrayList<>();
        float speed = PlaybackController.getInstance().getSpeed();
        for (int i = 0; i < SPEEDS.length; i++) {
            // Labels come from float concatenation, so they read 0.5X, 1.0X, 2.0X and so on.
            items.add(SPEEDS[i] + "X");
            // Exact float comparison: a row is checked only when the current speed equals one of
            // SPEEDS; otherwise checkedPosition keeps whatever value options already had.
            if (SPEEDS[i] == speed) {
                options.checkedPosition = i;
            }
        }
        options.items = items;
        // A one-element array lets the listener reach the dialog, which is only returned after the
        // listener is built.
        final android.app.Dialog[] shown = new android.app.Dialog[1];
        options.onItemClickListener = new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // The speed is applied first, so it still changes if no dialog was returned to
                // dismiss.
                PlaybackController.getInstance().setSpeed(SPEEDS[position]);
                if (shown[0] != null) {
                    shown[0].dismiss();
                }
            }
        };
        shown[0] = DialogUtils.show(activity, options);
    }

    @Override
    public void refresh() {
        // A newly loaded item hides any seek label left over from a drag.
        seekPreview.setVisibility(View.GONE);
        surfaceOverlayView.setLoading(PlaybackController.getInstance().getPlayerState() == 1);
    }

    @Override
    public void showRatioTip(String ratioTitle) {
        surfaceOverlayView.showTip(ratioTitle);
    }

    // ------------------------------------------------------------------ gestures on the picture

    @Override
    public void onSingleTap() {
        overlayView.toggleControls();
    }

    @Override
    public void onDoubleTap() {
        // Ignored while locked or when double-tap is off in settings. Otherwise it toggles
        // playback, and only the pause branch tells the activity.
        if (locked || !VideoSettings.getInstance().isDoubleTap()) {
            return;
        }
        if (PlaybackController.getInstance().isPlaying()) {
            PlaybackController.getInstance().pause();
            activity.onPlayPaused();
        } else {
            PlaybackController.getInstance().play();
        }
    }

    @Override
    public void onHorizontalDrag(MotionEvent event, float moveX) {
        // Drags do nothing while locked or with no media loaded; otherwise the overlay turns them
        // into a seek.
        if (locked || PlaybackController.getInstance().getCurrentMedia() == null) {
            return;
        }
        overlayView.handleSeekDrag(event, moveX);
    }

    // ------------------------------------------------------------------ the activity's calls

    public void setLocked(boolean locked) {
        // The field, the overlay and the activity's drag lock are updated together; isReady and
        // the gesture checks read the field.
        this.locked = locked;
        overlayView.setLocked(locked);
        activity.setDragLocked(locked);
    }

    public boolean isLocked() {
        return locked;
    }

    /** The system bars stay hidden while the controls are. */
    public boolean isFullscreen() {
        return !overlayView.isControlsVisible();
    }

    public void applyCustomScale(Activity activity, float scale) {
        // Stores the scale on the activity, then applies it to the picture.
        this.activity.setZoom(scale);
        this.activity.applyZoom(scale);
    }

    public void updateAspect(int aspectMode, boolean showTip) {
        overlayView.updateAspectRatio(aspectMode, showTip);
    }

    /** The player is still loading its item: the loading circle shows until it is prepared. */
    public void onBuffering() {
        surfaceOverlayView.setLoading(PlaybackController.getInstance().getPlayerState() == 1);
    }

    /** The sleep timer changed: the remaining time on the controls follows it. */
    public void onStateUpdated() {
        overlayView.updateTiming(activity.getPlayState(), activity.getPlayPosition());
        surfaceOverlayView.setLoading(PlaybackController.getInstance().getPlayerState() == 1);
    }

    public void showTimingInfo() {
        surfaceOverlayView.setLoading(false);
        overlayView.showTimingInfo();
    }

    public void resetControls() {
        overlayView.showOrHideControls(false);
    }

    /** Keeps the A-B bar shown while A-B repeat is on. */
    public void toggleAbLoop() {
        boolean enabled = PlaybackController.getInstance().isAbRepeatEnabled();
        // Calls setABVisible only when the bar's visibility differs from the repeat state, so a
        // bar that already matches is left alone.
        if ((overlayView.findViewById(R.id.video_ab_view).getVisibility() == View.VISIBLE) != enabled) {
            overlayView.setABVisible(enabled);
        }
    }

    public void setAbRepeatMode(boolean enabled) {
        overlayView.setABVisible(enabled);
    }

    public void showSleepTimerDialog() {
        SleepSelectDialog.newInstance().show(activity.getSupportFragmentManager(), null);
    }

    public void adjustVolume(boolean up) {
        AppConfig config = AppConfig.getInstance();
        // Steps the volume by one unit, then shows it as a percentage of the maximum: volume 7 of
        // 15 shows 47, since 700 / 15 = 46.67 rounds up. Math.max keeps the divisor at least 1.
        config.setVolume(config.getVolume() + (up ? 1 : -1));
        surfaceOverlayView.showTip(activity.getString(R.string.video_volume_tip,
                Math.round(config.getVolume() * 100f / Math.max(1, config.getMaxVolume()))));
    }

    /** Back: a lock holds the screen; otherwise an open A-B bar closes first. */
    public boolean handleBack() {
        if (locked) {
            surfaceOverlayView.showTip(activity.getString(R.string.video_unlock_first));
            return true;
        }
        // With A-B repeat on, back turns it off and hides the bar instead of leaving the screen.
        if (PlaybackController.getInstance().isAbRepeatEnabled()) {
            PlaybackController.getInstance().setAbRepeatEnabled(false);
            overlayView.setABVisible(false);
            return true;
        }
        // False lets the caller handle back normally.
        return false;
    }

    public void onConfigChanged(Configuration newConfig) {
        // Lays out the seek bar again after a configuration change such as rotation.
        overlayView.updateSeekBarLayout();
    }

    public void release() {
        // Clearing the callback stops gestures from reaching this presenter, and cancelling
        // auto-hide stops a pending hide of the controls.
        surfaceOverlayView.setCallback(null);
        overlayView.cancelAutoHide();
    }
}
