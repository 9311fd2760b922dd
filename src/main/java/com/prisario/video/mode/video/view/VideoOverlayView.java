package com.prisario.video.mode.video.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

import bus.EventBus;

import playback.AppConfig;
import playback.PlaybackController;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.activity.VideoPlayActivity;
import com.prisario.video.view.VideoSeekBar;

import mediaplayer.mp3.audio.musicplayer.R;

import app.videoplayer.more.VideoPlayerMoreFragment;

import listener.RepeatTouchListener;

import skin.NativeAdListener;
import theme.Theme;
import theme.ThemeManager;

import media.MediaFormatter;
import media.MediaItemUtil;
import settings.MirrorSettings;
import settings.VideoSettings;

import media.MediaItemChangeEvent;

import guard.ClickGuard;
import video.hide.ClickUtil;
import system.OverlayPermission;

import event.ABSelectedEvent;
import event.ABStateEvent;
import event.MediaPreparedEvent;
import event.MusicProgressEvent;
import event.MusicStateEvent;
import event.SpeedEvent;
import event.VolumeEvent;

import utils.BuildUtils;
import util.DensityUtils;
import util.DrawableUtils;
import util.ToastUtils;

import bus.Subscribe;

/**
 * 视频播放器的遮罩视图（Overlay）
 * 功能：包含视频播放器的交互控制元素，如顶部标题、底部进度条、播放/暂停按钮、音量、速度、比例、旋转等
 * 特点：
 * - 处理播放控制（播放、暂停、快进、快退）
 * - 显示和管理控制元素的可见性
 * - 支持锁屏模式
 */
public class VideoOverlayView extends FrameLayout implements View.OnClickListener, RepeatTouchListener.OnHoldListener, VideoSeekBar.OnSeekListener {
    
    // ==================== 视图引用 ====================
    
    /** 顶部遮罩容器 */
    private View topView;
    /** 左侧遮罩容器 */
    private View leftView;
    /** 右侧遮罩容器 */
    private View rightView;
    /** 底部遮罩容器 */
    private ConstraintLayout bottomView;
    
    /** A-B循环进度条容器 */
    private final View abBarView;
    /** 底部控制栏容器 */
    private View bottomControllerView;
    /** A-B循环视图 */
    private final VideoABView abView;
    
    /** 视频标题文本框 */
    private TextView titleView;
    /** 当前播放时间文本框 */
    private TextView currentTimeView;
    /** 视频总时长文本框 */
    private TextView maxTimeView;
    /** 播放速度按钮 */
    private TextView speedView;
    /** 进度条控件 */
    private VideoSeekBar seekBar;
    /** 请求显示AB循环进度条的标志 */
    private boolean abVisibleRequested = false;

    // ==================== 播放控制按钮 ====================
    
    /** 播放/暂停按钮 */
    private ImageView playButton;
    /** 音量/静音按钮 */
    private ImageView volumeButton;
    /** 定时播放包裹容器 */
    private LinearLayout timingParent;
    /** 定时播放按钮 */
    private ImageView timingButton;
    /** 定时播放剩余时间文本框 */
    private TextView timingText;
    /** 屏幕旋转按钮 */
    private ImageView rotateButton;

    /** 缩放/比例调整按钮 */
    private ImageView scaleButton;
    /** 快退按钮 */
    private ImageView rewindButton;
    /** 快进按钮 */
    private ImageView fastForwardButton;
    /** 锁定按钮 */
    private ImageView lockedButton;

    // ==================== 布局状态 ====================
    
    /** 底部控制栏是否显示的标志 */
    private boolean bottomBarShown = false;
    /** 控制按钮是否显示的标志 */
    private boolean controlsShown = false;
    /** 缩放模式对应的图标资源ID数组 */
    private int[] ratioIcons = {R.drawable.video_vector_ratio_best, R.drawable.video_vector_ratio_fill, R.drawable.video_vector_ratio_original, R.drawable.video_vector_ratio_189, R.drawable.video_vector_ratio_169, R.drawable.video_vector_ratio_43, R.drawable.video_vector_ratio_fill_h, R.drawable.video_vector_ratio_fill_v};
    /** 缩放模式对应的标题资源ID数组 */
    private int[] ratioTitles = {R.string.video_best_fit, R.string.video_fill, R.string.video_ratio_original, R.string.video_ratio189, R.string.video_ratio169, R.string.video_ratio43, R.string.video_fit_horizontal, R.string.video_fit_vertical};

    // ==================== 依赖对象 ====================
    
