package player;

import com.prisario.music.entity.Music;

/**
 * What the engine reports to BassPlayer, on the player thread.
 */
public interface PlaybackListener {
    void onPlayingChanged(boolean playing);

    void onPlayCompleted(Music music, int errorCode);

    void onPlayError(Music music, int errorCode);

    void onMusicPrepared(Music music);
}
