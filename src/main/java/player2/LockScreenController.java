package player2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lb.library.ActivityTracker;
import com.prisario.music.activity.LockActivity;

import app.helpers.MusicPreferences;

import event.LockScreenEvent;

/**
 * The lock-screen player: while the setting is on, the player's lock screen (LockActivity) opens
 * each time the screen turns off with music playing.
 */
public class LockScreenController {
    private static final LockScreenController INSTANCE = new LockScreenController();

    private Context registeredContext;

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && MusicPreferences.getInstance().isLockScreen()
                    && AudioController.getInstance().isPlaying()) {
                LockActivity.startLockScreen(context);
            }
        }
    };

    public static LockScreenController getInstance() {
        return INSTANCE;
    }

    /** Follows the stored setting: listens for the screen turning off only while it is on, and tells the screens. */
    public void refresh() {
        boolean enabled = MusicPreferences.getInstance().isLockScreen();
        Context app = ActivityTracker.get().getContext().getApplicationContext();
        if (registeredContext != app) {
            registeredContext = null;
        }
        if (enabled && registeredContext == null) {
            registeredContext = app;
            registeredContext.registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        } else if (!enabled && registeredContext != null) {
            registeredContext.unregisterReceiver(screenOffReceiver);
            registeredContext = null;
        }
        AudioController.getInstance().dispatchEvent(new LockScreenEvent(enabled));
    }
}