    /** Activity宿主 */
    private VideoPlayActivity activity;
    /** View动画控制器 */
    private anim.OverlayAnimator overlayAnimator;
    /** 视频控制器接口 */
    private VideoController controller;
    /** 媒体数据模型 */
    private MediaItem mediaItem;
    /** 播放视图控件 */
    private VideoDisplayView displayView;
    
    /** 控制面板自动隐藏的Runnable任务 */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            // Runs on this view's message queue once the 3000 ms delay ends; it hides the system
            // UI and animates every panel out through showOrHideControls(true), which also clears
            // controlsShown.
            MirrorSettings.setSystemUiHidden(activity, true);
            showOrHideControls(true);
        }
    };
    /** 顶部渐变背景 */
    private final Drawable topGradient;
    /** 底部渐变背景 */
    private final Drawable bottomGradient;

    /**
     * The context is cast straight to VideoPlayActivity, so this view can only be inflated inside
     * that activity; any other context throws ClassCastException. The layout must be inflated into
     * this frame before any findViewById lookup below can succeed.
     */
    public VideoOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (VideoPlayActivity) context;
        View.inflate(context, R.layout.video_overlay_controller, this);
        overlayAnimator = new anim.OverlayAnimator(this);
        leftView = findViewById(R.id.video_overlay_Left);
        topView = findViewById(R.id.video_overlay_top);
        rightView = findViewById(R.id.video_overlay_right);
        bottomView = findViewById(R.id.video_overlay_bottom);
        abBarView = findViewById(R.id.fl_bottom_ab);
        ClickGuard.blockTouch(topView);
        ClickGuard.blockTouchFor(leftView, true);
        ClickGuard.blockTouchFor(rightView, false);
        ClickGuard.guardLayout(bottomView);
        bottomControllerView = findViewById(R.id.video_overlay_bottom_controller);
        abView = findViewById(R.id.video_ab_view);
        titleView = findViewById(R.id.video_overlay_title);
        currentTimeView = findViewById(R.id.video_overlay_current_time);
        maxTimeView = findViewById(R.id.video_overlay_max_time);
        speedView = findViewById(R.id.video_overlay_speed);
        // Only tablets get a clickable speed button; on other devices it is removed from layout,
        // and hideBottomControls and showControls repeat the same tablet check when they restore
        // it.
        if (BuildUtils.isTablet()){
            speedView.setOnClickListener(this);
        }else {
            speedView.setVisibility(GONE);
        }
        seekBar = findViewById(R.id.video_overlay_seek);
        seekBar.setOnSeekBarChangeListener(this);
        playButton = findViewById(R.id.video_overlay_play);
        playButton.setOnClickListener(this);
        lockedButton = findViewById(R.id.video_overlay_locked);
        lockedButton.setOnClickListener(this);
        volumeButton = findViewById(R.id.video_overlay_volume);
        volumeButton.setOnClickListener(this);
        timingParent = findViewById(R.id.video_overlay_timing_parent);
        timingButton = findViewById(R.id.video_overlay_timing);
        timingText = findViewById(R.id.tv_timing);
        findViewById(R.id.video_overlay_back).setOnClickListener(this);
        findViewById(R.id.video_overlay_setting).setOnClickListener(this);
        findViewById(R.id.video_overlay_unlocked).setOnClickListener(this);
        rotateButton = findViewById(R.id.video_overlay_rotate);
        rotateButton.setOnClickListener(this);
        MirrorSettings.applyMirror(rotateButton);
        // The player opens in the orientation of the video settings (0 auto, 1 portrait,
        // 2 landscape), as the rotate button turns it, with the button's picture to match.
        int orientation = VideoSettings.instance().getScreenOrientation();
        // Both lookup arrays are indexed directly by the stored value, so it must stay in 0..2 or
        // an ArrayIndexOutOfBoundsException is thrown; the rotate case in onClick keeps it there.
        activity.setRequestedOrientation(new int[]{ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE}[orientation]);
        rotateButton.setImageResource(new int[]{R.drawable.video_ic_player_screen_rotate, R.drawable.video_ic_player_screen_portrait, R.drawable.video_ic_player_screen_landscape}[orientation]);
        findViewById(R.id.video_overlay_float).setOnClickListener(this);
        findViewById(R.id.video_overlay_capture).setOnClickListener(this);
        scaleButton = findViewById(R.id.video_overlay_scale);
        scaleButton.setOnClickListener(this);
        findViewById(R.id.video_overlay_previous).setOnClickListener(this);
        findViewById(R.id.video_overlay_next).setOnClickListener(this);
        findViewById(R.id.video_overlay_queue).setOnClickListener(this);
        rewindButton = findViewById(R.id.video_overlay_rewind);
        // Rewind and fast forward share this view as their hold callback; onHoldRepeat tells them
        // apart by view id.
        rewindButton.setOnTouchListener(new RepeatTouchListener(this));
        fastForwardButton = findViewById(R.id.video_overlay_fast_forward);
        fastForwardButton.setOnTouchListener(new RepeatTouchListener(this));
        applyTheme(ThemeManager.instance().getTheme());
        // Both gradients are semi-transparent black fading to clear toward the middle of the
        // screen; dispatchDraw paints them over the children and sizes them on every frame.
        topGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x4D000000, 0x00000000});
        bottomGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00000000, 0x4D000000});
    }

    @Override
    public void onHoldRepeat(View view, int count) {
        // Each repeat moves 10000 position units times count, clamped to the media. Example:
        // position 25000 and count 3 give max(1, -5000) = 1, which shows the start-of-media toast
        // and seeks to 1.
        if (view.getId() == R.id.video_overlay_rewind) {
            int position = Math.max(1, PlaybackController.instance().getPosition() - count * 10000);
            if (position == 1) {
                ToastUtils.show(activity, R.string.video_play_rewind_start);
            }
            PlaybackController.instance().seekTo(position, false);
        } else if (view.getId() == R.id.video_overlay_fast_forward) {
            // Example: duration 60000, position 45000 and count 2 give min(60000, 65000) = 60000,
            // which equals the duration, so the end toast shows and playback seeks to 59999 with
            // true as the second argument instead of false. mediaItem must already be set by
            // onMediaPrepared.
            int position = Math.min(mediaItem.getDuration(), PlaybackController.instance().getPosition() + count * 10000);
            if (position == mediaItem.getDuration()) {
                ToastUtils.show(activity, R.string.video_play_fast_end);
                PlaybackController.instance().seekTo(mediaItem.getDuration() - 1, true);
            } else {
                PlaybackController.instance().seekTo(position, false);
            }
        }

    }

    @Override
    public void onSeekBarTouchEnd(VideoSeekBar seekBar) {
        if (PlaybackController.instance().isRangeMode()) {
            if (PlaybackController.instance().isInRange(seekBar.getProgress())) {
                PlaybackController.instance().seekTo(seekBar.getProgress(), this.playButton.isSelected());
            } else {
                PlaybackController.instance().seekTo(PlaybackController.instance().getRangeStart(), this.playButton.isSelected());
            }
        } else {
            PlaybackController.instance().seekTo(seekBar.getProgress(), this.playButton.isSelected());
        }
        controller.updateThumbPosition(seekBar.getThumbCenter());
        controller.setSeeking(false);
        if (bottomBarShown){
            this.hideSeekPanel(true); //隐藏底部控制栏
        }
        abBarView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSeekBarProgressChanged(VideoSeekBar seekBar, int progress, boolean fromUser) {
        // Preview frame and thumb position are updated only for user drags, while the time text
        // follows every change, including the programmatic ones from onMusicProgressChanged.
        if (fromUser) {
            controller.updateSeekPreview(mediaItem, progress);
            controller.updateThumbPosition(seekBar.getThumbCenter());
        }
        currentTimeView.setText(MediaFormatter.formatTime(progress));
    }

    @Override
    public void onSeekBarTouchStart(VideoSeekBar seekBar) {
        controller.setSeeking(true);
        controller.updateThumbPosition(seekBar.getThumbCenter());
        // The A-B bar stays hidden for the length of the drag; onSeekBarTouchEnd shows it again.
        abBarView.setVisibility(View.GONE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Gradients are drawn after the children so they sit on top, with bounds recomputed each
        // frame from the top panel's bottom edge and the bottom panel's top edge so they follow
        // layout and visibility changes.
        super.dispatchDraw(canvas);
        topGradient.setBounds(0, 0, getWidth(), topView.getBottom());
        topGradient.draw(canvas);
        bottomGradient.setBounds(0, bottomView.getTop(), getWidth(), getHeight());
        bottomGradient.draw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The auto-hide timer is updated for every touch before normal dispatch, and the event is
        // not consumed here, so child buttons still receive it.
        handleTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public boolean isSeekBarPressed() {
        return seekBar.isDragging();
    }

    public View getBottomView() {
        return bottomView;
    }

    public View getLeftView() {
        return leftView;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public View getRightView() {
        return rightView;
    }

    public VideoSeekBar getSeekBar() {
        return seekBar;
    }

    public FrameLayout getThumbViewParent() {
        // The thumb preview container is looked up on each call and cast to FrameLayout, so the
        // view with that id must be a FrameLayout.
        return (FrameLayout) this.findViewById(R.id.fl_thumb);
    }

    public View getTopView() {
        return topView;
    }

    public void hideBottomControls(boolean z) {
        // Acts only when showBottomPanel left the compact seek panel open. It restores the normal
        // bottom row and speed button, marks the controls shown and re-lays the seek bar;
        // displayView ends VISIBLE when z is true and GONE when it is false.
        if (bottomBarShown) {
            bottomBarShown = false;
            speedView.setVisibility(BuildUtils.isTablet() ? View.VISIBLE : View.GONE);
            bottomControllerView.setVisibility(View.VISIBLE);
            controlsShown = true;
            updateSeekBarLayout();
            if (displayView != null) {
                displayView.setVisibility(View.VISIBLE);
            }
            seekBar.setEnabled(true);
            if (displayView != null) {
                displayView.setVisibility(z ? View.VISIBLE : View.GONE);
            }
        }
    }


    public void showOrHideControls(boolean z) {
        // With z true the panels are animated out by the animator; with z false they are hidden at
        // once, the A-B tips bar is hidden, and the lock button is also hidden while
        // hasController() is true. Both paths clear controlsShown, cancel the pending hide and
        // show displayView.
        if (z) {
            overlayAnimator.hideAll();
        } else {
            topView.setVisibility(View.GONE);
            leftView.setVisibility(View.GONE);
            rightView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            abView.setTipsBarVisibility(false);
            if (hasController()) {
                lockedButton.setVisibility(View.GONE);
            }
        }
        MirrorSettings.setSystemUiHidden(activity, true);
        controlsShown = false;
        removeCallbacks(hideControlsTask);
        if (displayView != null) {
            displayView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理触摸事件，管理控制UI的显示和隐藏
     * 按下时：取消自动隐藏
     * 抬起时：重新启动自动隐藏计时器
     */
    protected void handleTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN and ACTION_UP matter; moves leave the timer alone. Every touch-up
        // reposts the hide regardless of play state, whereas showControls posts it only while
        // playing. removeCallbacks before postDelayed keeps a single hide pending.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            overlayAnimator.cancel();
            removeCallbacks(hideControlsTask);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            removeCallbacks(hideControlsTask);
            postDelayed(hideControlsTask, 3000);
        }
    }

    public void hideSeekPanel(boolean animate) {
        // The bottom-panel animation runs only when the compact panel was shown and animate is
        // true. The seek bar is re-enabled and the flag cleared in every case, and a visible
        // bottom panel is set GONE right away.
        if (bottomBarShown && animate) {
            overlayAnimator.hideBottom();
        }
        seekBar.setEnabled(true);
        bottomBarShown = false;
        MirrorSettings.setSystemUiHidden(activity, true);
        if (bottomView.getVisibility() == View.VISIBLE) {
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * 检查是否设置了视频控制器并就绪
     * @return control器已就绪返回true，否则返回false
     */
    public boolean hasController() {
        // False both when no controller is set and when the one set is not ready, so callers can
        // test it before dereferencing controller.
        return controller != null && controller.isReady();
    }

    public boolean isControlsVisible() {
        return controlsShown;
    }

    /**
     * ABSelectedEvent事件处理：当A-B循环选中状态改变时更新进度条
     * @param event A-B选中状态改变事件，包含起点和终点信息
     */
    @Subscribe
    public void onABSelected(ABSelectedEvent event) {
        seekBar.setABRange(event.getStart(), event.getEnd());
    }

    /**
     * ABStateEvent事件处理：当A-B循环状态改变时更新进度条
     * @param event A-B状态改变事件，指示是否在循环范围内
     */
    @Subscribe
    public void onABState(ABStateEvent event) {
        seekBar.setIsRangeState(event.isRange());
    }

    /**
     * 当View附加到Window时调用
     * 初始化所有播放信息和UI状态，注册事件监听器
     * 初始化顺序：媒体信息 -> 播放进度 -> 播放状态 -> 配置 -> 音量 -> 速度 -> A-B循环
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each handler is called directly with a freshly created event built from the current
        // controller state, so the overlay is correct before the first bus event arrives;
        // onConfigurationChanged is also fed the current configuration so the seek buttons match
        // the orientation.
        onMediaPrepared(MediaPreparedEvent.create(PlaybackController.instance().getCurrentMedia(), PlaybackController.instance().isPrepared()));
        onMusicProgressChanged(MusicProgressEvent.create(PlaybackController.instance().getPosition()));
        onMusicStateChanged(MusicStateEvent.create(PlaybackController.instance().isPlaying()));
        onConfigurationChanged(getResources().getConfiguration());
        onVolumeChanged(VolumeEvent.create(AppConfig.instance().getVolume()));
        onSpeedChanged(SpeedEvent.create(PlaybackController.instance().getSpeed()));
        EventBus.instance().register(this);
        // Panels start hidden without animation after the bus registration above.
        showOrHideControls(false);
        // When range mode is already active, the seek bar switches to range drawing, the current
        // range start and end are written back to the controller, and the A-B view is shown.
        if (PlaybackController.instance().isRangeMode()) {
            seekBar.setIsRangeState(true);
            PlaybackController.instance().setRangeStart(PlaybackController.instance().getRangeStart());
            PlaybackController.instance().setRangeEnd(PlaybackController.instance().getRangeEnd());
            abView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理所有按钮点击事件
     * 按钮功能：后退、播放/暂停、上下集、缩放、旋转、音量、速度、锁定、浮窗、截屏等
     * 控制栏未显示且未锁定时，点击只切换控制栏的显示
     */
    @Override
    public void onClick(View view) {
        // Clicks act only while the controls are shown or hasController() is true; otherwise any
        // click just toggles the overlay through toggleControls.
        if (controlsShown || hasController()) {
            switch (view.getId()) {
                case R.id.video_overlay_back: //后退
                    activity.finish();
                    return;
                case R.id.video_overlay_capture: //截屏
                    controller.capture(mediaItem);
                    return;
                case R.id.video_overlay_float: //悬浮播放窗口
                    // Unsupported media gets a toast and never enters floating mode; otherwise
                    // floating starts only when overlay permission is already granted, and is
                    // requested if not.
                    if (PlaybackController.instance().isUnsupported()){
                        ToastUtils.show(activity,R.string.video_unsupport_media_file);
                        return;
                    }
                    if (OverlayPermission.canDraw(activity)){
                        PlaybackController.instance().setFloating(true);
                    }else {
                        OverlayPermission.request(activity,true);
                    }
                    return;
                case R.id.video_overlay_locked: //锁定播放
                    setLockMode(false);
                    return;
                case R.id.video_overlay_next: //下一首
                    // isNotFastClick debounces repeated taps; with a playlist of zero or one item
                    // a toast shows instead of switching.
                    if (ClickUtil.isNotFastClick()) {
                        if (PlaybackController.instance().getPlaylistSize() <= 1) {
                            ToastUtils.show(activity, R.string.video_player_next_no_more_tips);
                        } else {
                            PlaybackController.instance().playNext();
                        }
                    }
                    return;
                case R.id.video_overlay_play: //播放|暂停
                    // Pausing cancels the auto-hide so the controls stay up while paused; starting
                    // playback schedules the hide.
                    if (PlaybackController.instance().isPlaying()) {
                        PlaybackController.instance().pause();
                        removeCallbacks(hideControlsTask);
                        activity.onPlayPaused();
                    } else {
                        PlaybackController.instance().play();
                        postDelayed(hideControlsTask, 3000);
                    }
                    return;
                case R.id.video_overlay_previous: //上一首
                    if (ClickUtil.isNotFastClick()) {
                        if (PlaybackController.instance().getPlaylistSize() <= 1) {
                            ToastUtils.show(activity, R.string.video_player_previous_no_more_tips);
                        } else {
                            PlaybackController.instance().playPrevious();
                        }
                    }
                    return;
                case R.id.video_overlay_queue:
                    controller.showQueue();
                    return;
                case R.id.video_overlay_rotate: //屏幕方向
                    // Cycles the stored orientation 0 (auto) to 2 (landscape) to 1 (portrait) and
                    // back to 0, setting the matching activity orientation, icon and toast; the
                    // values match the arrays used in the constructor.
                    switch (VideoSettings.instance().getScreenOrientation()) {
                        case 0://自动==》横屏
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            VideoSettings.instance().setScreenOrientation(2);
                            rotateButton.setImageResource(R.drawable.video_ic_player_screen_landscape);
                            ToastUtils.show(activity, R.string.video_settings_screen_orientation_case3);
                            break;
                        case 1://竖屏==》自动
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                            VideoSettings.instance().setScreenOrientation(0);
                            rotateButton.setImageResource(R.drawable.video_ic_player_screen_rotate);
                            ToastUtils.show(activity, R.string.video_settings_screen_orientation_case1);
                            break;
                        case 2://横屏==》竖屏
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                            VideoSettings.instance().setScreenOrientation(1);
                            rotateButton.setImageResource(R.drawable.video_ic_player_screen_portrait);
                            ToastUtils.show(activity, R.string.video_settings_screen_orientation_case2);
                            break;
                    }
                    return;
                case R.id.video_overlay_scale: //调整视频缩放比例
                    // Steps to the next aspect mode and wraps after the last of the eight icons:
                    // mode 7 gives 8, which is not below ratioIcons.length, so it becomes 0. The
                    // choice is saved before the activity applies it.
                    int videoRatio = activity.getAspectMode() + 1;
                    if (videoRatio >= ratioIcons.length) {
                        videoRatio = 0;
                    }
                    VideoSettings.instance().setAspectRatio(videoRatio);
                    activity.applyAspectMode(videoRatio, true, true);
                    return;
                case R.id.video_overlay_setting: //设置
                    // Panels are animated away before the settings fragment opens over the player.
                    showOrHideControls(true);
                    activity.showFragment(new VideoPlayerMoreFragment(), true);
                    MirrorSettings.setSystemUiHidden(activity, true);
                    return;
                case R.id.video_overlay_speed: //设置播放速度
                    controller.showSpeedPanel();
                    return;
                case R.id.video_overlay_unlocked:
                    // The unlocked-id button locks here and the locked-id button unlocks above
                    // through setLockMode.
                    setLockMode(true);
                    return;
                case R.id.video_overlay_volume: //静音
                    // Mute follows the button's new selected state; onVolumeChanged separately
                    // marks the button selected whenever the volume is zero.
                    view.setSelected(!view.isSelected());
                    AppConfig.instance().setMuted(view.isSelected());
                    return;
                default:
                    return;
            }
        } else {
            toggleControls();
        }
    }

    /**
     * 当Configuration发生变化时调用
     * 当屏幕方向切换为竖屏时隐藏快进/快退按钮，横屏时显示
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A null configuration is treated as non-portrait, so both seek buttons show; only
        // portrait hides them.
        int isShow = newConfig == null || newConfig.orientation != Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE;
        rewindButton.setVisibility(isShow);
        fastForwardButton.setVisibility(isShow);
    }

    /**
     * 当View从Window分离时调用
     * 注销所有事件监听器
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering and cancelling the hide stop bus events and the delayed task from reaching
        // a detached view.
        EventBus.instance().unregister(this);
        removeCallbacks(hideControlsTask);
    }

    /**
     * MediaItemChangeEvent事件处理：当播放媒体改变时刷新控制器
     */
    @Subscribe
    public void onMediaItemChange(MediaItemChangeEvent event) {
        // controller must be set before a media change event arrives.
        controller.refresh();
    }

    /**
     * MediaPreparedEvent事件处理：当媒体准备完成时更新UI
     * 更新内容：进度条最大值、总时长文本、视频标题
     */
    @Subscribe
    public void onMediaPrepared(MediaPreparedEvent event) {
        // mediaItem is replaced even for an empty event, and the title is always set from it,
        // while the seek range and total time only change for non-empty media.
        mediaItem = event.getMedia();
        if (!event.isEmpty()) {
            seekBar.setMax(mediaItem.getDuration());
            maxTimeView.setText(MediaFormatter.formatTime(event.getMedia().getDuration()));
        }
        titleView.setText(MediaItemUtil.getTitle(mediaItem));
    }

    /**
     * MusicProgressEvent事件处理：当播放进度更新时更新进度条（如果用户未在拖动）
     */
    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        // Playback progress is ignored while the seek bar is pressed so updates do not pull the
        // thumb away from the user's finger.
        if (!seekBar.isPressed()) {
            seekBar.setProgress(event.getProgress());
        }
    }

    /**
     * MusicStateEvent事件处理：当播放状态改变时更新播放按钮
     * @param event 播放状态改变事件，true为播放中，false为暂停
     */
    @Subscribe
    public void onMusicStateChanged(MusicStateEvent event) {
        playButton.setSelected(event.isPlaying());
    }

    /**
     * SpeedEvent事件处理：当播放速度改变时更新速度文本显示
     */
    @Subscribe
    public void onSpeedChanged(SpeedEvent event) {
        // The speed is shown with an X suffix, so a speed of 1.5 reads "1.5X".
        speedView.setText(event.getSpeed() + "X");
    }

    /**
     * VolumeEvent事件处理：当音量改变时更新音量按钮选中状态
     * 当音量为0时显示为选中状态
     */
    @Subscribe
    public void onVolumeChanged(VolumeEvent event) {
        // Zero volume shows the same selected state that the mute click sets.
        volumeButton.setSelected(event.getVolume() == 0);
    }

    /**
     * 为遮罩层及其视图应用主题
     * @param theme 要应用的主题对象
     */
    public void applyTheme(Theme theme) {
        // Registers with ThemeManager; the listener handles only the object equal to
        // "playSeekBar", giving that seek bar a translucent white track with a theme-coloured 4 dp
        // progress and a thumb overlay in the theme colour, and returns false for everything else.
        ThemeManager.instance().register(this, theme, new NativeAdListener() {
            @Override
            public boolean applyTheme(Theme theme, Object obj, View view) {
                if ("playSeekBar".equals(obj)) {
                    int normalColor = theme.getThemeColor();
                    int height = DensityUtils.dp2px(view.getContext(), 4.0f);
                    VideoSeekBar seekBar = (VideoSeekBar) view;
                    seekBar.setProgressDrawable(DrawableUtils.createProgressDrawable(0x4DFFFFFF, normalColor, height));
                    seekBar.setThumbOverlayColor(ColorStateList.valueOf(normalColor));
                    return true;
                }
                return false;
            }
        });
    }

    public void showBottomPanel(boolean display) {
        // Opens the bottom panel in its compact seek-only form: the controller row, speed button
        // and displayView are hidden. It animates in only on the first show with display true, and
        // the seek bar is disabled while hasController() is true.
        if (bottomView.getVisibility() == View.GONE) {
            bottomView.setVisibility(View.VISIBLE);
        }
        if (!bottomBarShown && display) {
            overlayAnimator.showBottom();
        }
        seekBar.setEnabled(!hasController());
        updateSeekBarLayout();
        bottomBarShown = true;
        speedView.setVisibility(View.GONE);
        bottomControllerView.setVisibility(View.GONE);
        if (displayView != null) {
            displayView.setVisibility(View.GONE);
        }
    }

    public void cancelAutoHide() {
        // Cancels only the pending auto-hide and leaves every panel's visibility as it is.
        if (hideControlsTask != null) {
            removeCallbacks(hideControlsTask);
        }
    }

    public void updateAspectRatio(int ratioIndex, boolean showTip) {
        // ratioIndex indexes both parallel arrays, so it must be in 0..7; showTip also needs
        // controller to be set.
        if (scaleButton != null) {
            scaleButton.setImageResource(ratioIcons[ratioIndex]);
            if (showTip) {
                controller.showRatioTip(activity.getString(ratioTitles[ratioIndex]));
            }
        }
    }

    public void setController(VideoController controller) {
        this.controller = controller;
    }

    public void setDisplayView(VideoDisplayView displayView) {
        this.displayView = displayView;
    }

    public void setLockMode(boolean lock) {
        // Locking applies at once, hiding the A-B view; unlocking is deferred 100 ms, and it
        // restores the A-B view only if the last setABVisible call asked for it.
        if (lock) {
            controller.setControlsLocked(true, true);
            abView.setVisibility(View.GONE);
            MirrorSettings.setSystemUiHidden(activity, true);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    controller.setControlsLocked(false, true);
                    if (abVisibleRequested) {
                        abView.setVisibility(View.VISIBLE);
                    }
                    MirrorSettings.setSystemUiHidden(activity, false);
                }
            }, 100);
        }
    }

    /**
     * 设置锁定模式（锁屏模式），切换控件显示并调整屏幕方向
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void setLocked(boolean isLocked) {
        // Only the lock button is visible when locked; the side and top panels are hidden. The
        // bottom background turns transparent when hasController() is true and gets the gradient
        // shape otherwise.
        lockedButton.setVisibility(isLocked ? View.VISIBLE : GONE);
        overlayAnimator.reset();
        topView.setVisibility(isLocked ? View.GONE : View.VISIBLE);
        rightView.setVisibility(isLocked ? View.GONE : View.VISIBLE);
        leftView.setVisibility(isLocked ? View.GONE : View.VISIBLE);
        findViewById(R.id.fl_bottom).setBackground(hasController() ? new ColorDrawable(0) : AppCompatResources.getDrawable(getContext(), R.drawable.shape_float_gradient1));
        if (hasController()) {
            showBottomPanel(false);
        } else {
            hideBottomControls(false);
            MirrorSettings.setSystemUiHidden(activity, false);
        }
        // The orientation is pinned or released only when the setting is auto (0); a chosen
        // portrait or landscape setting is left in force.
        if (VideoSettings.instance().getScreenOrientation() == 0) {
            if (isLocked) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        }
    }

    /**
     * 显示所有视频控制UI（顶部、左側、右侧、底部控制栏等）
     * @param shouldAnimate 是否使用动画显示
     * 功能：
     * - 显示所有控制面板
     * - 取消之前的自动隐藏任务
     * - 播放中时启动新的自动隐藏计时器（3秒后）
     */
    public void showControls(boolean shouldAnimate) {
        // If the controls are already shown, only the timer is reset. The auto-hide is scheduled
        // only while playing, so paused controls stay until tapped, and displayView is hidden
        // while the controls are up.
        if (!controlsShown) {
            setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            bottomControllerView.setVisibility(View.VISIBLE);
            leftView.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.VISIBLE);
            speedView.setVisibility(BuildUtils.isTablet() ? View.VISIBLE : View.GONE);
            abView.setTipsBarVisibility(true);
            if (shouldAnimate) {
                overlayAnimator.showAll();
            }
        }
        controlsShown = true;
        overlayAnimator.cancel();
        removeCallbacks(hideControlsTask);
        if (PlaybackController.instance().isPlaying()) {
            postDelayed(hideControlsTask, 3000);
        }
        if (displayView != null) {
            displayView.setVisibility(View.GONE);
        }
    }

    public void showTimingInfo() {
        timingParent.setVisibility(View.VISIBLE);
        // Remaining time is the current media's duration minus the current position; a current
        // media is required.
        timingText.setText(MediaFormatter.formatTime(PlaybackController.instance().getCurrentMedia().getDuration() - PlaybackController.instance().getPosition()));
    }

    public void updateTiming(int mode, long restTime) {
        // Only mode 1 shows the countdown, although the text is updated in every mode.
        timingParent.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        timingText.setText(MediaFormatter.formatTime(restTime));
    }

    /**
     * 切换视频控制UI的显示/隐藏
     * 当用户点击屏幕时调用
     * 功能：
     * - 锁定状态下切换锁定按钮和底部栏的显示，显示时在播放中启动3秒自动隐藏任务
     * - 未锁定时，控制UI隐藏则显示，显示则隐藏
     */
    void toggleControls() {
        // With hasController() true a tap flips the lock button and bottom panel, and displayView
        // is used without a null check. Trace: hasController() true and controls hidden leads to
        // the early return; true and shown matches neither later branch; false shows hidden
        // controls with animation or animates shown ones away.
        if (hasController()) {
            if (lockedButton.getVisibility() == View.VISIBLE) {
                lockedButton.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
                displayView.setVisibility(View.VISIBLE);
                removeCallbacks(hideControlsTask);
            } else {
                lockedButton.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
                displayView.setVisibility(View.GONE);
                if (PlaybackController.instance().isPlaying()) {
                    postDelayed(hideControlsTask, 3000);
                }
            }
        }
        if (!controlsShown) {
            if (hasController()) {
                return;
            }
            MirrorSettings.setSystemUiHidden(activity, false);
            showControls(true);
        } else if (!hasController()) {
            MirrorSettings.setSystemUiHidden(activity, true);
            showOrHideControls(true);
        }
    }

    public void setABVisible(boolean show) {
        // The request is stored so a later unlock in setLockMode can restore the A-B view; the
        // view is activated only when shown.
        abVisibleRequested = show;
        abView.setVisibility(show ? View.VISIBLE : GONE);
        if (show) {
            abView.activate();
        }
    }

    public void handleSeekDrag(MotionEvent event, float moveX) {
        // Starts the seek drag with the current media's duration and opens the compact bottom
        // panel when the controls are hidden, before handing the move to the seek bar.
        seekBar.startSeekDrag(true, PlaybackController.instance().getCurrentMedia().getDuration());
        if (!isControlsVisible()) {
            showBottomPanel(true);
        }
        seekBar.onDragMove(event, moveX);
    }

    public void updateSeekBarLayout() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) seekBar.getLayoutParams();
        int padding = DensityUtils.dp2px(activity, 10.0f);
        // Padding is 10 dp on every side and the thumb is drawn in both branches; only the height
        // differs: 12 dp when hasController() is true and the bar is neither in range nor seeking,
        // otherwise 48 dp.
        if (hasController()) {
            // 根据 seekBar 状态设置高度：AB-loop 或 seeking 时为 48dp，否则为 12dp
            layoutParams.height = (seekBar.isInRange() || seekBar.isSeeking()) ? DensityUtils.dp2px(activity, 48.0f) : DensityUtils.dp2px(activity, 12.0f);
            seekBar.setPadding(padding, padding, padding, padding);
            seekBar.setDrawThumb(true);
        } else {
            seekBar.setDrawThumb(true);
            layoutParams.height = DensityUtils.dp2px(activity, 48.0f);
            int padding2 = DensityUtils.dp2px(activity, 10.0f);
            seekBar.setPadding(padding2, padding2, padding2, padding2);
        }
        seekBar.setLayoutParams(layoutParams);
    }
}
