package player2;

/**
 * Plain calls on the music player for the app's shell: stop playing, and free the player when
 * the app shuts down.
 */
public class PlayerHelper {
    private static final PlayerHelper INSTANCE = new PlayerHelper();

    private PlayerHelper() {
    }

    public static PlayerHelper getInstance() {
        return INSTANCE;
    }

    public void stop() {
        AudioController.getInstance().pause();
    }

    /**
     * Releases the engine; the next play prepares the track again.
     */
    public void release() {
        AudioController.getInstance().player.release();
    }
}
