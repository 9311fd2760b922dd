package playback;

import player2.AudioController;

/**
 * Run once when the first full-screen music screen of a visit shows (PlaybackStartListener):
 * brings the music player up, so the queue saved at the last run is restored, paused at its
 * position, before the user asks to play.
 */
public class AutoPlayManager {
    private static final AutoPlayManager INSTANCE = new AutoPlayManager();

    private AutoPlayManager() {
    }

    public static AutoPlayManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        AudioController.getInstance();
    }
}
