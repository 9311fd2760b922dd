/*
 * Reads and sets the device's music-stream volume in whole device steps, through one lazily made
 * instance that keeps the AudioManager it fetched when first created.
 */
package player2;

import android.content.Context;
import android.media.AudioManager;

import com.lb.library.ActivityTracker;

/**
 * The device's music volume in its own steps, for the volume bar of the effect screen.
 */
public class VolumeManager {
    private static VolumeManager instance;
    private final AudioManager audioManager;

    private VolumeManager() {
        audioManager = (AudioManager) ActivityTracker.get().getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized VolumeManager getInstance() {
        if (instance == null) {
            instance = new VolumeManager();
        }
        return instance;
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Clamps to 0..max before setting, so with a maximum of 15, 20 sets 15 and -3 sets 0; flag 0
     * shows no system volume panel.
     */
    public void setVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(volume, getMaxVolume())), 0);
    }
}
