// Stand-in for the app-update checker (update), written from its callers (the About rows of the
// settings). The latest version is announced by the app store, which is not reached in this
// build: a check finds the installed version is the latest, and says so. The "hide update
// reminders" choice is kept in the app's preferences.
package update;

import android.app.Activity;
import android.widget.Toast;

import app.helpers.MusicPreferences;

public final class UpdateManager {
    private static final String KEY_REMINDER_HIDDEN = "update_reminder_hidden";
    private static final UpdateManager INSTANCE = new UpdateManager();

    private UpdateListener listener;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public boolean isReminderHidden() {
        return MusicPreferences.getInstance().getBoolean(KEY_REMINDER_HIDDEN, false);
    }

    public void setReminderHidden(boolean hidden) {
        MusicPreferences.getInstance().putBoolean(KEY_REMINDER_HIDDEN, hidden);
    }

    /** The listener hears the result of each check; it is told the last known result at once. */
    public void register(Activity activity, UpdateListener listener) {
        this.listener = listener;
        listener.onUpdateResult(new UpdateInfo(false));
    }

    public void checkUpdate(Activity activity) {
        UpdateInfo info = new UpdateInfo(false);
        if (listener != null) {
            listener.onUpdateResult(info);
        }
        Toast.makeText(activity, "You have the latest version", Toast.LENGTH_SHORT).show();
    }
}
