package playback;

/**
 * The player engine's replay-gain mode: 0 none, 1 track, 2 album. Answers whether it changed.
 */
public interface AudioPlayer {

    boolean setReplayGainMode(int mode);
}
