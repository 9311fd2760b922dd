package app.widget;

import com.lb.library.ActivityTracker;
import com.prisario.music.service.MusicPlayService;

import app.helpers.MusicPreferences;

/**
 * Settings of what the player shows outside the app. Bluetooth lyrics: the current lyric line is
 * sent to Bluetooth devices (car stereos, headsets with a display) in place of the song title.
 */
public class WidgetController {
    public static final String KEY_BLUETOOTH_LYRIC = "bluetooth_lyric";
    private static final WidgetController INSTANCE = new WidgetController();

    public static WidgetController getInstance() {
        return INSTANCE;
    }

    public void setBluetoothLyricEnabled(boolean enabled) {
        MusicPreferences.getInstance().putBoolean(KEY_BLUETOOTH_LYRIC, enabled);
        // The service sends the song's details to the devices again.
        if (MusicPlayService.isRunning()) {
            MusicPlayService.startCommand(ActivityTracker.get().getContext(), MusicPlayService.ACTION_UPDATE_NOTIFICATION);
        }
    }
}
