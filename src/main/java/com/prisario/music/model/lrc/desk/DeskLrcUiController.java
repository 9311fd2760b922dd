/*
 * Shows song lyrics in a floating overlay window above other apps, with playback buttons, a lock
 * switch and a style panel for colors, transparency and text size. The main entry point is show(),
 * which builds the view once, registers with AudioController for playback callbacks, restores
 * saved style and adds the window. Playback events then flow back through the listener callbacks
 * into the lyric view and buttons. Touches on the drag layout move the window, save its position
 * and restart a five-second timer. When that timer fires, this object runs as a Runnable and hides
 * the controls. Style changes are previewed live while dragging a seek bar and are written to
 * MusicPreferences when the drag ends.
 */
package com.prisario.music.model.lrc.desk;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.view.ContextThemeWrapper;

import app.dialogs.MusicStateListener;
import app.helpers.MusicPreferences;
import app.helpers.ShareUtils;
import app.lyric.LyricLoader;

import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.SeekBar;
import com.lb.library.ActivityTracker;

import mode.PlayMode;
import mode.PlayModeUtil;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import player2.AudioController;
import player.StartPageTipDialog;

import util.ActivityHelper;
import utils.BuildUtils;
import util.DensityUtils;
import util.ScreenUtils;
import util.ToastUtils;

import desklrc.ColorListController;
import desklrc.DeskLrcColorUtils;
import desklrc.DeskLrcManager;

public class DeskLrcUiController implements MusicStateListener, View.OnClickListener, Runnable, SeekBar.SeekBarChangeListener, DeskLrcDragLayout.OnTouchAndClickListener, DeskLrcRootLayout.OnActionListener {
    private WindowManager windowManager;
    private LayoutParams layoutParams;
    private DeskLrcRootLayout rootLayout;
    private LyricView lyricView;
    private View settingLayout;
    private ViewFlipper viewFlipper;
    private TextView presetColorTab;
    private TextView customColorTab;
    private SeekBar currentColorSeekBar;
    private SeekBar normalColorSeekBar;
    private SeekBar alphaSeekBar;
    private ImageView fontZoomInButton;
    private ImageView fontZoomOutButton;
    private ImageView randomButton;
    private ImageView modeButton;
    private ImageView playPauseButton;
    private ColorListController colorListController;
    /**
     * Largest allowed window y (screen height minus overlay height), used by moveWindow to clamp
     * the position; it is recomputed after layout whenever the overlay's height may change.
     */
    private int maxWindowY;

    /**
     * Text size limits and step used by changeTextSize and updateZoomButtons; sizes move in steps
     * of 2 and are clamped to the range 14 to 24.
     */
    private static int maxTextSize = 24;
    private static int minTextSize = 14;
    private static int textSizeStep = 2;

    /**
     * Gradient stops for the highlighted-line and normal-line color seek bars; the same arrays
     * build the bar drawables and are sampled by getColorAt with a 0..1 fraction, so they must
     * stay in sync.
     */
    public static final int[] currentColors = new int[]{0xFF558BFF, 0xFFF74344, 0xFFFFF413, 0xFF1EFF3E, 0xFF08E6D6};
    public static final int[] normalColors = new int[]{0xFFFFFFFF, 0xFF558BFF, 0xFFF74344, 0xFFFFF413, 0xFF1EFF3E, 0xFF08E6D6};

    @Override
    public void onInitData() {

    }

    @Override
    public void applyTheme(Theme theme) {

    }


