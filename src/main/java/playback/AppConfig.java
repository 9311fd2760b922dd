package playback;

import android.content.Context;
import android.media.AudioManager;

import com.lb.library.ActivityTracker;

import bus.EventBus;
import event.VolumeEvent;

/**
 * The media (music stream) volume the video player shows and sets, in the system's steps. Every
 * change is posted as a VolumeEvent.
 */
public final class AppConfig {
    private static AppConfig instance;

    private final AudioManager audioManager;
    /** The volume before muting, given back when unmuted. */
    private int volumeBeforeMute = -1;

    private AppConfig(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig(ActivityTracker.getInstance().getApplication());
        }
        return instance;
    }

    public static AppConfig instance() {
        return getInstance();
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        volume = Math.max(0, Math.min(getMaxVolume(), volume));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        EventBus.getInstance().post(VolumeEvent.create(getVolume()));
    }

    /** percent: the share of the maximum volume, 0 to 1. */
    public void setVolumePercent(float percent) {
        setVolume(Math.round(getMaxVolume() * Math.max(0f, Math.min(1f, percent))));
    }

    public void setMuted(boolean muted) {
        if (muted) {
            int volume = getVolume();
            if (volume > 0) {
                volumeBeforeMute = volume;
            }
            setVolume(0);
        } else if (getVolume() == 0) {
            setVolume(volumeBeforeMute > 0 ? volumeBeforeMute : Math.max(1, getMaxVolume() / 2));
        }
    }
}
