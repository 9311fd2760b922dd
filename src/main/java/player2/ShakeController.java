package player2;

import com.lb.library.ActivityTracker;

/**
 * "Shake to change song": while enabled, each shake of the phone skips to the next song.
 */
public class ShakeController {
    private static final ShakeController INSTANCE = new ShakeController();

    private final Runnable nextSong = new Runnable() {
        @Override
        public void run() {
            AudioController.getInstance().next();
        }
    };

    public static ShakeController getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        if (enabled) {
            ShakeDetector.getInstance().start(ActivityTracker.get().getContext(), nextSong);
        } else {
            ShakeDetector.getInstance().stop();
        }
    }
}
