/*
 * Runs the lock-screen player on top of BaseLockActivity: a clock, title, cover, progress bar and
 * two lyric views, with controls that forward to AudioController. The callbacks onMusicUpdated,
 * onPlayStateChanged, onMusicProgressChanged and onPlayModeChanged refresh the views, and
 * initViews calls each of them once so the screen starts with the current state. Dragging the seek
 * bar blocks the drag-to-dismiss layout, and a completed slide ends the activity. startLockScreen
 * launches the screen from any context.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.dialog.LockScreenQueueDialog;
import app.helpers.MusicPreferences;
import app.helpers.PulseAnimator;
import app.art.ImageLoader;
import app.lyric.LyricAutoScroller;

import com.prisario.music.entity.Music;
import com.prisario.music.model.lock.DragDismissLayout;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.SeekBar;
import com.lb.library.ActivityTracker;
import com.lb.library.AndroidUtil;

import menu.MoreMenu;

import mode.PlayMode;
import mode.PlayModeUtil;

import theme.ThemeManager;

import player2.AudioController;
import player2.MusicUtils;

import image.ImageBinder;

import util.StringUtils;
import util.ViewUtils;

import mediaplayer.mp3.audio.musicplayer.R;

public class LockActivity extends BaseLockActivity implements View.OnClickListener, SeekBar.SeekBarChangeListener {

    private ViewFlipper viewFlipper;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar progressBar;
    private ImageView albumImage;
    private TextView dateText;
    private TextView timeText;
    private TextView titleText;
    private TextView artistText;
    private ImageView randomButton;
    private ImageView skinButton;
    private LyricView lyricView;
    private LyricView fullLyricView;
    private ImageView playPauseButton;
    private ImageView favouriteButton;
    private ImageView modeButton;
    private View line;
    private DragDismissLayout dragLayout;

    /**
     * Both lyric views take the current-line colour stored in preferences; before initViews has
     * run nothing is applied.
     */
    private void applyLyricColor() {
        if (lyricView != null) {
            lyricView.setCurrentTextColor(MusicPreferences.getInstance().getLyricColor());
            fullLyricView.setCurrentTextColor(MusicPreferences.getInstance().getLyricColor());
        }
    }

    /**
     * NEW_TASK lets a context that is not an activity start the screen, and EXCLUDE_FROM_RECENTS
     * keeps it out of the recent list; if the start throws, it retries from the top context
     * tracked by ActivityTracker, and if there is none nothing starts.
     */
    public static void startLockScreen(Context context) {
        Intent intent = new Intent(context, LockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Context viewContext = ActivityTracker.getInstance().getTopContext();
            if (viewContext != null) {
                viewContext.startActivity(intent);
            }
        }
    }

    /**
     * The music last shown, compared in onMusicUpdated to detect a track change.
     */
    private Music currentMusic;

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releases the block set in onStartTrackingTouch.
        setDisallowDragDismiss(false);
    }

    @Override
    protected int getClockType() {
        return MusicPreferences.getInstance().getLockTimeFormat();
    }

    @Override
    public void updateTime(String date, String time) {
        dateText.setText(date);
        timeText.setText(time);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        viewFlipper = findViewById(R.id.lock_play_view_flipper);
        viewFlipper.setOnClickListener(this);

        currentTimeText = findViewById(R.id.lock_curr_time);
        totalTimeText = findViewById(R.id.lock_total_time);
        progressBar = findViewById(R.id.lock_progress);
        progressBar.setOnSeekBarChangeListener(this);
        albumImage = findViewById(R.id.lock_play_album);
        timeText = findViewById(R.id.lock_time);
        dateText = findViewById(R.id.lock_date);
        titleText = findViewById(R.id.lock_play_title);
        artistText = findViewById(R.id.lock_play_artist);
        randomButton = findViewById(R.id.lock_play_random);
        skinButton = view.findViewById(R.id.lock_play_skin);
        line = findViewById(R.id.lock_line);

        playPauseButton = findViewById(R.id.control_play_pause);
        favouriteButton = findViewById(R.id.lock_play_favourite);
        modeButton = findViewById(R.id.control_mode);

        playPauseButton.setOnClickListener(this);
        favouriteButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        randomButton.setOnClickListener(this);

        findViewById(R.id.control_previous).setOnClickListener(this);
        findViewById(R.id.control_next).setOnClickListener(this);
        findViewById(R.id.lock_more).setOnClickListener(this);
        findViewById(R.id.lock_play_queue).setOnClickListener(this);

        lyricView = view.findViewById(R.id.lock_play_lrc);

        fullLyricView = findViewById(R.id.lock_play_lrc_full);
        fullLyricView.setTextSize(MusicPreferences.getInstance().getLyricTextSize());
        fullLyricView.setOnClickListener(this);
        lockController = new LyricAutoScroller(this, fullLyricView);
        dragLayout = findViewById(R.id.pull);
        // When a slide completes, the dragged view is hidden and the activity ended.
        dragLayout.setOnSlideCompleteListener(new DragDismissLayout.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(View view) {
                view.setVisibility(View.GONE);
                AndroidUtil.end(LockActivity.this);
            }
        });
        // These calls must run after every view lookup above, because each callback writes to
        // those fields.
        onMusicUpdated(AudioController.getInstance().getCurrentMusic());
        onPlayStateChanged(AudioController.getInstance().isPlaying());
        onMusicProgressChanged(AudioController.getInstance().getPlayingPosition());
        onPlayModeChanged();
        applyLyricColor();
    }

    /**
     * While true, the drag layout does not intercept touches, so a seek-bar drag is not taken for
     * a dismiss slide; before initViews it does nothing.
     */
    public void setDisallowDragDismiss(boolean disallow) {
        if (dragLayout != null) {
            dragLayout.setDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock;
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        playPauseButton.setSelected(playing);
    }

    @Override
    public void onPlayModeChanged() {
        PlayMode playMode = AudioController.getInstance().getAudioMode();
        // The random button is drawn full white when the play mode is active and half transparent
        // otherwise.
        randomButton.setImageDrawable(PlayModeUtil.getModeDrawable(this, playMode.isActive() ? 0xFFFFFFFF : 0x80FFFFFF));
        modeButton.setImageResource(PlayModeUtil.getModeIcon(playMode));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        setDisallowDragDismiss(true);
    }

    @Override
    public void onMusicUpdated(Music music) {
        // The progress reset below happens only when the new music differs from currentMusic, so
        // an update for the same track keeps the shown position.
        boolean isMusicChange = !StringUtils.isSame(music, currentMusic);
        currentMusic = music;
        titleText.setText(music.getTitle());
        artistText.setText(music.getArtist());
        // Seeking is enabled only for music that has an id.
        progressBar.setEnabled(music.hasId());
        // getDuration() supplies both the seek bar max and the total time text, so progress is
        // in the same unit as playTime in onMusicProgressChanged.
        progressBar.setMax((int) music.getDuration());
        totalTimeText.setText(MusicUtils.formatTime(music.getDuration()));
        favouriteButton.setSelected(music.isLiked());
        if (isMusicChange) {
            progressBar.setProgress(0);
            currentTimeText.setText(MusicUtils.formatTime(0));
        }
        ImageLoader.loadMusicCover(albumImage, music, R.drawable.vector_play_music_default);
        loadLockLyric(lyricView,music,true);
        loadLockLyric(fullLyricView,music,false);
        // With the default value 1 the background comes from the music; any other value uses the
        // theme's lock background.
        if (MusicPreferences.getInstance().getInt("lock_background", 1) == 1) {
            ImageLoader.loadMusicBackground(skinButton, music, R.drawable.default_lock);
        } else {
            ImageBinder.bindBackground(skinButton, ThemeManager.getInstance().getTheme().getLockBackground());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek. setProgress calls from onMusicProgressChanged also reach this method and
        // must not seek.
        if (fromUser) {
            AudioController.getInstance().seekTo(progress, false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.control_previous) {
            AudioController.getInstance().previous();
        } else if (id == R.id.control_play_pause) {
            AudioController.getInstance().playOrPause();
        } else if (id == R.id.control_next) {
            AudioController.getInstance().next();
        } else if (id == R.id.lock_play_favourite) {
            // The pulse plays only when toggleFavorite returns true.
            if (AudioController.getInstance().toggleFavorite(AudioController.getInstance().getCurrentMusic())) {
                PulseAnimator.getInstance().pulse(v);
            }
        } else if (id == R.id.control_mode) {
            // The mode button sets the mode given by PlayModeUtil, while the random button below
            // asks the controller to cycle the mode.
            AudioController.getInstance().setAudioMode(PlayModeUtil.getNextMode());
        } else if (id == R.id.lock_more) {
            new MoreMenu(this).show(v);
        } else if (id == R.id.lock_play_random) {
            AudioController.getInstance().cycleAudioMode();
        } else if (id == R.id.lock_play_queue) {
            LockScreenQueueDialog.newInstance().show(getSupportFragmentManager(), null);

        } else if (id == R.id.lock_play_view_flipper || id == R.id.lock_play_lrc_full) {
            // Flips between the two flipper children, 0 to 1 and 1 to 0; the small lyric view is
            // shown only while child 1 is displayed.
            int i = (viewFlipper.getDisplayedChild() + 1) % 2;
            viewFlipper.setDisplayedChild(i);
            ViewUtils.setVisible(lyricView, i != 0);
        }
    }

    /**
     * The lyric views follow every update, but the bar is left alone while pressed so updates do
     * not pull against a drag; the time text still updates.
     */
    @Override
    public void onMusicProgressChanged(int playTime) {
        if (lyricView != null) {
            lyricView.setCurrentTime(playTime);
            fullLyricView.setCurrentTime(playTime);
        }
        if (!progressBar.isPressed()) {
            progressBar.setProgress(playTime);
        }
        currentTimeText.setText(MusicUtils.formatTime(playTime));
    }
}
