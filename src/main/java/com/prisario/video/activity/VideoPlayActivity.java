/*
 * Runs full-screen video playback on top of the shared PlaybackController singleton, driving it
 * from the activity lifecycle and reacting to EventBus events. onPreCreate sets up the window, and
 * onInitView builds the presenter, a fresh TextureView and the subtitle views, then registers for
 * bus events. When the TextureView's surface becomes available it goes to the controller, and
 * prepare, progress, item, subtitle and completion events then update the presenter and subtitle
 * view. onPause pauses playback and sets autoPlay so the next onResume resumes it. Controller
 * pages replace each other in one container, and a play-end dialog waits in pendingFinish while
 * that controller is open.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import background.BackgroundPlayEvent;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.subtitle.view.SubtitleDragLayout;
import com.prisario.mediaplayer.subtitle.view.SubtitleView;
import com.prisario.mediaplayer.view.SurfaceOverlayView;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.entity.VideoSavedState;
import com.prisario.video.mode.receive.HomeReceiver;
import com.prisario.video.mode.video.view.VideoDisplayView;
import com.prisario.video.mode.video.view.VideoOverlayView;
import com.prisario.video.mode.video.view.VideoPlayerPresenter;

import fragment.BasePlayerFragment;

import dialogs.DialogUtils;

import java.util.List;

import lyric.LyricUtils;

import mediaevent.MediaItemChangedEvent;

import mediaplayer.mp3.audio.musicplayer.R;

import more.MoreMenuFactory;
import app.videoplayer.more.VideoPlayerMoreFragment;
import app.video.dialog.SubtitleSettingDialog;

import page.PageFragment;

import playback.PlaybackController;
import playback.SleepTimer;

import playerevent.DisplayModeEvent;
import playerevent.PlayCompleteEvent;
import playerevent.PlayFinishedEvent;
import playerevent.PlayStateEvent;
import playerevent.PreparedEvent;
import playerevent.ProgressEvent;

import settings.MirrorSettings;
import settings.VideoSettings;
import settings.WindowStyle;

import loader.SubtitleLoader;

import subtitleevent.SubtitleDownloadResult;
import subtitleevent.SubtitleEvent;
import subtitleevent.SubtitleLoadResult;
import subtitleevent.SubtitleOffsetKey;

import app.player.SurfaceTarget;

import system.NavigationHider;
import system.OverlayPermission;

import theme.Theme;
import theme.ThemeManager;

import util.Casts;
import bus.EventBus;
import bus.Subscribe;
import util.DebugFlags;
import util.DensityUtils;
import util.MainThread;
import util.ToastUtils;

public class VideoPlayActivity extends VideoBaseActivity
        implements TextureView.SurfaceTextureListener, SleepTimer.Listener {
    /**
     * Set by showMoreMenu and cleared by removeController; while it is true,
     * onMediaPlayComplete(PlayFinishedEvent) stores the close dialog in pendingFinish instead of
     * showing it.
     */
    private boolean controllerOpen;
    /**
     * Runs at most once: removeController runs and clears it, but only when it found a fragment to
     * remove.
     */
    private Runnable pendingFinish;
    /**
     * When true and the display mode type is 1, the next onResume clears it and resumes playback.
     * onPreCreate overwrites it from the intent extra, which defaults to false. onPause and
     * background mode 0 set it only when they stop media that was playing.
     */
    private boolean autoPlay = true;
    private FrameLayout playerContainer;
    private TextureView textureView;
    /**
     * Follows the orientation reported by the latest onConfigurationChanged.
     */
    private boolean landscape = false;
    /**
     * Read back from settings, or set to 0, each time resetTextureView builds a view. Written by
     * applyAspectMode, and persisted only while aspect saving is on.
     */
    private int aspectMode = 0;
    /**
     * Reset to 1 by applyAspectMode when its updateNavi flag is true. applyZoom uses its argument
     * without storing it here, so setZoom must be called to keep a zoom.
     */
    private float zoom = 1f;
    /**
     * Last player state and position passed to onPlayerUpdate.
     */
    private int playState;
    private long playPosition;
    public VideoPlayerPresenter presenter;

    private SubtitleDragLayout subtitleDragLayout;
    private SubtitleView subtitleView;
    private View nightModeCover;
    private HomeReceiver homeReceiver;
    public boolean resumed = false;
    /**
     * Item whose path onMediaItemChanged compares to decide whether the view must be rebuilt for a
     * different video.
     */
    private MediaItem mediaItem = null;
    /**
     * True until the first successful prepare of the current item. It gates the timing info and
     * the resume question, and it is set back to true when the item path changes.
     */
    private boolean firstPrepare = true;
    /**
     * Set by backgroundPlay when the screen is resumed, overlays can be drawn and the presenter is
     * locked. onResume reads it.
     */
    private boolean pendingBackgroundPlay;
    /**
     * Passed to every MirrorSettings.applyTransform call and cleared when a different item starts.
     */
    private boolean sizeLocked = false;
    /**
     * Makes handleBackgroundMode run at most once between two onResume calls, however many
     * BackgroundPlayEvents arrive.
     */
    private boolean homeHandled;
    /**
     * Set when request 10119 returns. onRestart needs it before it retries background play.
     */
    private boolean returnedFromSettings = false;

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK for a non-Activity context, because Android requires a new task
     * when an activity is started outside an activity.
     */
    public static void start(Context context, boolean autoPlay) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("KEY_AUTO_PLAY", autoPlay);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_play;
    }

    @Override
    protected Object loadData(Object inState) {
        // The returned list reaches onDataLoaded as its data argument.
        return LyricUtils.loadMediaSet(1, new MediaSet(-9), false);
    }

    /**
     * Restores the saved playlist only if its size still matches the loaded list. For example, a
     * saved size of 12 against 12 loaded items restores the index and play mode, while 11 loaded
     * items leaves playback untouched. After 500 ms the saved position is played, but only if the
     * screen is still alive and nothing has started playing.
     */
    @Override
    protected void onDataLoaded(Object inState, Object data) {
        List<MediaItem> items = (List<MediaItem>) Casts.cast(data);
        VideoSavedState state = (VideoSavedState) Casts.cast(inState);
        if (DebugFlags.enabled) Log.e("VideoPlayActivity", "onDataLoaded :" + items.size());
        if (state.getListSize() == items.size()) {
            // The index is set before setPlaylist, which is given 0 as its last argument.
            PlaybackController.getInstance().setCurrentIndex(state.getIndex());
            PlaybackController.getInstance().setPlaylist(items, state.getPlayMode(), 0);
            MainThread.getInstance().postDelayed(() -> {
                if (!isDestroyed())
                    if (!PlaybackController.getInstance().isPlaying()) {
                        PlaybackController.getInstance().playAt(state.getPosition(), false);
                    }
            }, 500);
        }
    }

    @Override
    protected void onInitView(View contentView, Bundle savedInstanceState) {
        MirrorSettings.setFullScreen(this, true);
        MirrorSettings.setImmersive(this);

        subtitleDragLayout = findViewById(R.id.player_subtitle_drag_layout);
        subtitleView = findViewById(R.id.player_subtitle_view);

        presenter = new VideoPlayerPresenter(
                this,
                (VideoOverlayView) findViewById(R.id.video_overlay_view),
                (VideoDisplayView) findViewById(R.id.video_display_view),
                (SurfaceOverlayView) findViewById(R.id.surface_overlay_view));
        presenter.init();
        // The custom scale goes to the presenter before any texture view or surface exists.
        if (VideoSettings.getInstance().hasCustomScale()) {
            presenter.applyCustomScale(this, VideoSettings.getInstance().getCustomScale());
        }
        playerContainer = findViewById(R.id.player_parent);
        nightModeCover = contentView.findViewById(R.id.night_mode_cover_view);
        nightModeCover.setVisibility(View.GONE);
        // Creates the TextureView and loads aspectMode; the container must already be found
        // because the view is added to it.
        resetTextureView();
        // Syncs the subtitle view's playing flag with the controller before any bus event arrives.
        onMediaPlayStateChanged(PlayStateEvent.of(PlaybackController.getInstance().isPlaying()));
        mediaItem = PlaybackController.getInstance().getPlayingItem();
        // The flag is cleared before the menu opens, so the menu shows on one start only.
        if (VideoSettings.getInstance().isShowMoreOnStart()) {
            VideoSettings.getInstance().clearShowMoreOnStart();
            showMoreMenu();
        }
        SleepTimer.getInstance().addListener(this);

        if (!VideoSettings.getInstance().isSubtitleInitialized() || !VideoSettings.getInstance().isRememberSubtitle()) {
            // First-run defaults are opaque white text at 18, and every start's unless the subtitle
            // settings are remembered. onSubtitleSettingChanged applies the size in sp.
            VideoSettings.getInstance().setSubtitleColor(0xFFFFFFFF);
            VideoSettings.getInstance().setSubtitleSize(18);
        }
        onSubtitleSettingChanged(SubtitleEvent.create());
        // Marks the playing item as media type 1 and binds subtitle loading to it; skipped when
        // the layout lacks either subtitle view.
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.setMediaItem(mediaItem);
            mediaItem.setMediaType(1);
            SubtitleLoader.bind(mediaItem, subtitleView);
        }

        // Receivers and the bus are registered last, because their handlers touch subtitleView,
        // presenter and textureView, which must exist by then.
        registerHomeReceiver();
        EventBus.getInstance().register(this);
        // A video prepared before this screen came (opened from a list) is taken as prepared now,
        // so its first prepare (the resume question) is not missed.
        if (savedInstanceState == null && PlaybackController.getInstance().isPrepared()) {
            onMediaPrepared(PreparedEvent.create(mediaItem, PlaybackController.getInstance().getPosition()));
        }
    }


    /**
     * Chooses what happens to playback by the saved background mode. Case 0 stops playback,
     * recording in autoPlay that it was playing so onResume restarts it. Case 1 turns on
     * background play if overlays can be drawn, and otherwise asks for that permission. Case 2
     * swaps the real surface for a dummy target and stops only media that is not playing. Any
     * other value does nothing.
     */
    private void handleBackgroundMode() {
        switch (VideoSettings.getInstance().getBackgroundMode()) {
            case 0:
                if (PlaybackController.getInstance().isPlaying()) {
                    autoPlay = true;
                }
                PlaybackController.getInstance().stop();
                setResumed(false);
                break;
            case 1:
                if (OverlayPermission.canDraw(this)) {
                    PlaybackController.getInstance().setBackgroundPlay(true);
                } else {
                    OverlayPermission.request(this, true);
                }
                break;
            case 2:
                PlaybackController.getInstance().setSurface(SurfaceTarget.createDummy());
                if (!PlaybackController.getInstance().isPlaying()) {
                    PlaybackController.getInstance().stop();
                }
                break;
        }
    }

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS. On API 26 and above the overload taking a flags
     * argument is used, with RECEIVER_EXPORTED.
     */
    private void registerHomeReceiver() {
        homeReceiver = new HomeReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(homeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(homeReceiver, filter);
        }
    }

    private void unregisterHomeReceiver() {
        // The null check lets onDestroy run even if onInitView never registered the receiver.
        if (homeReceiver != null) {
            unregisterReceiver(homeReceiver);
        }
    }

    /**
     * Replaces the video view with a new one. The old view's listener is detached before removal
     * so its surface callbacks no longer reach this activity. The new view is 200 dp high and
     * centred, and it is added at index 0 so it lies under the other children of the container.
     * Alpha 0 keeps it invisible until a successful onMediaPrepared sets it to 1.
     */
    private void resetTextureView() {
        if (textureView != null && textureView.getParent() != null) {
            textureView.setSurfaceTextureListener(null);
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        textureView = new TextureView(this);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(this, 200f));
        params.gravity = Gravity.CENTER;
        textureView.setLayoutParams(params);
        playerContainer.addView(textureView, 0);

        if (!VideoSettings.getInstance().isAspectSaved())
            aspectMode = 0;
        else aspectMode = VideoSettings.getInstance().getAspectMode();
        textureView.setSurfaceTextureListener(this);
        textureView.setAlpha(0f);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // With display mode type 1, the texture is wrapped in a Surface for the controller. A
        // prepared event for the current item and position is then sent to onMediaPrepared, which
        // applies the aspect and shows the view. With any other type the screen closes.
        if (PlaybackController.getInstance().getDisplayMode().getType() == 1) {
            PlaybackController.getInstance().setSurface(SurfaceTarget.createWithSurface(new Surface(surface)));
            onMediaPrepared(PreparedEvent.create(PlaybackController.getInstance().getPlayingItem(), PlaybackController.getInstance().getPosition()));
        } else {
            finish();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself once it is
        // destroyed.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Runs before the layout exists. It keeps the screen on and applies the saved brightness (0
     * when brightness saving is off). It also hides navigation and gives the controller a surface
     * target with a null surface unless the display mode type is already 1.
     */
    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MirrorSettings.setBrightness(this, VideoSettings.getInstance().isSaveBrightness() ? VideoSettings.getInstance().getBrightness() : 0);
        NavigationHider.setHidden(this, true);
        WindowStyle.apply(this);
        if (getIntent() != null) {
            if (PlaybackController.getInstance().getDisplayMode().getType() != 1) {
                PlaybackController.getInstance().setSurface(SurfaceTarget.createWithSurface(null));
            }
            autoPlay = getIntent().getBooleanExtra("KEY_AUTO_PLAY", false);
        }
        return super.onPreCreate(savedInstanceState);
    }

    /** Set when a dialog paused playing media: closing the dialog then resumes it. */
    private boolean resumeOnDismiss;

    /**
     * saveWasPlaying and setResumeOnDismiss write the same field.
     */
    public void saveWasPlaying(boolean wasPlaying) {
        resumeOnDismiss = wasPlaying;
    }

    public void setResumeOnDismiss(boolean resume) {
        resumeOnDismiss = resume;
    }

    public boolean isResumeOnDismiss() {
        return resumeOnDismiss;
    }

    public boolean isPlayerResumed() {
        return resumed;
    }

    public void setResumed(boolean resume) {
        resumed = resume;
    }

    public BasePlayerFragment getPlayerFragment() {
        try {
            // Returns null when the container is empty; a ClassCastException from another fragment
            // type is caught, logged and also yields null.
            return ((BasePlayerFragment) getSupportFragmentManager().findFragmentById(R.id.video_play_controller_container));
        } catch (Exception exception) {
            DebugFlags.logError("MainActivity", exception);
        }
        return null;
    }

    public BasePlayerFragment getCurrentFragment() {
        try {
            // Same lookup as getPlayerFragment, with the same null result on an empty container or
            // a failed cast.
            return (BasePlayerFragment) getSupportFragmentManager().findFragmentById(R.id.video_play_controller_container);
        } catch (Exception exception) {
            DebugFlags.logError("MainActivity", exception);
        }
        return null;
    }

    public void setControlsLocked(boolean locked) {
        presenter.setLocked(locked);
    }

    public void setDragLocked(boolean locked) {
        // Inverted: locking turns subtitle dragging off.
        subtitleDragLayout.setCanDrag(!locked);
    }

    public boolean isNightModeCoverShown() {
        return nightModeCover.getVisibility() == View.VISIBLE;
    }

    public void setSizeLocked(boolean locked) {
        this.sizeLocked = locked;
    }

    public VideoPlayerPresenter getPresenter() {
        return presenter;
    }

    public boolean isControllerShowing() {
        return presenter.getController().isShowing();
    }

    public void toggleNightMode() {
        if (nightModeCover.getVisibility() == View.VISIBLE) {
            nightModeCover.setVisibility(View.GONE);
        } else {
            nightModeCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When updateNavi is true, zoom is reset to 1 before the transform, so the transform uses 1.
     * The mode is persisted only while aspect saving is on. The transform then uses the stored
     * zoom and sizeLocked, and the presenter is told the mode along with mySize.
     */
    public void applyAspectMode(int mode, boolean updateNavi, boolean mySize) {
        if (updateNavi) zoom = 1f;
        aspectMode = mode;
        if (VideoSettings.getInstance().isAspectSaved())
            VideoSettings.getInstance().setAspectMode(aspectMode);
        MirrorSettings.applyTransform(this, textureView, nightModeCover, aspectMode, getZoom(), sizeLocked);
        presenter.updateAspect(aspectMode, mySize);
    }

    public void applyVideoSize(int width, int height) {
        MirrorSettings.setVideoSize(this, textureView, width, height);
    }

    public void applyZoom(float zoom) {
        // Uses the given zoom for this transform only; the zoom field and aspectMode stay as they
        // are.
        MirrorSettings.applyTransform(this, textureView, nightModeCover, aspectMode, zoom, sizeLocked);
    }

    public void resetVideoTransform() {
        MirrorSettings.resetTransform(this, textureView);
    }

    public int getAspectMode() {
        return aspectMode;
    }

    public int getPlayState() {
        return playState;
    }

    public long getPlayPosition() {
        return playPosition;
    }

    public float getZoom() {
        return zoom;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public boolean isSizeLocked() {
        return sizeLocked;
    }

    public void setZoom(float currentZoom) {
        this.zoom = currentZoom;
    }

    public void onPlayingStarted() {
    }

    /** The counterpart of onPlayingStarted, called when the controls pause playing. */
    public void onPlayPaused() {
    }

    /** Whether the video picture is shown mirrored (flipped left to right). */
    private boolean mirror;

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setAbRepeatMode(boolean enabled) {
        presenter.setAbRepeatMode(enabled);
    }

    public void showSubtitleMenu() {
        SubtitleSettingDialog.newInstance(mediaItem).show(getSupportFragmentManager(), null);
    }

    public void onControllerHidden() {
    }

    /**
     * Stores the latest state and position. State 2 makes the presenter handle buffering before
     * its general state update.
     */
    @Override
    public void onPlayerUpdate(int playerState, long position) {
        this.playPosition = position;
        this.playState = playerState;
        if (playerState == 2)
            presenter.onBuffering();
        presenter.onStateUpdated();
    }

    @Override
    public void finish() {
        // With display mode type 1, the controller is torn down before the activity closes. The
        // surface is detached, playback stopped, repeat turned off, the current time sought again
        // and the player released. With any other type only the activity closes.
        if (PlaybackController.getInstance().getDisplayMode().getType() == 1) {
            PlaybackController.getInstance().setSurface(SurfaceTarget.createNone());
            PlaybackController.getInstance().stop();
            PlaybackController.getInstance().setRepeat(false);
            PlaybackController.getInstance().seekTo(PlaybackController.getInstance().getCurrentTime());
            PlaybackController.getInstance().release();
        }
        super.finish();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        ThemeManager.getInstance().applyTheme(getRootView(), this);
    }

    public void resetOverlay() {
        presenter.resetControls();
    }

    @Subscribe
    public void onMediaItemChanged(MediaItemChangedEvent itemChangedEvent) {
        // Only a different path rebuilds the video view, unlocks the controls, resets firstPrepare
        // and clears sizeLocked. The same path just swaps in the new item object.
        if (!mediaItem.getPath().equals(itemChangedEvent.getMediaItem().getPath())) {
            resetTextureView();
            setControlsLocked(false);
            firstPrepare = true;
            sizeLocked = false;
        }
        mediaItem = itemChangedEvent.getMediaItem();
        mediaItem.setMediaType(1);
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.setMediaItem(mediaItem);
            SubtitleLoader.bind(mediaItem, subtitleView);
        }
    }

    @Subscribe
    public void onMediaPlayStateChanged(PlayStateEvent playStateEvent) {
        // Subtitles follow the play state; only a start calls onPlayingStarted.
        subtitleView.setPlaying(playStateEvent.isPlaying());
        if (playStateEvent.isPlaying()) {
            onPlayingStarted();
        }
    }

    @Subscribe
    public void onMusicProgressChanged(ProgressEvent progressEvent) {
        // Moves subtitles to each progress time. While an A-B loop is active, every progress event
        // also calls toggleAb.
        subtitleView.setCurrentTime(progressEvent.getTime());
        if (PlaybackController.getInstance().isAbLoopActive())
            toggleAb();
    }

    @Subscribe
    public void onMediaPrepared(PreparedEvent event) {
        // Failed prepares change nothing and leave the view hidden. On the first success, duration
        // above 1000 shows timing info. A remembered time such as 45000 asks whether to resume,
        // when the resume mode setting is 0. Every success reapplies the aspect with zoom reset to
        // 1, then shows the view.
        if (event.isSuccess()) {
            if (event.getMediaItem().getDuration() > 1000 && firstPrepare) {
                presenter.showTimingInfo();
            }
            if (firstPrepare && event.getMediaItem().getRememberTime() > 0 && VideoSettings.getInstance().getResumePlayMode() == 0) {
                DialogUtils.askResumePlay(this, event.getMediaItem().getRememberTime());
            }
            applyAspectMode(aspectMode, true, false);
            textureView.setAlpha(1f);
            firstPrepare = false;
        }
    }

    @Subscribe
    public void backgroundPlay(BackgroundPlayEvent event) {
        // Marks background play for onResume only when the screen is resumed, overlays can be
        // drawn and the controls are locked.
        if (resumed && OverlayPermission.canDraw(this) && presenter.isLocked()) {
            pendingBackgroundPlay = true;
        }
        if (!homeHandled) {
            homeHandled = true;
            handleBackgroundMode();
        }
    }

    @Subscribe
    public void onMediaDisplayChanged(DisplayModeEvent displayModeEvent) {
        // Leaving display mode type 1 closes this screen, which needs that mode.
        if (displayModeEvent.getMode().getType() != 1) {
            finish();
        }
    }

    @Subscribe
    public void onSubtitleLoadResult(SubtitleLoadResult event) {
        // Dragging is enabled only when subtitles are on and a subtitle file was loaded.
        subtitleView.setSubtitle(event.getSubtitle(), event.getFile());
        subtitleDragLayout.setEnabled(VideoSettings.getInstance().isSubtitleEnabled()
                && event.getFile() != null);
    }

    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadResult event) {
        // Toasts success or failure, then saves the path for the requested item even when it is
        // null.
        String subtitlePath = event.getPath();
        if (subtitlePath != null) {
            ToastUtils.show(this, getString(R.string.video_subtitle_download_succeed, event.getMediaItem().getTitle()));
        } else {
            ToastUtils.show(this, getString(R.string.video_subtitle_download_failed, event.getMediaItem().getTitle()));
        }
        SubtitleLoader.save(event.getRequest().getMediaItem(), subtitlePath);
    }

    @Subscribe
    public void onSubtitleOffset(SubtitleOffsetKey event) {
        // Re-sends the current playback time so the subtitle view redraws after an offset change.
        subtitleView.setCurrentTime(PlaybackController.getInstance().getCurrentTime());
    }

    @Subscribe
    public void onSubtitleSettingChanged(SubtitleEvent event) {
        subtitleView.setTextColor(VideoSettings.getInstance().getSubtitleColor());
        // Applies the stored size as sp, so 18 becomes 18 scaled pixels.
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, VideoSettings.getInstance().getSubtitleSize());
        subtitleView.setVisibility(VideoSettings.getInstance().isSubtitleEnabled() ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void onMediaPlayComplete(PlayCompleteEvent playCompleteEvent) {
        // Overload for PlayCompleteEvent: closes the screen at once.
        finish();
    }

    @Subscribe
    public void onMediaPlayComplete(PlayFinishedEvent event) {
        // Overload for PlayFinishedEvent: the close dialog waits while the controller is open,
        // until removeController runs it.
        if (controllerOpen) {
            pendingFinish = () -> DialogUtils.closeForPlayEnd(this);
        } else {
            DialogUtils.closeForPlayEnd(this);
        }
    }

    public void showMoreMenu() {
        // Marking the controller open makes a play-end event wait until removeController.
        controllerOpen = true;
        showFragment(MoreMenuFactory.create(), false, false);
    }

    public void removeController() {
        controllerOpen = false;
        // Removes whatever controller fragment is shown, using a commit that tolerates state loss
        // so it also works after state is saved. Any waiting close dialog runs right after.
        BasePlayerFragment player = (BasePlayerFragment) getSupportFragmentManager().findFragmentById(R.id.video_play_controller_container);
        if (player != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(player);
            transaction.commitAllowingStateLoss();

            if (pendingFinish != null) {
                pendingFinish.run();
                pendingFinish = null;
            }
        }
    }

    public void replaceController(BasePlayerFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Swaps the fragment in the controller container, tagged with its simple class name,
        // without adding it to the back stack.
        transaction.replace(R.id.video_play_controller_container, fragment, fragment.getClass().getSimpleName());
        transaction.commitAllowingStateLoss();
    }

    public void toggleAb() {
        presenter.toggleAbLoop();
    }

    @Override
    public void showFragment(PageFragment fragment, boolean addToStack, boolean animation) {
        // Same replace as replaceController, but the entry goes on the back stack when addToStack
        // is true, so Back pops it first.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.video_play_controller_container, fragment, fragment.getClass().getSimpleName());
        if (addToStack) transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10119 marks the return that onRestart checks.
        if (requestCode == 10119) {
            returnedFromSettings = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back order: pop the fragment back stack first, then let the presenter consume it, then
        // close through finish(), which keeps where the video was (the host's default Back ends
        // the screen without calling finish()).
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        if (presenter.handleBack()) return;
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Records orientation, lets the presenter react first, then reapplies the aspect keeping
        // the current zoom. An open More fragment is popped and shown again as a new instance on
        // the back stack.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        } else {
            landscape = false;
        }
        presenter.onConfigChanged(newConfig);
        applyAspectMode(aspectMode, false, false);
        if (getCurrentFragment() != null && getCurrentFragment() instanceof VideoPlayerMoreFragment) {
            getSupportFragmentManager().popBackStackImmediate();
            this.showFragment(new VideoPlayerMoreFragment(), true, false);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter and drops the receiver, bus and timer registrations that
        // onInitView set up.
        if (presenter != null) {
            presenter.release();
        }
        unregisterHomeReceiver();
        EventBus.getInstance().unregister(this);
        SleepTimer.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are always consumed: the More fragment steps the volume when it is shown,
        // and otherwise the presenter adjusts it.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (getCurrentFragment() != null && getCurrentFragment() instanceof VideoPlayerMoreFragment) {
                ((VideoPlayerMoreFragment) getCurrentFragment()).stepVolume(true);
            } else {
                presenter.adjustVolume(true);
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (getCurrentFragment() != null && getCurrentFragment() instanceof VideoPlayerMoreFragment) {
                ((VideoPlayerMoreFragment) getCurrentFragment()).stepVolume(false);
            } else {
                presenter.adjustVolume(false);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // Clears the controller's surface and builds a new video view; its
        // onSurfaceTextureAvailable attaches the new surface.
        PlaybackController.getInstance().setSurface(SurfaceTarget.createWithSurface(null));
        resetTextureView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 12302 closes the screen whatever the grant result.
        if (requestCode == 12302) {
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the overlay permission screen: start background play once it is granted.
        if (returnedFromSettings && OverlayPermission.isRequestPending()) {
            OverlayPermission.setRequestPending(false);
            getRootView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (OverlayPermission.canDraw(VideoPlayActivity.this)) {
                        PlaybackController.getInstance().setBackgroundPlay(true);
                        VideoPlayActivity.this.returnedFromSettings = false;
                    }
                }
            }, 500L);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A background play marked by backgroundPlay is offered again only if the setting is on
        // and overlay permission holds. The setting is then switched off, so the offer happens
        // once.
        if (pendingBackgroundPlay && VideoSettings.getInstance().isBackgroundPlayEnabled() && OverlayPermission.canDraw(this)) {
            DialogUtils.resumeBackgroundPlay(this);
            VideoSettings.getInstance().setBackgroundPlayEnabled(false);
        }
        if (presenter.isFullscreen()) {
            MirrorSettings.setFullScreen(this, true);
        }

        // Lets the next BackgroundPlayEvent run handleBackgroundMode again.
        homeHandled = false;

        // Resumes only when onPause, background mode 0 or the intent asked for it, and clears the
        // request so the next onResume does not resume again.
        if (PlaybackController.getInstance().getDisplayMode().getType() == 1 && autoPlay) {
            autoPlay = false;
            PlaybackController.getInstance().resume();
        }
    }

    @Override
    protected void onPause() {
        // Pauses only playing media in display mode type 1 and sets autoPlay so onResume restarts
        // it. Paused media stays paused after returning.
        if (PlaybackController.getInstance().getDisplayMode().getType() == 1 && PlaybackController.getInstance().isPlaying()) {
            autoPlay = true;
            PlaybackController.getInstance().pause();
        }
        setResumed(false);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        VideoSavedState videoSavedState = VideoSavedState.capture();
        if (DebugFlags.enabled) Log.e("VideoPlayActivity", "onSaveInstanceState :" + videoSavedState);
        // An empty playlist is not saved, so onRestoreInstanceState then finds no state.
        if (videoSavedState.getListSize() > 0) {
            outState.putParcelable("last_video_saved_state", videoSavedState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        VideoSavedState videoSavedState = (VideoSavedState) savedInstanceState.getParcelable("last_video_saved_state");
        if (DebugFlags.enabled) Log.e("VideoPlayActivity", "onRestoreInstanceState :" + videoSavedState);
        // Restores only when a saved state exists and the player state is 0; any other player
        // state is left as it is.
        if (videoSavedState != null && PlaybackController.getInstance().getPlayerState() == 0) {
            restoreState(videoSavedState);
        }
    }
}
