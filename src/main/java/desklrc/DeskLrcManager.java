package desklrc;

import android.content.Context;

import com.lb.library.ActivityTracker;
import com.prisario.music.model.lrc.desk.DeskLrcUiController;

import java.util.ArrayList;
import java.util.List;

import app.helpers.MusicPreferences;
import permission.FloatWindowPermission;

/**
 * Turns the desk lyric, the lyric window over other apps, on and off, locks it, and tells the
 * screens that show its state. The window needs the float window permission; without it the
 * setting is kept but nothing is shown.
 */
public class DeskLrcManager {

    /**
     * Hears the desk lyric's state. Each screen overrides what it shows.
     */
    public interface DeskLrcListener {
        /** The desk lyric setting was turned on or off. */
        default void onDeskLrcShowChanged(boolean show) {
        }

        /** The same change, for screens that select their desk lyric switch by it. */
        default void onRenreVikChanged(boolean enabled) {
        }

        /** The window was shown or hidden without the setting changing. */
        default void onLyricDisplayChanged(boolean visible) {
        }

        default void onLockStateChanged(boolean lock) {
        }
    }

    private static DeskLrcManager instance;

    private final List<DeskLrcListener> listeners = new ArrayList<>();
    private DeskLrcUiController controller;

    public static synchronized DeskLrcManager getInstance() {
        if (instance == null) {
            instance = new DeskLrcManager();
        }
        return instance;
    }

    public void addListener(DeskLrcListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DeskLrcListener listener) {
        listeners.remove(listener);
    }

    private DeskLrcUiController getController() {
        if (controller == null) {
            controller = new DeskLrcUiController();
        }
        return controller;
    }

    /**
     * Saves the setting and shows or hides the window to match.
     */
    public void setEnabled(boolean enabled) {
        MusicPreferences.getInstance().setShowDesktopLyrics(enabled);
        updateWindow(enabled);
        for (DeskLrcListener listener : new ArrayList<>(listeners)) {
            listener.onDeskLrcShowChanged(enabled);
            listener.onRenreVikChanged(enabled);
        }
    }

    public void setShowDeskLrc(boolean show) {
        setEnabled(show);
    }

    /**
     * Shows the window while the setting is on, or hides it; the setting stays as it is.
     */
    public void setVisible(boolean visible) {
        updateWindow(visible && MusicPreferences.getInstance().isShowDesktopLyrics());
        for (DeskLrcListener listener : new ArrayList<>(listeners)) {
            listener.onLyricDisplayChanged(visible);
        }
    }

    private void updateWindow(boolean show) {
        Context context = ActivityTracker.getInstance().getApplication();
        if (show && FloatWindowPermission.hasPermission(context)) {
            getController().show(context);
        } else if (controller != null) {
            controller.hide();
        }
    }

    /**
     * A locked window lets every touch through to the app below it.
     */
    public void setLocked(boolean lock) {
        MusicPreferences.getInstance().setDeskLrcLock(lock);
        if (controller != null && controller.isShowing()) {
            controller.setLocked(lock, true);
        }
        for (DeskLrcListener listener : new ArrayList<>(listeners)) {
            listener.onLockStateChanged(lock);
        }
    }

    public void toggleLock() {
        setLocked(!MusicPreferences.getInstance().isDeskLrcLock());
    }
}
