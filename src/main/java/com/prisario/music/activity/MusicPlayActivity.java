/*
 * Builds the now-playing views in initContent and then keeps them in step through the player
 * callbacks and events. onMusicUpdated redraws the song's texts, the bar's range and the lyric.
 * onMusicProgressChanged moves the time, the bar and the lyric line, and onPlayModeChanged redraws
 * both mode icons. The bar works both ways: a drag seeks the player, and letting go redraws the
 * bar from the player's position. currentMusic holds the song last shown; it decides when progress
 * resets and is the song the favourite button toggles. The lyric scroller is told whenever the
 * screen shows or hides.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import app.helpers.MusicPreferences;
import app.helpers.PulseAnimator;
import app.lyric.LyricAutoScroller;
import app.lyric.LyricLoader;
import app.ui.empty.PlayPagerController;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.viewpager.ViewPager;

import event.LyricOptionsEvent;
import event.QueueChangeEvent;

import mediaplayer.mp3.audio.musicplayer.R;

import mode.PlayMode;
import mode.PlayModeUtil;

import player2.AudioController;
import player2.MusicUtils;

import theme.ThemeManager;

import util.StringUtils;

/**
 * The now-playing screen that the mini player and the song lists open: the queue's covers in a
 * pager (swiping plays the song swiped to), title and artist, the lyric at the playing line,
 * progress with the played and total time, and the controls. Every action goes through
 * AudioController, and its callbacks keep the views current.
 */
public class MusicPlayActivity extends BaseActivity implements View.OnClickListener, SeekBar.SeekBarChangeListener {

