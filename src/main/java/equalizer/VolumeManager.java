/*
 * Every setter writes its value to the preference store and then, unless its apply argument is
 * false, calls apply, which pushes all stored settings to the attached player at once. The five
 * platform effects are created lazily on the first apply after attach, bound to the player's audio
 * session, and reused until the next attach replaces them. With no player attached, changes are
 * only stored and take effect on the next attach. attach and apply run under the instance lock,
 * and release is only called from them.
 */
package equalizer;

import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.util.Log;

import com.prisario.mediaplayer.equalizer.Effect;

import preference.SharedPreferenceHolder;

/**
 * The video player's sound settings, kept across starts: the five-band equalizer (levels -1500 to
 * 1500 millibels) and its switch, bass boost and virtualizer strength, volume boost, left and right
 * balance, and the reverb. Strengths, balances and the boost run from 0 to 1. The settings are
 * applied to the video player's audio session (PlaybackController calls attach for each video) at
 * once on every change.
 */
public class VolumeManager {
    private static final String TAG = "VolumeManager";
    private static VolumeManager instance;
    /**
     * Keys are band_0 onward, effect_id, effect_name, effect_type and one per setting; absent keys
     * give the defaults in the getters.
     */
    private final SharedPreferenceHolder preferences = new SharedPreferenceHolder("video_sound_settings");
    /**
     * Set by attach. The effects below belong to its audio session and stay null until apply
     * creates them.
     */
    private MediaPlayer player;
    private Equalizer equalizer;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;
    private LoudnessEnhancer loudness;
    private PresetReverb reverb;

    private VolumeManager() {
    }

    public static synchronized VolumeManager getInstance() {
        if (instance == null) {
            instance = new VolumeManager();
        }
        return instance;
    }

    // ------------------------------------------------------------------ equalizer

    public Effect getEffect() {
        // Rebuilt from the stored keys on each call; bands never stored read as 0, flat.
        int[] bands = new int[Effect.BAND_COUNT];
        for (int i = 0; i < bands.length; i++) {
            bands[i] = preferences.getInt("band_" + i, 0);
        }
        return new Effect(preferences.getInt("effect_id", 0), preferences.getString("effect_name", ""),
                preferences.getInt("effect_type", 0), bands);
    }

    /**
     * Sets one band from a fraction of its range (0.5 is flat); the bands become the user's own.
     */
    public void setBandValue(int index, float percent) {
        // Maps 0..1 to -1500..1500: 0.5 gives 0, 1.0 gives 1500 and 0.25 gives -750. effect_type
        // -1 marks the bands as the user's own.
        preferences.putInt("band_" + index, Math.round((percent - 0.5F) * 3000));
        preferences.putInt("effect_type", -1);
        apply();
    }

    public boolean isEqualizerEnabled() {
        return preferences.getBoolean("equalizer_enabled", false);
    }

    public void setEqualizerEnabled(boolean enabled, boolean apply) {
        preferences.putBoolean("equalizer_enabled", enabled);
        applyIf(apply);
    }

    // ------------------------------------------------------------------ strengths

    public float getBassBoost() {
        return preferences.getFloat("bass_boost", 0F);
    }

    public void setBassBoost(float percent, boolean apply) {
        preferences.putFloat("bass_boost", percent);
        applyIf(apply);
    }

    public float getVirtualizer() {
        return preferences.getFloat("virtualizer", 0F);
    }

    public void setVirtualizer(float percent, boolean apply) {
        preferences.putFloat("virtualizer", percent);
        applyIf(apply);
    }

    public int getReverb() {
        return preferences.getInt("reverb", 0);
    }

    /** index: the reverb preset (0 none). */
    public void setReverb(int index, boolean apply) {
        preferences.putInt("reverb", index);
        applyIf(apply);
    }

    /** Makes effect (a preset or the user's own bands) the one in use. */
    public void setEffect(Effect effect) {
        // Copies the bands and the effect's id, name and type, so getEffect later rebuilds the
        // same effect.
        for (int i = 0; i < Effect.BAND_COUNT; i++) {
            preferences.putInt("band_" + i, effect.getBand(i));
        }
        preferences.putInt("effect_id", effect.getId());
        preferences.putString("effect_name", effect.getName());
        preferences.putInt("effect_type", effect.getType());
        apply();
    }

    // ------------------------------------------------------------------ boost

    public float getVolumeBoost() {
        return preferences.getFloat("volume_boost", 0F);
    }

    public void setVolumeBoost(float percent, boolean apply) {
        preferences.putFloat("volume_boost", percent);
        applyIf(apply);
    }

    /**
     * Boost ratio and volume boost share one stored value.
     */
    public float getBoostRatio() {
        return getVolumeBoost();
    }

    public void setBoostRatio(float ratio, boolean apply) {
        setVolumeBoost(ratio, apply);
    }

    public boolean isVolumeBoostEnabled() {
        return preferences.getBoolean("volume_boost_enabled", false);
    }

    public void setVolumeBoostEnabled(boolean enabled, boolean apply) {
        preferences.putBoolean("volume_boost_enabled", enabled);
        applyIf(apply);
    }

