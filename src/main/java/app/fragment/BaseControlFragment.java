package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.ActivityMusicQueue;
import com.prisario.music.entity.Music;

import app.dialogs.BaseMusicFragment;
import mediaplayer.mp3.audio.musicplayer.R;
import player2.AudioController;

/**
 * The full playback controls: cover, title and artist of the playing song, and the previous,
 * play/pause, next, favourite and queue buttons. Subclasses set the buttons' icons and the
 * favourite and queue actions, and bind the song.
 */
public abstract class BaseControlFragment extends BaseMusicFragment implements View.OnClickListener {

    protected ImageView coverView;
    protected TextView titleView;
    protected TextView artistView;
    protected ImageView previousButton;
    protected ImageView playPauseButton;
    protected ImageView nextButton;
    protected ImageView favoriteButton;
    protected ImageView queueButton;
    protected Music currentMusic;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sliding_control;
    }

    /** Sets the buttons' icons and the favourite and queue actions. */
    protected abstract void setupButtons();

    /** Shows the song on the views beside the title and artist; music is not null. */
    protected abstract void bindMusic(Music music);

    @Override
    public void onViewCreated(View view, LayoutInflater inflater, Bundle bundle) {
        coverView = view.findViewById(R.id.control_cover);
        titleView = view.findViewById(R.id.control_title);
        artistView = view.findViewById(R.id.control_artist);
        previousButton = view.findViewById(R.id.control_previous);
        playPauseButton = view.findViewById(R.id.control_play_pause);
        nextButton = view.findViewById(R.id.control_next);
        favoriteButton = view.findViewById(R.id.control_favorite);
        queueButton = view.findViewById(R.id.control_queue);
        previousButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        setupButtons();
        playPauseButton.setSelected(AudioController.getInstance().isPlaying());
    }

    @Override
    public void onClick(View v) {
        if (v == previousButton) {
            AudioController.getInstance().previous();
        } else if (v == playPauseButton) {
            AudioController.getInstance().playOrPause();
        } else if (v == nextButton) {
            AudioController.getInstance().next();
        }
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        if (music == null || titleView == null) {
            return;
        }
        currentMusic = music;
        titleView.setText(music.getTitle());
        artistView.setText(music.getArtist());
        bindMusic(music);
    }

    @Override
    public void onPlayStateChanged(int state) {
        super.onPlayStateChanged(state);
        if (playPauseButton != null) {
            playPauseButton.setSelected(AudioController.getInstance().isPlaying());
        }
    }

    /** On the queue screen the queue button closes the queue again. */
    protected void toggleQueue() {
        if (activity instanceof ActivityMusicQueue) {
            activity.onBackPressed();
        }
    }
}