    private PlayPagerController pagerController;
    private TextView titleText;
    private TextView artistText;
    private LyricView lyricView;
    private LyricAutoScroller lyricScroller;
    private SeekBar progressBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private ImageView playPauseButton;
    private ImageView modeButton;
    private ImageView randomButton;
    private ImageView favoriteButton;
    /**
     * The song last passed to onMusicUpdated, and null until then. It decides whether a notice
     * brings a new song, and it is the song that the favourite button toggles.
     */
    private Music currentMusic;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_play;
    }

    @Override
    protected void initContent(View view, Bundle savedInstanceState) {
        titleText = view.findViewById(R.id.music_play_title);
        artistText = view.findViewById(R.id.music_play_artist);
        currentTimeText = view.findViewById(R.id.music_play_curr_time);
        totalTimeText = view.findViewById(R.id.music_play_total_time);
        progressBar = view.findViewById(R.id.music_play_progress);
        progressBar.setOnSeekBarChangeListener(this);
        playPauseButton = view.findViewById(R.id.music_play_play_pause);
        modeButton = view.findViewById(R.id.music_play_mode);
        randomButton = view.findViewById(R.id.music_play_random);
        favoriteButton = view.findViewById(R.id.music_play_favorite);
        playPauseButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        randomButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        view.findViewById(R.id.music_play_back).setOnClickListener(this);
        view.findViewById(R.id.music_play_queue).setOnClickListener(this);
        view.findViewById(R.id.music_play_previous).setOnClickListener(this);
        view.findViewById(R.id.music_play_next).setOnClickListener(this);

        pagerController = new PlayPagerController(this, (ViewPager) view.findViewById(R.id.music_play_pager));
        lyricView = view.findViewById(R.id.music_play_lrc);
        // Size and colour are read from MusicPreferences here. They are read again whenever a
        // LyricOptionsEvent reports that one of them changed.
        lyricView.setTextSize(MusicPreferences.getInstance().getLyricTextSize());
        lyricView.setCurrentTextColor(MusicPreferences.getInstance().getLyricColor());
        lyricScroller = new LyricAutoScroller(this, lyricView);
        // A tap on the lyric opens the lyric screen.
        lyricView.setOnClickListener(v -> startActivity(new android.content.Intent(this, MusicLyricActivity.class)));

        // The pager gets the queue in onInitData, which runs right after this.
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        // Play state and mode are read from the player now, so the buttons match it before any
        // callback arrives.
        onPlayStateChanged(AudioController.getInstance().isPlaying());
        onPlayModeChanged();
        // Last, because onMusicChanged sets the max and may reset the progress to 0.
        onMusicProgressChanged(AudioController.getInstance().getPlayingPosition());
    }

    /**
     * The queue changed (AudioController's list notice); also runs once the screen is created.
     */
    @Override
    public void onInitData() {
        super.onInitData();
        pagerController.reloadMusicList();
    }

    @Override
    public void onMusicUpdated(Music music) {
        // Progress resets only for another song, so a repeated notice keeps the position.
        boolean sameMusic = StringUtils.isEqual(currentMusic, music);
        currentMusic = music;
        titleText.setText(music.getTitle());
        artistText.setText(music.getArtist());
        favoriteButton.setSelected(music.isLiked());
        // The bar's range is the song's duration cast to int. Progress values and seek targets use
        // this same unit, which formatTime also shows.
        progressBar.setMax((int) music.getDuration());
        // Dragging is possible only for a song that has an id.
        progressBar.setEnabled(music.hasId());
        totalTimeText.setText(MusicUtils.formatTime(music.getDuration()));
        // For example, a change from a song shown at 42000 to another song puts the bar at 0 at
        // once, while a repeated notice for the first song leaves 42000 in place.
        if (!sameMusic) {
            progressBar.setProgress(0);
            currentTimeText.setText(MusicUtils.formatTime(0L));
        }
        pagerController.setCurrentMusic(music);
        lyricView.setTimeOffset(music.getSourceType());
        // The lyric is loaded again on every notice, even for the same song.
        LyricLoader.loadLyric(lyricView, music);
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        playPauseButton.setSelected(playing);
        lyricScroller.setUserIdle(playing);
    }

    /**
     * A change of play mode reaches the listeners as a list notice.
     */
    @Override
    public void onMusicListChanged() {
        super.onMusicListChanged();
        onPlayModeChanged();
    }

    @Override
    public void onPlayModeChanged() {
        PlayMode playMode = AudioController.getInstance().getAudioMode();
        // Both icons come from the one mode: the mode button shows that mode's icon, and the
        // shuffle button's tint follows playMode.isShuffle().
        modeButton.setImageResource(PlayModeUtil.getModeIcon(playMode));
        // The shuffle icon in the theme's icon colour when on, at half its alpha when off.
        int color = ThemeManager.getInstance().getCurrentTheme().getIconColor();
        randomButton.setImageDrawable(PlayModeUtil.getModeDrawable(this,
                playMode.isShuffle() ? color : ColorUtils.setAlphaComponent(color, 0x80)));
    }

    @Override
    public void onMusicProgressChanged(int time) {
        currentTimeText.setText(MusicUtils.formatTime(time));
        // The thumb stays under the finger while the bar is pressed.
        if (!progressBar.isPressed()) {
            progressBar.setProgress(time);
        }
        // The lyric keeps following the time even while the bar is held.
        lyricView.setCurrentTime(time);
    }

    @Override
    public void onEventReceived(Object event) {
        super.onEventReceived(event);
        if (event instanceof QueueChangeEvent) {
            // A queue change refills the pager, as the list notice does through onInitData.
            pagerController.reloadMusicList();
        } else if (event instanceof LyricOptionsEvent) {
            LyricOptionsEvent options = (LyricOptionsEvent) event;
            if (options.isTextSizeChanged()) {
                lyricView.setTextSize(MusicPreferences.getInstance().getLyricTextSize());
            }
            if (options.isColorChanged()) {
                lyricView.setCurrentTextColor(MusicPreferences.getInstance().getLyricColor());
            }
            // The scroller gets every options event, whatever changed.
            lyricScroller.onSettingsChanged(options);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.music_play_back) {
            onBackPressed();
        } else if (id == R.id.music_play_queue) {
            ActivityMusicQueue.launch(this);
        } else if (id == R.id.music_play_previous) {
            AudioController.getInstance().previous();
        } else if (id == R.id.music_play_play_pause) {
            AudioController.getInstance().playOrPause();
        } else if (id == R.id.music_play_next) {
            AudioController.getInstance().next();
        } else if (id == R.id.music_play_mode) {
            // The mode button steps to PlayModeUtil's next mode, while the shuffle button goes
            // through cycleAudioMode instead.
            AudioController.getInstance().setAudioMode(PlayModeUtil.getNextMode());
        } else if (id == R.id.music_play_random) {
            AudioController.getInstance().cycleAudioMode();
        } else if (id == R.id.music_play_favorite) {
            // The heart's selected state is not changed here; only onMusicUpdated sets it, from
            // music.isLiked().
            if (AudioController.getInstance().toggleFavorite(currentMusic)) {
                PulseAnimator.getInstance().pulse(v);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags seek; the bar's own updates from playback must not.
        if (fromUser) {
            // progress is in the bar's unit, the song's duration, and goes straight to seekTo.
            AudioController.getInstance().seekTo(progress, false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // While the bar was pressed, onMusicProgressChanged left the thumb alone. On release the
        // thumb is set from the player's actual position, which replaces wherever the finger left
        // it.
        onMusicProgressChanged(AudioController.getInstance().getPlayingPosition());
    }

    @Override
    protected void onResume() {
        super.onResume();
        lyricScroller.setActivityVisible(true);
        lyricScroller.setFragmentVisible(true);
        // Coming back to the screen redraws the time, the bar and the lyric from the player's
        // position without waiting for the next progress call.
        onMusicProgressChanged(AudioController.getInstance().getPlayingPosition());
    }

    @Override
    protected void onPause() {
        // Visibility is switched off in the reverse order of onResume, before the base class
        // pauses.
        lyricScroller.setFragmentVisible(false);
        lyricScroller.setActivityVisible(false);
        super.onPause();
    }
}
