package player2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.helpers.MusicPreferences;

/**
 * The music sleep timer. It counts down on the main thread and tells its listeners every second.
 * When the time is up, either the end action runs at once (after-timer operation 0 stops playing,
 * any other exits the player) and then the callback given to start is run, or, with "timer after
 * play" on and music playing, the player is told to end at the close of the current song
 * (AudioController.enableSleepClose), which then cancels this timer.
 * <p>
 * Timer types and event codes: 0 counting down, 1 waiting for the current song to end, 2 off.
 */
public class SleepTimerManager {
    public static final int TYPE_RUNNING = 0;
    public static final int TYPE_WAIT_SONG_END = 1;
    public static final int TYPE_OFF = 2;

    private static SleepTimerManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<SleepTimerListener> timerListeners = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private int type = TYPE_OFF;
    private long endTime;
    private Runnable callback;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long remaining = getSleepTimerTime();
            if (remaining > 0) {
                notifyListeners();
                handler.postDelayed(this, Math.min(1000L, remaining));
                return;
            }
            finish();
        }
    };

    private SleepTimerManager() {
    }

    public static synchronized SleepTimerManager getInstance() {
        if (instance == null) {
            instance = new SleepTimerManager();
        }
        return instance;
    }

    /**
     * Starts (or restarts) the timer for amount of unit; callback is run when it has ended.
     */
    public void start(Context context, long amount, TimeUnit unit, Runnable callback) {
        handler.removeCallbacks(tick);
        AudioController.getInstance().disableSleepClose();
        this.callback = callback;
        endTime = SystemClock.elapsedRealtime() + unit.toMillis(amount);
        type = TYPE_RUNNING;
        handler.post(tick);
    }

    private void finish() {
        handler.removeCallbacks(tick);
        if (MusicPreferences.getInstance().isTimerAfterPlay() && AudioController.getInstance().isPlaying()) {
            type = TYPE_WAIT_SONG_END;
            AudioController.getInstance().enableSleepClose();
            notifyListeners();
            return;
        }
        type = TYPE_OFF;
        Runnable action = callback;
        callback = null;
        notifyListeners();
        if (MusicPreferences.getInstance().getAfterTimerOperation() == 0) {
            AudioController.getInstance().pause();
        } else {
            AudioController.getInstance().stopAndExit(true);
        }
        if (action != null) {
            action.run();
        }
    }

    /**
     * Turns the timer off, including a wait for the end of the song.
     */
    public void cancel() {
        handler.removeCallbacks(tick);
        callback = null;
        boolean wasOn = type != TYPE_OFF;
        type = TYPE_OFF;
        AudioController.getInstance().disableSleepClose();
        if (wasOn) {
            notifyListeners();
        }
    }

    /**
     * A user's own play action ended the wait for the end of the song.
     */
    public void stop() {
        cancel();
    }

    /**
     * Tells the listeners the present state again.
     */
    public void refresh() {
        notifyListeners();
    }

    public int getSleepTimerType() {
        return type;
    }

    /**
     * Milliseconds left while counting down, else 0.
     */
    public long getSleepTimerTime() {
        if (type != TYPE_RUNNING) {
            return 0;
        }
        return Math.max(0, endTime - SystemClock.elapsedRealtime());
    }

    /**
     * Minutes left, rounded up; 0 when off.
     */
    public int getRemainingMinutes() {
        long remaining = getSleepTimerTime();
        return (int) ((remaining + 59999) / 60000);
    }

    public void addListener(SleepTimerListener listener) {
        if (!timerListeners.contains(listener)) {
            timerListeners.add(listener);
        }
    }

    public void removeListener(SleepTimerListener listener) {
        timerListeners.remove(listener);
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        long remaining = getSleepTimerTime();
        for (SleepTimerListener listener : new ArrayList<>(timerListeners)) {
            listener.onSleepTimerChanged(type, remaining);
        }
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onTimerEvent(type, remaining);
        }
    }

    public interface SleepTimerListener {
        void onSleepTimerChanged(int timerType, long remainingTime);
    }

    public interface Listener {
        void onTimerEvent(int event, long remainingMillis);
    }
}
