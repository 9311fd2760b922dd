package player;

import android.content.Context;
import android.media.AudioManager;

import com.lb.library.ActivityTracker;

import player2.ThemeManager;

/**
 * Volume keys on the music screens, and the "resume pending" mark: set when another app's sound
 * paused the music (MusicPlayService), so that the next music screen shown offers to resume.
 */
public class PlaybackHelper {
    private static PlaybackHelper instance;
    private volatile boolean resumePending;

    private PlaybackHelper() {
    }

    public static synchronized PlaybackHelper getInstance() {
        if (instance == null) {
            instance = new PlaybackHelper();
        }
        return instance;
    }

    /**
     * Raises or lowers the device's music volume one step, showing the system volume bar.
     */
    public void adjustVolume(boolean up) {
        AudioManager audioManager = (AudioManager) ActivityTracker.get().getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * The volume key was let go: the volume screens refresh.
     */
    public void onVolumeKeyUp() {
        ThemeManager.getInstance().notifyVolumeChanged();
    }

    public boolean isResumePending() {
        return resumePending;
    }

    public void setResumePending(boolean resumePending) {
        this.resumePending = resumePending;
    }
}
