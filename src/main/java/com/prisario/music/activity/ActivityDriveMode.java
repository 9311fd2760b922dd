/*
 * Drives a full-screen player for driving. Actions go to AudioController, and AudioController
 * state is reflected back into the buttons, seek bar, time labels and a DriveModePager of track
 * info. initContent binds the views and sizes the transport buttons from a preference and the
 * screen orientation. It then seeds the display by calling the same callbacks that handle later
 * changes. Pager work goes through executeTask as named tasks, while the seek bar seeks only on
 * user drags and ignores controller updates while pressed. apply styles the views by their tag
 * strings.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.helpers.MusicPreferences;
import app.helpers.PulseAnimator;
import app.helpers.ShareUtils;
import app.ui.empty.DriveModePager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.viewpager.LoopViewPager;
import com.lb.library.AndroidUtil;

import event.QueueChangeEvent;

import mediaplayer.mp3.audio.musicplayer.R;

import mode.PlayMode;
import mode.PlayModeUtil;

import player2.AudioController;
import player2.MusicUtils;

import theme.Theme;

import task.BackgroundTasks;

import util.ColorUtils;
import util.DensityUtils;
import util.DrawableUtils;
import util.StringUtils;
import util.ViewUtils;
import util.WindowUtils;

/**
 * Receives clicks from every control and drag events from the custom SeekBar.
 */
public class ActivityDriveMode extends BaseActivity implements View.OnClickListener, SeekBar.SeekBarChangeListener {

    private ImageView playPauseButton;
    private ImageView favoriteButton;
    private ImageView randomButton;
    private ImageView modeButton;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar progressBar;
    /**
     * The last track given to onMusicChanged; compared against the next one to detect a track
     * change, and passed to toggleFavorite.
     */
    private Music currentMusic;
    private DriveModePager musicInfoPager;

    /**
     * While the drive-warning preference is set, the user is sent to ActivityDriveRemind first.
     * Its confirm button clears the preference, so later calls come straight here.
     */
    public static void start(Context context) {
        if (MusicPreferences.getInstance().isDriveWarning()) {
            AndroidUtil.start(context, ActivityDriveRemind.class);
        } else {
            AndroidUtil.start(context, ActivityDriveMode.class);
        }
    }

    @Override
    protected boolean onPreInit(Bundle savedInstanceState) {
        WindowUtils.setupWindow(this);
        // Both window setup calls run before the base onPreInit.
        ShareUtils.configure(this, true);
        return super.onPreInit(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_mode;
    }

    @Override
    protected void initContent(View view, Bundle savedInstanceState) {
        playPauseButton = view.findViewById(R.id.drive_mode_play_pause);
        favoriteButton = view.findViewById(R.id.drive_mode_favorite);
        modeButton = view.findViewById(R.id.drive_mode);
        randomButton = view.findViewById(R.id.drive_mode_random);
        progressBar = view.findViewById(R.id.drive_mode_progress);
        progressBar.setOnSeekBarChangeListener(this);
        currentTimeText = view.findViewById(R.id.drive_mode_curr_time);
        totalTimeText = view.findViewById(R.id.drive_mode_total_time);
        // Casts the pager view, so R.id.music_info_pager must be a LoopViewPager.
        musicInfoPager = new DriveModePager((LoopViewPager) view.findViewById(R.id.music_info_pager));

        view.findViewById(R.id.drive_mode_close).setOnClickListener(this);
        view.findViewById(R.id.drive_mode_queue).setOnClickListener(this);
        View previousView = view.findViewById(R.id.drive_mode_previous);
        previousView.setOnClickListener(this);
        View nextView = view.findViewById(R.id.drive_mode_next);
        nextView.setOnClickListener(this);
        // The preference defaults to false. When it is set, forward and backward get icons and
        // listeners; otherwise they are hidden and previous, play/pause and next are enlarged
        // instead.
        if (MusicPreferences.getInstance().getBoolean("show_forward_backward", false)) {
            ImageView forward = view.findViewById(R.id.drive_mode_forward);
            forward.setImageResource(MusicUtils.getForwardIcon());
            forward.setOnClickListener(this);
            ImageView backward = view.findViewById(R.id.drive_mode_backward);
            backward.setImageResource(MusicUtils.getBackwardIcon());
            backward.setOnClickListener(this);
        } else {
            view.findViewById(R.id.drive_mode_forward).setVisibility(View.GONE);
            view.findViewById(R.id.drive_mode_backward).setVisibility(View.GONE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait each of the three buttons becomes an 88dp square with 24dp padding
                // on every side; in landscape the size and padding come from dimension resources
                // already in pixels.
                setButtonSizeDp(previousView, 88, 24, 24, 24, 24);
                setButtonSizeDp(playPauseButton, 88, 24, 24, 24, 24);
                setButtonSizeDp(nextView, 88, 24, 24, 24, 24);
            } else {
                int size = getResources().getDimensionPixelSize(R.dimen.dirve_buttom_landspace_size);
                int padding = getResources().getDimensionPixelSize(R.dimen.drive_buttom_landspace_padding);
                setButtonSizePx(previousView, size, padding, padding, padding, padding);
                setButtonSizePx(playPauseButton, size, padding, padding, padding, padding);
                setButtonSizePx(nextView, size, padding, padding, padding, padding);
            }
            // These tags are set only in this branch, so the previousView/nextView case in apply
            // matches only when forward and backward are hidden.
            previousView.setTag("previousView");
            nextView.setTag("nextView");
        }


        playPauseButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        randomButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);

        // Seeds the display from the controller's current state. onMusicChanged runs before
        // onMusicProgressChanged, so the max is set before the position, and any reset to 0 for a
        // new track is overwritten by the live position.
        onMusicListChanged();
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        onPlayStateChanged(AudioController.getInstance().isPlaying());
        onPlayModeChanged();
        onMusicProgressChanged(AudioController.getInstance().getPlayingPosition());
    }

