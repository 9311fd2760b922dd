package player2;

import android.content.Context;
import android.media.AudioManager;

import com.lb.library.ActivityTracker;

import java.util.ArrayList;
import java.util.List;

import app.helpers.MusicPreferences;

/**
 * Playback state that the player and its screens share (not the skin): the music volume of the
 * device as a fraction, whether playing starts with a volume fade, and whether the music keeps
 * playing beside other apps' sound. Listeners hear of volume changes made here or with the
 * volume keys (PlaybackHelper).
 */
public class ThemeManager {
    private static final String KEY_SIMULTANEOUS_PLAY = "simultaneous_play";
    private static ThemeManager instance;
    private final List<ThemeListener> listeners = new ArrayList<>();

    private ThemeManager() {
    }

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * Whether a start of playback fades the volume in (the volume-fade setting).
     */
    public boolean isNightMode() {
        return MusicPreferences.getInstance().isVolumeFade();
    }

    public boolean isSimultaneousPlay() {
        return MusicPreferences.getInstance().getBoolean(KEY_SIMULTANEOUS_PLAY, false);
    }

    public void setSimultaneousPlay(boolean simultaneous) {
        MusicPreferences.getInstance().putBoolean(KEY_SIMULTANEOUS_PLAY, simultaneous);
    }

    /**
     * The device's music volume, 0 to 1.
     */
    public float getVolume() {
        AudioManager audioManager = getAudioManager();
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max <= 0 ? 0F : (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / max;
    }

    /**
     * Sets the device's music volume from a fraction and tells the listeners.
     */
    public void setVolume(float volume) {
        AudioManager audioManager = getAudioManager();
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float fraction = Math.max(0F, Math.min(1F, volume));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(fraction * max), 0);
        notifyVolumeChanged();
    }

    public void notifyVolumeChanged() {
        for (ThemeListener listener : new ArrayList<>(listeners)) {
            listener.onVolumeUpdate();
        }
    }

    public void addListener(ThemeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ThemeListener listener) {
        listeners.remove(listener);
    }

    private static AudioManager getAudioManager() {
        return (AudioManager) ActivityTracker.get().getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public interface ThemeListener {
        void onVolumeUpdate();
    }
}
