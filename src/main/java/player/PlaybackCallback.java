package player;

import com.prisario.music.entity.Music;

/**
 * What BassPlayer reports on the main thread: the play state, the progress, the end of a track
 * and a failed track.
 */
public interface PlaybackCallback {
    void onPlayStateChanged(boolean isPlaying);

    /**
     * The playing position and the duration, in milliseconds.
     */
    void onEqualizerChanged(int position, int duration);

    void onPlayerEvent(CompleteInfo info);

    void onCurrentMusicChanged(Music music);
}