    /**
     * Same switch as setVolumeBoostEnabled.
     */
    public void setBoostEnabled(boolean enabled, boolean apply) {
        setVolumeBoostEnabled(enabled, apply);
    }

    // ------------------------------------------------------------------ balance

    public boolean isBalanceEnabled() {
        return preferences.getBoolean("balance_enabled", false);
    }

    public void setBalanceEnabled(boolean enabled, boolean apply) {
        preferences.putBoolean("balance_enabled", enabled);
        applyIf(apply);
    }

    public float getLeftBalance() {
        return preferences.getFloat("left_balance", 1F);
    }

    /**
     * The balance setters apply at once; they take no apply argument.
     */
    public void setLeftBalance(float percent) {
        preferences.putFloat("left_balance", percent);
        apply();
    }

    public float getRightBalance() {
        return preferences.getFloat("right_balance", 1F);
    }

    public void setRightBalance(float percent) {
        preferences.putFloat("right_balance", percent);
        apply();
    }

    // ------------------------------------------------------------------ applying

    /**
     * Takes over the audio of a newly prepared video (null when it is released).
     */
    public synchronized void attach(MediaPlayer mediaPlayer) {
        // The old effects are released first so the new session gets fresh ones. reverb is then
        // null, which makes apply build them.
        release();
        player = mediaPlayer;
        apply();
    }

    private void applyIf(boolean apply) {
        if (apply) {
            apply();
        }
    }

    private synchronized void apply() {
        // With nothing attached, the settings just wait in the store.
        if (player == null) {
            return;
        }
        try {
            // reverb is the last effect created, so null means the set is not built yet. release
            // also clears player, so the player is saved and put back.
            if (reverb == null) {
                MediaPlayer current = player;
                release();
                player = current;
                int session = player.getAudioSessionId();
                // Priority 0, on the player's session.
                equalizer = new Equalizer(0, session);
                bassBoost = new BassBoost(0, session);
                virtualizer = new Virtualizer(0, session);
                loudness = new LoudnessEnhancer(session);
                // Session 0 makes the reverb an auxiliary effect on the output mix; the player is
                // attached to it with full send level.
                reverb = new PresetReverb(0, 0);
                player.attachAuxEffect(reverb.getId());
                player.setAuxEffectSendLevel(1.0F);
            }
            Effect effect = getEffect();
            short bands = equalizer.getNumberOfBands();
            short[] range = equalizer.getBandLevelRange();
            for (short band = 0; band < bands; band++) {
                // Spreads the stored bands across the device's bands by position. With five stored
                // bands and 5 device bands, band b reads stored b; with 10 device bands, band 3
                // reads round(3*4/9) = round(1.33) = 1. A single device band reads band 0, which
                // avoids dividing by zero.
                int source = bands == 1 ? 0 : Math.round((float) band * (Effect.BAND_COUNT - 1) / (bands - 1));
                // Each level is clamped to the device's range, so a stored 1500 becomes 1200 if
                // the device allows only -1200 to 1200.
                equalizer.setBandLevel(band, (short) Math.max(range[0], Math.min(range[1], effect.getBandLevel(source))));
            }
            equalizer.setEnabled(isEqualizerEnabled());
            // Strength 0..1 becomes the platform's 0..1000 scale, e.g. 0.6 gives 600; at 0 the
            // effect is switched off.
            bassBoost.setStrength((short) (getBassBoost() * 1000));
            bassBoost.setEnabled(getBassBoost() > 0);
            virtualizer.setStrength((short) (getVirtualizer() * 1000));
            virtualizer.setEnabled(getVirtualizer() > 0);
            // Boost 0..1 becomes a target gain of 0..1500 millibels, e.g. 0.5 gives 750. The
            // enhancer is on only with the switch on and a gain above 0.
            loudness.setTargetGain((int) (getVolumeBoost() * 1500));
            loudness.setEnabled(isVolumeBoostEnabled() && getVolumeBoost() > 0);
            int reverbIndex = getReverb();
            // The index is clamped to the platform's preset range, and index 0 leaves the reverb
            // disabled.
            reverb.setPreset((short) Math.max(PresetReverb.PRESET_NONE, Math.min(PresetReverb.PRESET_PLATE, reverbIndex)));
            reverb.setEnabled(reverbIndex > 0);
        } catch (RuntimeException e) {
            // A device or host without these effects plays on without them.
            Log.e(TAG, "sound effects", e);
        }
        // Balance runs outside the effects' try, so it still applies when the effects fail.
        boolean balance = isBalanceEnabled();
        try {
            // With balance off, both channels play at full volume.
            player.setVolume(balance ? getLeftBalance() : 1F, balance ? getRightBalance() : 1F);
        } catch (IllegalStateException e) {
            Log.e(TAG, "balance", e);
        }
    }

    private void release() {
        // Each non-null effect is released. Every field, the player included, is then cleared, so
        // callers that keep the player must restore it.
        AudioEffect[] effects = {equalizer, bassBoost, virtualizer, loudness, reverb};
        for (AudioEffect effect : effects) {
            if (effect != null) {
                effect.release();
            }
        }
        equalizer = null;
        bassBoost = null;
        virtualizer = null;
        loudness = null;
        reverb = null;
        player = null;
    }
}
