/*
 * Value holder for the end of a track. BassPlayer.onPlayCompleted builds one through create and
 * sends it to the callback through MSG_COMPLETE.
 */
package player;

import com.prisario.music.entity.Music;

public class CompleteInfo {
    private boolean playingWhenComplete;
    private boolean fullyPlayed;
    private boolean interrupted;
    private int error;
    private Music music;

    /**
     * The three booleans are positional and unlabeled at the call site, so callers must pass them
     * in the order shown.
     */
    public static CompleteInfo create(Music music, boolean isPlayingWhenComplete, boolean isFullyPlayed, boolean isInterrupted, int errorCode) {
        CompleteInfo musicCompleteInfo = new CompleteInfo();
        musicCompleteInfo.setPlayingWhenComplete(isPlayingWhenComplete);
        musicCompleteInfo.setError(errorCode);
        musicCompleteInfo.setMusic(music);
        musicCompleteInfo.setFullyPlayed(isFullyPlayed);
        musicCompleteInfo.setInterrupted(isInterrupted);
        return musicCompleteInfo;
    }

    public int getError() {
        return error;
    }

    public Music getMusic() {
        return music;
    }

    public boolean isFullyPlayed() {
        return fullyPlayed;
    }

    /**
     * Any nonzero code counts as an error, including negative ones.
     */
    public boolean hasError() {
        return error != 0;
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    public boolean isPlayingWhenComplete() {
        return playingWhenComplete;
    }

    public void setFullyPlayed(boolean fullyPlayed) {
        this.fullyPlayed = fullyPlayed;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public void setPlayingWhenComplete(boolean playingWhenComplete) {
        this.playingWhenComplete = playingWhenComplete;
    }

    /**
     * Reads music.getPath(), so music must be set; the fullyPlayed and interrupted fields are left
     * out.
     */
    @Override
    public String toString() {
        return "CompleteInfo{" +
                "isPlayingWhenComplete=" + playingWhenComplete +
                ", error=" + error +
                ", mMusic=" + music.getPath() +
                '}';
    }
}