    private void createView(Context context) {
        // The view is created only once per controller; later show() calls reuse it.
        if (rootLayout != null) {
            return;
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new LayoutParams();
        // Oreo and later need the application-overlay window type for drawing over other apps;
        // older releases use the system-alert type.
        if (BuildUtils.isOreo()) {
            layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // These flags start the window in pass-through mode: it takes no focus, and touches
        // outside it go to the apps underneath. setControlsVisible toggles both flags.
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.horizontalMargin = DensityUtils.dpToPx(context, 10f);
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 0;
        Context themeContext = new ContextThemeWrapper(context, R.style.AppTheme);
        // The layout is inflated with a null parent because it becomes the root of its own window.
        rootLayout = (DeskLrcRootLayout) LayoutInflater.from(themeContext).inflate(R.layout.layout_desk_lrc, null);
        lyricView = rootLayout.findViewById(R.id.desk_lrc_view);
        modeButton = rootLayout.findViewById(R.id.desk_lrc_mode);
        randomButton = rootLayout.findViewById(R.id.desk_lrc_random);
        playPauseButton = rootLayout.findViewById(R.id.desk_lrc_play_pause);
        settingLayout = rootLayout.findViewById(R.id.setting_layout);
        viewFlipper = rootLayout.findViewById(R.id.viewFlipper);
        customColorTab = rootLayout.findViewById(R.id.desk_lrc_custom_color);
        presetColorTab = rootLayout.findViewById(R.id.desk_lrc_preset_color);

        currentColorSeekBar = rootLayout.findViewById(R.id.desk_lrc_current_color_seekBar);
        normalColorSeekBar = rootLayout.findViewById(R.id.desk_lrc_normal_color_seekBar);
        colorListController = new ColorListController(themeContext, rootLayout.findViewById(R.id.recyclerview), lyricView, currentColorSeekBar, normalColorSeekBar);
        alphaSeekBar = rootLayout.findViewById(R.id.desk_lrc_alpha_seekBar);
        fontZoomOutButton = rootLayout.findViewById(R.id.desk_lrc_font_zoom_out);
        fontZoomInButton = rootLayout.findViewById(R.id.desk_lrc_font_zoom_in);
        rootLayout.findViewById(R.id.desk_lrc_previous).setOnClickListener(this);
        rootLayout.findViewById(R.id.desk_lrc_next).setOnClickListener(this);
        rootLayout.findViewById(R.id.desk_lrc_local).setOnClickListener(this);
        rootLayout.findViewById(R.id.desk_lrc_cancel).setOnClickListener(this);
        rootLayout.findViewById(R.id.desk_lrc_lock).setOnClickListener(this);
        rootLayout.findViewById(R.id.desk_lrc_setting).setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        randomButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        presetColorTab.setOnClickListener(this);
        customColorTab.setOnClickListener(this);
        fontZoomOutButton.setOnClickListener(this);
        fontZoomInButton.setOnClickListener(this);
        currentColorSeekBar.setOnSeekBarChangeListener(this);
        normalColorSeekBar.setOnSeekBarChangeListener(this);
        alphaSeekBar.setOnSeekBarChangeListener(this);

        currentColorSeekBar.setMax(100);
        normalColorSeekBar.setMax(100);
        // alpha progress 0..60 maps to 0.4..1.0
        alphaSeekBar.setMax(60);
        currentColorSeekBar.setProgressDrawable(DeskLrcColorUtils.createProgressDrawable(context, currentColors));
        normalColorSeekBar.setProgressDrawable(DeskLrcColorUtils.createProgressDrawable(context, normalColors));
        // The view is not attached yet, so it is measured with unspecified specs to get a height
        // for the first maxWindowY estimate.
        if (rootLayout.getMeasuredHeight() == 0) {
            rootLayout.measure(0, 0);
        }
        maxWindowY = ScreenUtils.getScreenHeight(themeContext) - rootLayout.getMeasuredHeight();
        // With no saved position, the window starts halfway down its allowed range, e.g. screen
        // 2000 and overlay 400 give maxWindowY 1600 and y 800.
        layoutParams.y = MusicPreferences.getInstance().getDeskLrcPosition(maxWindowY / 2);
        moveWindow(0, false);
        rootLayout.setOnActionListener(this);
        DeskLrcDragLayout dragLayout = rootLayout.findViewById(R.id.desk_lrc_parent_layout);
        dragLayout.setOnTouchAndClickListener(this);
    }

    /**
     * Shifts the window vertically by y pixels and clamps the result to 0..maxWindowY, e.g. y 1550
     * plus 100 with maxWindowY 1600 gives 1600, and y 30 minus 50 gives 0. It does nothing unless
     * the window is attached.
     */
    private void moveWindow(float y, boolean saveWindowY) {
        if (isShowing()) {
            layoutParams.y = (int) Math.max(0, Math.min(maxWindowY, layoutParams.y + y));
            windowManager.updateViewLayout(rootLayout, layoutParams);
            if (saveWindowY) {
                MusicPreferences.getInstance().setDeskLrcPosition(layoutParams.y);
            }
        }
    }

    /**
     * Selects the preset or custom tab and flips the panel to child 0 or 1. Only when applyValue
     * is true are the saved colors pushed to the seek bars and lyric view. Custom positions are
     * 0..100 and are divided by 100, e.g. 25 samples the gradient a quarter of the way along.
     */
    private void applyColorMode(boolean presetColorMode, boolean applyValue) {
        presetColorTab.setSelected(presetColorMode);
        customColorTab.setSelected(!presetColorMode);
        viewFlipper.setDisplayedChild(presetColorMode ? 0 : 1);
        if (applyValue) {
            if (presetColorMode) {
                colorListController.showPresetColors();
            } else {
                int progress = MusicPreferences.getInstance().getDeskLrcCurrentColorPosition();
                currentColorSeekBar.setProgress(progress);
                int color = DeskLrcColorUtils.getColorAt(currentColors, progress / 100f);
                currentColorSeekBar.setThumbOverlayColor(color);
                lyricView.setCurrentTextColor(color);
                progress = MusicPreferences.getInstance().getDeskLrcNormalColorPosition();
                normalColorSeekBar.setProgress(progress);
                color = DeskLrcColorUtils.getColorAt(normalColors, progress / 100f);
                normalColorSeekBar.setThumbOverlayColor(color);
                lyricView.setNormalTextColor(color);
            }
        }
    }

    /**
     * Changes the saved text size by one step and clamps it to the limits. Example: 23 increased
     * gives 25, clamped to 24. If the clamped size equals the current one, such as increasing at
     * 24, nothing is saved or redrawn.
     */
    private void changeTextSize(boolean increase) {
        int currentSize = MusicPreferences.getInstance().getDeskLrcSize();
        int textsize = currentSize;
        if (increase) {
            textsize += textSizeStep;
            if (textsize > maxTextSize) {
                textsize = maxTextSize;
            }
        } else {
            textsize -= textSizeStep;
            if (textsize < minTextSize) {
                textsize = minTextSize;
            }
        }
        int finalTextSize = textsize;
        if (finalTextSize != currentSize) {
            MusicPreferences.getInstance().setDeskLrcSize(finalTextSize);
            lyricView.setTextSize(finalTextSize, false);
            updateZoomButtons(finalTextSize);
        }
    }


    /**
     * Restores saved alpha and text size. Alpha in 0.4..1.0 maps back to progress by alpha*100-40,
     * e.g. 0.75 gives 35. This is the inverse of (40+progress)/100 used elsewhere.
     */
    private void restoreStyle() {
        float alpha = MusicPreferences.getInstance().getDeskLrcAlpha();
        alphaSeekBar.setProgress((int) (alpha * 100) - 40);
        lyricView.setAlpha(alpha);
        int textSize = MusicPreferences.getInstance().getDeskLrcSize();
        lyricView.setTextSize(textSize, false);
        updateZoomButtons(textSize);
    }


    /**
     * Both zoom buttons start selected; only the one whose limit is reached is deselected. Because
     * the limits differ, at most one button is deselected at a time.
     */
    private void updateZoomButtons(int size) {
        fontZoomInButton.setSelected(true);
        fontZoomOutButton.setSelected(true);
        if (size == maxTextSize) {
            fontZoomInButton.setSelected(false);
        } else if (size == minTextSize) {
            fontZoomOutButton.setSelected(false);
        }
    }


    /**
     * Posting defers the work until after the next layout pass, so getHeight reflects the new
     * layout after a visibility or text size change.
     */
    private void refreshMaxWindowY() {
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                maxWindowY = ScreenUtils.getScreenHeight(settingLayout.getContext()) - rootLayout.getHeight();
            }
        });
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Colors are saved only when the drag ends; onProgressChanged handles live preview.
        // Storing -1 as the preset position marks custom mode, which show() and onClick read back.
        if (seekBar == currentColorSeekBar) {
            MusicPreferences.getInstance().setDeskLrcCurrentColorPosition(seekBar.getProgress());
            MusicPreferences.getInstance().setDeskLrcPresetColorPosition(-1);
            colorListController.refreshColors();
        } else if (seekBar == normalColorSeekBar) {
            MusicPreferences.getInstance().setDeskLrcNormalColorPosition(seekBar.getProgress());
            MusicPreferences.getInstance().setDeskLrcPresetColorPosition(-1);
            colorListController.refreshColors();
        } else if (seekBar == alphaSeekBar) {
            // Progress 0..60 becomes alpha 0.4..1.0, e.g. progress 20 gives 0.6.
            float alpha = (40 + seekBar.getProgress()) / 100f;
            MusicPreferences.getInstance().setDeskLrcAlpha(alpha);
        }
    }

    @Override
    public void onEditModeChanged(boolean playing) {
        // The play/pause button's selected state mirrors the playing flag passed in; show() calls
        // this with isPlaying().
        playPauseButton.setSelected(playing);
    }

    @Override
    public void onMusicListChanged() {
        // The random button icon is full white when the mode is enabled and half-transparent
        // otherwise; the mode button shows the mode's own icon.
        PlayMode mode = AudioController.getInstance().getAudioMode();
        randomButton.setImageDrawable(PlayModeUtil.getIconDrawable(randomButton.getContext(), mode.isEnabled() ? 0xFFFFFFFF : 0x80FFFFFF));
        modeButton.setImageResource(PlayModeUtil.getIconResource(mode));
    }

    @Override
    public void onActionDown(View view) {
        // A new touch cancels any pending auto-hide so the controls stay up while the user
        // interacts.
        rootLayout.removeCallbacks(this);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onSingleTap(View view) {
        // The top bar's visibility is the toggle state: a tap shows the controls if it is hidden
        // and hides them if it is visible.
        if (rootLayout.findViewById(R.id.desk_lrc_top).getVisibility() == View.VISIBLE) {
            setControlsVisible(false);
        } else {
            setControlsVisible(true);
        }
    }

    @Override
    public void onMusicChanged(Music music) {
        LyricLoader.loadLyricWithHint(lyricView, music);
        // The random button's selected state follows the song's liked flag.
        randomButton.setSelected(music.isLiked());
    }

    @Override
    public void onDrag(View view, float deltaY) {
        // Drag deltas are truncated to whole pixels and saved, so the window reopens where it was
        // left.
        moveWindow((int) deltaY, true);
    }

    @Override
    public void onActionUp(View view) {
        // When the touch ends, the controls auto-hide after five seconds unless another touch
        // comes first.
        rootLayout.postDelayed(this, 5000);
    }

    @Override
    public void onHideControls(View view) {
        View titleLayout = rootLayout.findViewById(R.id.desk_lrc_top);
        if (titleLayout.getVisibility() == View.VISIBLE) {
            setControlsVisible(false);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are previewed here; programmatic setProgress calls from applyColorMode
        // and restoreStyle are ignored, since those already apply their color or alpha.
        if (fromUser) {
            if (seekBar == currentColorSeekBar) {
                int color = DeskLrcColorUtils.getColorAt(currentColors, progress / 100f);
                currentColorSeekBar.setThumbOverlayColor(color);
                lyricView.setCurrentTextColor(color);
            } else if (seekBar == normalColorSeekBar) {
                int color = DeskLrcColorUtils.getColorAt(normalColors, progress / 100f);
                normalColorSeekBar.setThumbOverlayColor(color);
                lyricView.setNormalTextColor(color);
            } else if (seekBar == alphaSeekBar) {
                lyricView.setAlpha((40 + progress) / 100f);
            }
        }
    }

    /**
     * Safe to call repeatedly: the second guard returns when creation failed or the view already
     * has a parent, so the listener is never added twice.
     */
    public void show(Context context) {
        try {
            createView(context);
        } catch (Exception e) {
            ActivityHelper.logError("DeskLurUiController", e);
        }
        if (rootLayout == null || rootLayout.getParent() != null) {
            return;
        }
        // Labels are set again on each show so they match the current locale.
        presetColorTab.setText(R.string.preset_color);
        customColorTab.setText(R.string.custom_color);
        ((TextView) rootLayout.findViewById(R.id.title1)).setText(R.string.present);
        ((TextView) rootLayout.findViewById(R.id.title2)).setText(R.string.next_sentence);
        ((TextView) rootLayout.findViewById(R.id.title3)).setText(R.string.transparency);
        // The listener is registered before the state is synced by calling the callbacks directly,
        // so the overlay starts in step with playback.
        AudioController.getInstance().addListener(this);
        onMusicListChanged();
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        onPlayStateChanged(AudioController.getInstance().getPlayingPosition());
        onEditModeChanged(AudioController.getInstance().isPlaying());
        setLocked(MusicPreferences.getInstance().isDeskLrcLock(), false);
        // A locked overlay starts with its controls hidden; setLocked is called with notify false,
        // so no toast appears.
        setControlsVisible(!MusicPreferences.getInstance().isDeskLrcLock());
        // A saved preset position of -1 means custom colors; any other value selects the preset
        // tab.
        applyColorMode(MusicPreferences.getInstance().getDeskLrcPresetColorPosition() == -1 ? false : true, true);
        restoreStyle();
        try {
            // If adding the window fails, for example without overlay permission, the listener is
            // removed again so no callbacks reach a detached view.
            windowManager.addView(rootLayout, layoutParams);
            rootLayout.postDelayed(this, 5000);
        } catch (Exception e) {
            AudioController.getInstance().removeListener(this);
            ActivityHelper.logError("DeskLurUiController", e);
        }
    }

    /**
     * Undoes show(): removes the listener, the pending auto-hide and the window. The finally block
     * detaches the view from any ViewGroup parent it still has, so isShowing() becomes false and
     * show() can add it again.
     */
    public void hide() {
        if (isShowing()) {
            AudioController.getInstance().removeListener(this);
            try {
                rootLayout.removeCallbacks(this);
                windowManager.removeView(rootLayout);
            } catch (Exception e) {
                ActivityHelper.logError("DeskLurUiController", e);
            } finally {
                if (rootLayout.getParent() != null) {
                    ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
                }
            }
        }
    }


    /**
     * A parent exists only while the view is attached to its window, so the parent check doubles
     * as the showing flag.
     */
    public boolean isShowing() {
        return rootLayout != null && rootLayout.getParent() != null;
    }

    /**
     * Reapplies the localized labels and reloads the lyrics after a configuration change such as a
     * locale switch; it does nothing before the view exists.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (rootLayout != null) {
            presetColorTab.setText(R.string.preset_color);
            customColorTab.setText(R.string.custom_color);
            ((TextView) rootLayout.findViewById(R.id.title1)).setText(R.string.present);
            ((TextView) rootLayout.findViewById(R.id.title2)).setText(R.string.next_sentence);
            ((TextView) rootLayout.findViewById(R.id.title3)).setText(R.string.transparency);
            onMusicChanged(AudioController.getInstance().getCurrentMusic());
        }
    }


    /**
     * A locked window is dimmed to 0.7 where alpha is supported, and FLAG_NOT_TOUCHABLE makes all
     * touches pass through to apps below. The layout params are always updated; the window itself
     * only while showing. A toast appears only when notify is true.
     */
    public void setLocked(boolean lock, boolean notify) {
        if (lock) {
            if (BuildUtils.isAlphaSupported()) {
                layoutParams.alpha = 0.7f;
            }
            layoutParams.flags |= LayoutParams.FLAG_NOT_TOUCHABLE;
        } else {
            if (BuildUtils.isAlphaSupported()) {
                layoutParams.alpha = 1.0f;
            }
            layoutParams.flags &= ~LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        if (isShowing()) {
            windowManager.updateViewLayout(rootLayout, layoutParams);
        }
        int id = 0;
        if (notify) {
            if (lock) {
                // Special ROMs get the alternate lock hint unless the old_notification preference
                // is set.
                if (BuildUtils.isSpecialRom() && !MusicPreferences.getInstance().getBoolean("old_notification", false)) {
                    id = R.string.desk_lrc_locked_tips_2;
                } else {
                    id = R.string.desk_lrc_locked_tips;
                }
            } else {
                id = R.string.desk_lrc_unlocked_tips;
            }
        }
        if (id != 0) {
            ToastUtils.showToast(ActivityTracker.getInstance().getTopActivity(), id);
        }
    }


    @Override
    public void onEvent(Object event) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.desk_lrc_local) {
            // The top activity is used because this controller has no activity of its own.
            Context context = ActivityTracker.getInstance().getTopActivity();
            context.startActivity(ShareUtils.getLocalIntent(context));
            new StartPageTipDialog(context).show(R.string.start_page_tip);
        } else if (id == R.id.desk_lrc_mode) {
            AudioController.getInstance().setAudioMode(PlayModeUtil.getNextMode());
        } else if (id == R.id.desk_lrc_random) {
            AudioController.getInstance().cycleAudioMode();
        } else if (id == R.id.desk_lrc_previous) {
            AudioController.getInstance().previous();
        } else if (id == R.id.desk_lrc_play_pause) {
            AudioController.getInstance().playOrPause();
        } else if (id == R.id.desk_lrc_next) {
            AudioController.getInstance().next();
        } else if (id == R.id.desk_lrc_lock) {
            // Locking goes through DeskLrcManager rather than setLocked directly.
            DeskLrcManager.getInstance().setLocked(true);
        } else if (id == R.id.desk_lrc_setting) {
            if (settingLayout.getVisibility() == View.VISIBLE) {
                settingLayout.setVisibility(View.GONE);
                rootLayout.findViewById(R.id.desk_lrc_setting_bg).setVisibility(View.GONE);
            } else {
                settingLayout.setVisibility(View.VISIBLE);
                rootLayout.findViewById(R.id.desk_lrc_setting_bg).setVisibility(View.VISIBLE);
                // Opening settings only switches the tab; it does not reapply colors already on
                // the lyric view.
                applyColorMode(MusicPreferences.getInstance().getDeskLrcPresetColorPosition() == -1 ? false : true, false);
            }
            // The settings panel changes the overlay height, so the drag limit is recomputed.
            refreshMaxWindowY();
        } else if (id == R.id.desk_lrc_preset_color) {
            applyColorMode(true, false);
        } else if (id == R.id.desk_lrc_custom_color) {
            applyColorMode(false, false);
        } else if (id == R.id.desk_lrc_font_zoom_out) {
            changeTextSize(false);
            refreshMaxWindowY();
        } else if (id == R.id.desk_lrc_font_zoom_in) {
            changeTextSize(true);
            refreshMaxWindowY();
        } else if (id == R.id.desk_lrc_cancel) {
            // Closing also goes through DeskLrcManager.
            DeskLrcManager.getInstance().setVisible(false);
        }
    }

    @Override
    public void onPlayStateChanged(int currentPosition) {
        // The position passed in becomes the lyric view's current time for line highlighting.
        lyricView.setCurrentTime(currentPosition);
    }


    @Override
    public void run() {
        setControlsVisible(false);
    }

    /**
     * Showing controls clears the pass-through flags so the window can take focus and touches.
     * Hiding them restores the flags and closes the settings panel. The top bar becomes INVISIBLE
     * so it keeps its space, while the bottom bar is GONE. Does nothing before the view exists.
     */
    public void setControlsVisible(boolean visible) {
        if (rootLayout == null) {
            return;
        }
        if (visible) {
            rootLayout.findViewById(R.id.desk_lrc_top).setVisibility(View.VISIBLE);
            rootLayout.findViewById(R.id.desk_lrc_bottom).setVisibility(View.VISIBLE);
            rootLayout.findViewById(R.id.desk_lrc_content).setBackgroundResource(R.drawable.shape_desk_lrc);
            rootLayout.findViewById(R.id.desk_lrc_setting_bg).setVisibility(View.GONE);
            layoutParams.flags &= ~LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.flags &= ~LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            rootLayout.findViewById(R.id.desk_lrc_top).setVisibility(View.INVISIBLE);
            rootLayout.findViewById(R.id.desk_lrc_bottom).setVisibility(View.GONE);
            rootLayout.findViewById(R.id.desk_lrc_content).setBackgroundResource(R.color.transparent);
            settingLayout.setVisibility(View.GONE);
            rootLayout.findViewById(R.id.desk_lrc_setting_bg).setVisibility(View.GONE);
            layoutParams.flags |= LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        if (isShowing()) {
            windowManager.updateViewLayout(rootLayout, layoutParams);
        }
        // Visibility changes alter the overlay height, so maxWindowY is recomputed after layout.
        refreshMaxWindowY();
    }


}
