package player;

import com.prisario.music.entity.Music;

/**
 * BassPlayer's view of the current track, kept on the caller's thread: the track, a seek target
 * not yet applied (-1 when none), whether a start is under way, and the last error. reset ends a
 * start and forgets the error; the track and seek target stay.
 */
public class PlaybackState {
    private volatile Music music;
    private volatile int seekPosition = -1;
    private volatile boolean starting;
    private volatile int error;

    public Music getMusic() {
        return music;
    }

    /**
     * A new track starts with no seek target and no error.
     */
    public void setMusic(Music music) {
        this.music = music;
        this.seekPosition = -1;
        this.starting = true;
        this.error = 0;
    }

    public int getSeekPosition() {
        return seekPosition;
    }

    public void setSeekPosition(int seekPosition) {
        this.seekPosition = seekPosition;
    }

    public boolean isStarting() {
        return starting;
    }

    public void setStarting(boolean starting) {
        this.starting = starting;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void reset() {
        starting = false;
        error = 0;
    }
}