    /**
     * Converts each dp argument with DensityUtils.dp2px. Width and height change only when the
     * view already has layout params, but padding is always applied.
     */
    private void setButtonSizeDp(View view, int size, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = layoutParams.height = DensityUtils.dp2px(this, size);
            view.setLayoutParams(layoutParams);
        }
        view.setPadding(DensityUtils.dp2px(this, left), DensityUtils.dp2px(this, top), DensityUtils.dp2px(this, right), DensityUtils.dp2px(this, bottom));
    }

    /**
     * Same as setButtonSizeDp but takes pixel values as given.
     */
    private void setButtonSizePx(View view, int size, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = size;
            layoutParams.height = size;
            view.setLayoutParams(layoutParams);
        }
        view.setPadding(left, top, right, bottom);
    }

    @Override
    public void onPlayStateChanged(boolean play) {
        // The play/pause icon's selected state mirrors the playing flag.
        playPauseButton.setSelected(play);
    }

    @Override
    public void onPlayModeChanged() {
        PlayMode playMode = AudioController.getInstance().getAudioMode();
        modeButton.setImageResource(PlayModeUtil.getModeIcon(playMode));
        // The random icon is tinted full-alpha white when the mode is random and a lower-alpha
        // white otherwise.
        randomButton.setImageDrawable(PlayModeUtil.getRandomDrawable(this, playMode.isRandom() ? 0xffffffff : 0x80ffffff));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean apply(Theme theme, Object tag, View view) {

        // Each handled tag returns true; unknown tags return false without deferring to the base
        // apply.
        if ("seekBar".equals(tag)) {
            SeekBar seekBar = (SeekBar) view;
            seekBar.setThumbColor(theme.getThemeColor());
            seekBar.setProgressDrawable(DrawableUtils.createProgressDrawable(theme.isLightTheme() ? 0x26000000 : 0x80ffffff, theme.getThemeColor(), 20));
            return true;
        } else if ("playPauseButton".equals(tag)) {
            ViewUtils.setBackground(view, DrawableUtils.createSelectorDrawable(theme.getThemeColor(), 0x26ffffff));
            return true;
        } else if ("playFavorite".equals(tag)) {
            ViewUtils.setBackground(view, DrawableUtils.createSelectorDrawable(Color.TRANSPARENT, 0x1affffff));
            ((ImageView) view).setImageDrawable(ColorUtils.createStateDrawable(this, new int[]{R.drawable.vector_favourite_default_drive, R.drawable.vector_favourite_select_drive}));
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createColorStateList(0xffffffff, 0xffff5a5a));
            return true;
        } else if ("controlButton".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getIconColor()));
            ViewUtils.setBackground(view, DrawableUtils.createSelectorDrawable(Color.TRANSPARENT, theme.getPressedColor()));
            return true;
        } else if ("imageButton".equals(tag)) {
            ViewUtils.setBackground(view, DrawableUtils.createSelectorDrawable(Color.TRANSPARENT, theme.getPressedColor()));
            return true;
        } else if ("previousView".equals(tag) || "nextView".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getIconColor()));
            ViewUtils.setBackground(view, DrawableUtils.createSelectorDrawable(theme.isLightTheme() ? 0x1a000000 : 0x1affffff, theme.getPressedColor()));
            return true;
        }
        return false;
    }

    @Override
    public void onMusicChanged(Music music) {
        // The old value is compared before currentMusic is overwritten. Only a different track
        // resets the bar and elapsed time to 0, so repeat calls for the same track keep the shown
        // position.
        boolean sameMusic = StringUtils.isEqual(currentMusic, music);
        currentMusic = music;
        // music must be non-null, as it is dereferenced with no check.
        favoriteButton.setSelected(music.isLiked());
        if (!sameMusic) {
            progressBar.setProgress(0);
            currentTimeText.setText(MusicUtils.formatTime(0L));
        }
        // getDuration feeds both the total-time label and the seek max, so the two stay in
        // step.
        totalTimeText.setText(MusicUtils.formatTime(music.getDuration()));
        // The duration is cast to int for the bar's max.
        progressBar.setMax((int) music.getDuration());
        // Seeking is disabled for a track whose id is -1.
        progressBar.setEnabled(music.getId() != -1);
        // The pager update runs as a named task through executeTask rather than inline.
        executeTask(new BackgroundTasks.NamedTask("updateMusic") {
            @Override
            public void run() {
                musicInfoPager.setCurrentMusic(music);
            }
        }, true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release, the bar snaps to the controller's actual position, because updates were
        // skipped while it was pressed.
        onMusicProgressChanged(AudioController.getInstance().getPlayingPosition());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user-flagged changes seek, so progress set by onMusicProgressChanged does not call
        // seekTo.
        if (fromUser) {
            AudioController.getInstance().seekTo(progress, false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.drive_mode_close) {
            onBackPressed();
        } else if (id == R.id.drive_mode_queue) {
            ActivityMusicQueue.launch(this);
        } else if (id == R.id.drive_mode_previous) {
            AudioController.getInstance().previous();
        } else if (id == R.id.drive_mode_play_pause) {
            AudioController.getInstance().playOrPause();
        } else if (id == R.id.drive_mode_next) {
            AudioController.getInstance().next();
        } else if (id == R.id.drive_mode_favorite) {
            // The pulse animation plays only when toggleFavorite returns true.
            if (AudioController.getInstance().toggleFavorite(currentMusic)) PulseAnimator.getInstance().pulse(v);
        } else if (id == R.id.drive_mode) {
            // The mode button sets whatever PlayModeUtil.nextMode() returns, while the random
            // button below asks the controller to cycle.
            AudioController.getInstance().setAudioMode(PlayModeUtil.nextMode());
        } else if (id == R.id.drive_mode_random) {
            AudioController.getInstance().cycleAudioMode();
        } else if (id == R.id.drive_mode_backward) {
            // Forward and backward seek by the offsets MusicUtils provides.
            AudioController.getInstance().seekBy(MusicUtils.getBackwardOffset(), false);
        } else if (id == R.id.drive_mode_forward) {
            AudioController.getInstance().seekBy(MusicUtils.getForwardOffset(), false);
        }
    }

    @Override
    public void onDataChanged(Object event) {
        super.onDataChanged(event);
        // A QueueChangeEvent also refreshes the pager, on top of the base handling.
        if (event instanceof QueueChangeEvent) {
            onMusicListChanged();
        }
    }

    @Override
    public void onMusicListChanged() {
        super.onMusicListChanged();
        // The pager rebuild runs as its own named task.
        executeTask(new BackgroundTasks.NamedTask("updateMusicList") {
            @Override
            public void run() {
                musicInfoPager.updateMusics();
            }
        }, true);
    }

    @Override
    public void onMusicProgressChanged(int time) {
        currentTimeText.setText(MusicUtils.formatTime(time));
        // While the user holds the bar, only the time label follows playback, so the drag position
        // isn't overwritten.
        if (!progressBar.isPressed()) {
            progressBar.setProgress(time);
        }
    }
}
