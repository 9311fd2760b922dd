package playback;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import player2.SleepTimerManager;
import preference.SharedPreferenceHolder;

/**
 * The video player's sleep timer, on the app's one timer (SleepTimerManager): when the chosen
 * minutes are over the video pauses. Listeners hear the timer's state (SleepTimerManager's types)
 * and the milliseconds left on every tick.
 */
public final class SleepTimer {

    public interface Listener {
        void onPlayerUpdate(int timerType, long remainingMillis);
    }

    private static final SleepTimer INSTANCE = new SleepTimer();

    private final SharedPreferenceHolder preferences = new SharedPreferenceHolder("video_sleep_timer");
    private final Map<Listener, SleepTimerManager.Listener> listeners = new HashMap<>();

    private SleepTimer() {
    }

    public static SleepTimer getInstance() {
        return INSTANCE;
    }

    /** Starts the timer for minutes, remembered as the next default. */
    public void start(Context context, int minutes) {
        preferences.putInt("minutes", minutes);
        SleepTimerManager.getInstance().start(context, minutes, TimeUnit.MINUTES, new Runnable() {
            @Override
            public void run() {
                PlaybackController.getInstance().pause();
            }
        });
    }

    /** The minutes chosen last. */
    public int getDuration() {
        return preferences.getInt("minutes", 30);
    }

    /** The minutes left, 0 when the timer is off. */
    public int getMinutes() {
        return SleepTimerManager.getInstance().getRemainingMinutes();
    }

    public void addListener(final Listener listener) {
        if (listeners.containsKey(listener)) {
            return;
        }
        SleepTimerManager.Listener bridge = new SleepTimerManager.Listener() {
            @Override
            public void onTimerEvent(int event, long remainingMillis) {
                listener.onPlayerUpdate(event, remainingMillis);
            }
        };
        listeners.put(listener, bridge);
        SleepTimerManager.getInstance().addListener(bridge);
    }

    public void removeListener(Listener listener) {
        SleepTimerManager.Listener bridge = listeners.remove(listener);
        if (bridge != null) {
            SleepTimerManager.getInstance().removeListener(bridge);
        }
    }
}
