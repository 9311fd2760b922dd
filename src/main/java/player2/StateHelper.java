package player2;

import util.MainThread;

/**
 * Keeps the player in step with the queue after the queue was edited: reset hands the current
 * song to the player's preload again, once the edit that called it has finished.
 */
class StateHelper {
    private final Runnable resync = new Runnable() {
        @Override
        public void run() {
            AudioController.getInstance().collectCurrentMusic();
        }
    };

    void reset() {
        MainThread.get().removeCallbacks(resync);
        MainThread.get().post(resync);
    }
}
