/*
 * Runs a video trimming screen: the video plays on a SurfaceView, a range view with a thumbnail
 * strip lets the user pick a start and an end, and saving cuts that span into a new file that can
 * then be shared. Positions move between the views as fractions of the item's duration. The range
 * view reports left and right values in 0..1, which are multiplied by the duration to get
 * positions for the player and the cutter. The player's position is divided by the duration to
 * move the range view's progress marker. initView reads mediaItem, so initData must have set it
 * first. The controls stay disabled until onPrepared enables them, sets the minimum span and fits
 * the surface to the video's aspect ratio.
 */
package com.prisario.video.activity;

import a7.VideoPlayerController;

import app.video.dialog.CutProgressDialog;
import app.video.dialog.CutShareDialog;
import app.video.dialog.CutVideoDialog;
import app.video.dialog.SafeDialogs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.VideoCutRangeView;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.lb.library.AndroidUtil;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;
import theme.ThemeManager;

import media.MediaFormatter;
import media.MediaItemUtil;

import video.hide.FileShareHelper;

import o7.ThumbnailLoader;

import p7.VideoCutListener;
import p7.VideoCutter;

import util.ClickUtil;
import util.DateUtil;
import util.DebugFlags;
import util.StatusBarUtil;
import util.ToastUtils;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VideoCutActivity extends VideoBaseActivity implements SurfaceHolder.Callback,
        VideoCutRangeView.OnViewRangeChangedListener, VideoPlayerController.Listener,
        View.OnClickListener, ThumbnailLoader.Listener, VideoCutListener {
    /**
     * Created in initView and released in onDestroy; most callbacks below drive it or are driven
     * by it.
     */
    private VideoPlayerController playerController;
    private MediaItem mediaItem;
    private SurfaceView surfaceView;
    private ImageView playButton;
    private ImageView saveButton;
    private VideoCutRangeView rangeView;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView selectTimeText;
    private ThumbnailLoader thumbnailLoader;
    /**
     * Stays null until the first save is confirmed; onDestroy cancels it only if one was created.
     */
    private VideoCutter cutter;
    /**
     * Kept so that onCutProgress can update the progress dialog and onCutFinished can dismiss it;
     * both first check that it is visible.
     */
    private CutProgressDialog progressFragment;
    private View containerView;

    /**
     * The item travels under the "video" extra, which initData reads back.
     */
    public static void start(Activity activity, MediaItem item) {
        Intent intent = new Intent(activity, VideoCutActivity.class);
        intent.putExtra("video", item);
        activity.startActivity(intent);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(findViewById(R.id.status_bar_space));
        findViewById(R.id.title_back).setOnClickListener(this);
        saveButton = findViewById(R.id.title_save);
        saveButton.setOnClickListener(this);
        MediaItem item = mediaItem;
        ((TextView) findViewById(R.id.title_name)).setText(MediaItemUtil.getTitle(item));

        playButton = findViewById(R.id.video_cut_play);
        playButton.setOnClickListener(this);
        containerView = findViewById(R.id.video_cut_container);
        containerView.setOnClickListener(this);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceView.getHolder().addCallback(this);
        rangeView = (VideoCutRangeView) findViewById(R.id.video_cut_range_view);
        rangeView.setTintColor(ThemeManager.getInstance().getTheme().getAccentColor());
        rangeView.setOnViewRangeChangedListener(this);
        startTimeText = findViewById(R.id.start_time);
        endTimeText = findViewById(R.id.end_time);
        selectTimeText = findViewById(R.id.select_time);
        // The controller is given the item here, but the controls stay disabled until onPrepared
        // turns them on.
        playerController = new VideoPlayerController();
        playerController.setListener(this);
        playerController.setMediaItem(mediaItem);
        setControlsEnabled(false);

        // Thumbnails arrive through onThumbnail and become the range view's background strip.
        thumbnailLoader = new ThumbnailLoader();
        thumbnailLoader.setListener(this);
        thumbnailLoader.load(rangeView, mediaItem);

    }

    /**
     * The container view is included because a tap on it toggles playback.
     */
    private void setControlsEnabled(boolean enabled) {
        playButton.setEnabled(enabled);
        saveButton.setEnabled(enabled);
        rangeView.setEnabled(enabled);
        containerView.setEnabled(enabled);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.video_activity_cut;
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        // Runs after the base theme so that setLightStatus(false) overrides whatever the
        // superclass set, on every theme change.
        StatusBarUtil.setLightStatus(this, false);
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        Window window = getWindow();
        // FLAG_KEEP_SCREEN_ON stops the screen from sleeping during playback or a cut. The
        // fullscreen and stable layout flags let the content draw under the status bar, which is
        // why initView fills status_bar_space.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        mediaItem = getIntent().getParcelableExtra("video");
        // Without the extra, a MediaItem.create(1) item is used so that the duration calls below
        // never meet a null item.
        if (mediaItem == null) {
            mediaItem = MediaItem.create(1);
        }
        return super.initData(savedInstanceState);
    }

    @Override
    public void onViewRangeChanged(VideoCutRangeView view, boolean byPointer, float left, float right) {
        if (DebugFlags.DEBUG) {
            Log.e("VideoCutActivity", "onViewRangeChanged left:" + left + " right:" + right);
        }
        // Example: with a duration of 60000, left 0.25 and right 0.75 give start 15000 and end
        // 45000, and the selected-time label shows formatTime(30000).
        int start = (int) (left * mediaItem.getDuration());
        int end = (int) (right * mediaItem.getDuration());
        // Only moves by the pointer reach the player; onPrepared calls this with byPointer false,
        // so the initial 0..1 range updates only the labels. The inequality checks skip setter
        // calls that would change nothing.
        if (byPointer) {
            if (playerController.getStartPosition() != start) {
                playerController.setStartPosition(start);
            }
            if (playerController.getEndPosition() != end) {
                playerController.setEndPosition(end);
            }
        }
        startTimeText.setText(MediaFormatter.formatTime(start));
        endTimeText.setText(MediaFormatter.formatTime(end));
        selectTimeText.setText(getString(R.string.video_cut_video_select_time,
                MediaFormatter.formatTime(end - start)));
    }

    @Override
    public void onCutFinished(String outputPath) {
        // A null path marks a failed cut: the user sees a toast and the screen closes. On success
        // the progress dialog is dismissed before the share dialog is added.
        if (outputPath != null) {
            if (progressFragment != null && progressFragment.isVisible()) {
                progressFragment.dismissAllowingStateLoss();
            }
            CutShareDialog shareDialog = CutShareDialog.newInstance(outputPath);
            getSupportFragmentManager().beginTransaction().add(shareDialog, null).commitAllowingStateLoss();
            // The callback is attached after the add is committed; it is invoked only when the
            // user makes a choice. Both choices close the activity.
            shareDialog.setCallback(new CutShareDialog.Callback() {
                @Override
                public void onShare(String outputPath) {
                    // A minimal item with type 1 and the output path is all that is handed to the
                    // share helper.
                    MediaItem item = new MediaItem();
                    item.setMediaType(1);
                    item.setPath(outputPath);
                    FileShareHelper.share(VideoCutActivity.this, item);
                    AndroidUtil.end(VideoCutActivity.this);
                }

                @Override
                public void onDelete() {
                    AndroidUtil.end(VideoCutActivity.this);
                }
            });
        } else {
            ToastUtils.show(this, R.string.video_cut_error);
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onStateChanged(int state) {
        // Only player state 2 triggers the storage access request; every other state is ignored.
        if (state == 2) {
            SafeDialogs.requestStorageAccess(this);
        }
    }

    @Override
    public void onPositionChanged(int position) {
        // Example: position 30000 of a 60000 duration gives 0.5. The false flag is passed through
        // to the range view unchanged.
        float progress = (float) position / mediaItem.getDuration();
        rangeView.setProgress(progress, false);
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
    }

    private void cutVideo(String name) {
        // The running check is static, so no new cut starts while any cut is running, even one
        // from another instance.
        if (VideoCutter.isRunning()) {
            return;
        }
        // The same fraction-to-position conversion as onViewRangeChanged, but into longs, because
        // the cutter takes long times.
        long leftTime = (long) (rangeView.getLeftRange() * mediaItem.getDuration());
        long rightTime = (long) (rangeView.getRightRange() * mediaItem.getDuration());
        if (DebugFlags.DEBUG) {
            Log.e("VideoCutter", "leftTime:" + DateUtil.formatDuration(leftTime));
            Log.e("VideoCutter", "rightTime:" + DateUtil.formatDuration(rightTime));
        }
        cutter = new VideoCutter();
        cutter.cut(this, mediaItem, name, leftTime, rightTime, this);
        // Playback is paused once the cut has been started.
        playerController.pause();
    }

    private void showSaveDialog() {
        CutVideoDialog dialog = CutVideoDialog.newInstance(mediaItem);
        dialog.setOnConfirmListener(new CutVideoDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String name) {
                cutVideo(name);
                progressFragment = CutProgressDialog.newInstance();
                getSupportFragmentManager().beginTransaction().add(progressFragment, null).commitAllowingStateLoss();
            }
        });
        getSupportFragmentManager().beginTransaction().add(dialog, null).commitAllowingStateLoss();
    }

    @Override
    public void onCutProgress(float progress) {
        if (progressFragment != null && progressFragment.isVisible()) {
            // A progress of zero or less is skipped; others become a percentage, so 0.42 shows as
            // 42.
            if (progress > 0) {
                progressFragment.setProgressValue((int) (progress * 100));
            }
        }
    }

    @Override
    public void onRangeDragging(VideoCutRangeView view, boolean started, float progress) {
        // Only a started drag seeks. Example: a progress of 0.1 on a 60000 duration seeks to 6000.
        if (started) {
            int position = (int) (progress * mediaItem.getDuration());
            playerController.seekTo(position, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the container toggles playback, while the play button only starts it. Save
            // opens the dialog only when ClickUtil.isAllowed returns true.
            case R.id.video_cut_container:
                playerController.toggle();
                break;
            case R.id.video_cut_play:
                playerController.play();
                break;
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.title_save:
                if (ClickUtil.isAllowed()) {
                    showSaveDialog();
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onDestroy() {
        // The player and the thumbnail loader are released before super.onDestroy, and a cut that
        // was started is cancelled.
        playerController.release();
        thumbnailLoader.release();
        if (cutter != null) {
            cutter.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here means playback does not continue while the screen is in the background.
        playerController.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result with request code 12302 closes the screen whatever was granted.
        if (requestCode == 12302) {
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player gets its display only once the surface exists; the other two surface
        // callbacks do nothing.
        playerController.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onPrepared(MediaItem item) {
        // The player is told to play here and paused again at the end of this method, so it ends
        // up paused once prepared.
        playerController.play();
        onViewRangeChanged(rangeView, false, 0, 1);
        setControlsEnabled(true);

        // The minimum span is 1000 duration units as a fraction. For a 60000 duration that is
        // about 0.0167.
        rangeView.setMinRange(1000f / item.getDuration());
        // Posting moves the measurement to a later turn of the UI thread, after the container has
        // had the chance to be laid out and to report its real size.
        surfaceView.post(new Runnable() {
            @Override
            public void run() {
                View containerView = (View) surfaceView.getParent();
                int containerWidth = containerView.getWidth();
                int containerHeight = containerView.getHeight();
                int videoWidth = item.getWidth();
                int videoHeight = item.getHeight();
                // Cross-multiplying compares the aspect ratios without integer division. Example:
                // a 1080x1920 container with a 1920x1080 video gives 1166400 against 3686400, so
                // the else branch keeps the width and sets the height to 1080*1080/1920 = 607.
                if (containerWidth * videoHeight > containerHeight * videoWidth) {
                    // 容器较为宽
                    containerWidth = (int) ((float) (containerHeight * videoWidth) / videoHeight);
                } else {
                    containerHeight = (int) ((float) (containerWidth * videoHeight) / videoWidth);
                }
                // The cast assumes the surface sits in a FrameLayout.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                params.width = containerWidth;
                params.height = containerHeight;
                surfaceView.setLayoutParams(params);
            }
        });
        playerController.pause();
    }

    @Override
    public void onThumbnail(int index, MediaItem item, Bitmap bitmap) {
        // The index is ignored; each bitmap that arrives replaces the strip shown in the range
        // view.
        rangeView.setScrollPaintBitmap(bitmap);
    }
}
