/*
 * Shows full-screen lyrics for one track with its title and artist, and follows playback. A
 * LyricAutoScroller drives the LyricView: its visibility flag follows onResume and onPause, and
 * setControllerEnabled passes it the user-idle state. showMusic loads a track's lyrics,
 * setCurrentTime moves the view to a playback time, and onEvent reapplies display options or the
 * time offset. Tapping the lyrics or the back button calls goBack.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.dialogs.BaseMusicFragment;
import app.helpers.MusicPreferences;
import app.lyric.LyricAutoScroller;
import app.lyric.LyricLoader;
import app.lyric.MusicHolder;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;

import event.LyricOptionsEvent;

import lyric3.ViewClickHandler;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.AudioController;

import util.StringUtils;

public class LyricFragment extends BaseMusicFragment {

    private LyricView lyricView;
    private TextView titleView;
    private TextView artistView;
    private LyricAutoScroller lyricController;
    private Music currentMusic;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_full_lyric;
    }

    @Override
    protected void onViewCreated(View root, LayoutInflater inflater, Bundle savedInstanceState) {
        root.findViewById(R.id.full_lyric_back).setOnClickListener(v -> goBack());
        titleView = root.findViewById(R.id.full_lyric_title);
        artistView = root.findViewById(R.id.full_lyric_artist);
        lyricView = root.findViewById(R.id.full_lyric_view);

        lyricView.setOnClickListener(new ViewClickHandler() {
            @Override
            protected void onViewClick(View v) {
                goBack();
            }
        });
        // The controller must exist before setControllerEnabled and applyLyricOptions below use
        // it.
        lyricController = new LyricAutoScroller((BaseActivity) activity, lyricView);
        lyricController.setActivityVisible(true);
        // Starts with whether audio is playing as the controller's idle state.
        setControllerEnabled(AudioController.getInstance().isPlaying());
        // An event built here makes the saved options reach the view and the controller as soon as
        // the screen opens.
        applyLyricOptions(new LyricOptionsEvent(true, true, false, true, true));
    }

    /**
     * Each flag that is set reloads its setting from MusicPreferences into the view. The
     * controller is told about every event, whatever its flags.
     */
    public void applyLyricOptions(LyricOptionsEvent event) {
        if (lyricView != null) {
            if (event.isTextSizeChanged()) {
                lyricView.setTextSize(MusicPreferences.getInstance().getLyricTextSize());
            }
            if (event.isColorChanged()) {
                lyricView.setCurrentTextColor(MusicPreferences.getInstance().getLyricColor());
            }
            if (event.isAlignChanged()) {
                int align = MusicPreferences.getInstance().getInt("lyric_align", 0);
                lyricView.setTextAlign(align);
            }
            if (event.isStyleChanged()) {
                int style = MusicPreferences.getInstance().getInt("lyric_style", 0);
                lyricView.setTextTypeface(style);
            }
        }
        if (lyricController != null) {
            lyricController.onSettingsChanged(event);
        }
    }

    @Override
    public void setControllerEnabled(boolean idle) {
        lyricController.setUserIdle(idle);
    }

    @Override
    public void showMusic(final Music music) {
        currentMusic = music;
        // The track's source type sets the lyric time offset before its lyrics load.
        lyricView.setTimeOffset(music.getSourceType());
        titleView.setText(music.getTitle());
        artistView.setText(music.getArtist());
        LyricLoader.loadLyric(lyricView, music);
    }

    @Override
    public void onPause() {
        super.onPause();
        lyricController.setFragmentVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        lyricController.setFragmentVisible(true);
        // Syncs the lyrics to the current playing position, which may have moved while paused.
        setCurrentTime(AudioController.getInstance().getPlayingPosition());
    }

    @Override
    public void onEvent(Object object) {
        super.onEvent(object);
        if (object instanceof LyricOptionsEvent) {
            applyLyricOptions((LyricOptionsEvent) object);
        } else if (object instanceof MusicHolder) {
            Music music = ((MusicHolder) object).getMusic();
            // The time offset is only updated when the event's track equals the one shown.
            if (StringUtils.isEqual(currentMusic, music)) {
                lyricView.setTimeOffset(music.getSourceType());
            }
        }
    }

    @Override
    public void setCurrentTime(int time) {
        lyricView.setCurrentTime(time);
    }
}
