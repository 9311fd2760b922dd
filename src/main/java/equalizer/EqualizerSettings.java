/*
 * Keeps every sound setting in one preference store and makes the equalizer preset survive
 * restarts. The constructor rebuilds the preset from its stored keys, and as the EqualizerEffect's
 * listener this class writes the preset back whenever it changes. Each setter stores its value
 * first and then, when asked, posts a ChangeEvent whose four flags say what changed. Between
 * beginChange and endChange the flags of all changes are merged and sent as one event when the
 * outermost endChange runs. One instance is shared through getInstance.
 */
package equalizer;

import com.prisario.music.entity.Effect;

import bus.EventBus;
import effect.EffectGroup;
import j8.EqualizerEffect;
import preference.SharedPreferenceHolder;

/**
 * The sound settings of the music player, kept across starts: the equalizer switch and bands
 * (EqualizerEffect), bass and virtualizer strength, reverb, left and right balance, volume boost,
 * the boost of the effect group and the sound effect in use. A change made with notify set is
 * announced on the EventBus as an EqualizerEffect.ChangeEvent; the player applies the settings
 * from there. Strengths, balances and levels run from 0 to 1.
 */
public final class EqualizerSettings implements EqualizerEffect.Listener {

    /** The sound effect in use; type -1 is none, else one of the effects of the effect screen. */
    public static class SoundEffect {

        private final int type;

        SoundEffect(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Levels are stored and read for ten bands, whether the equalizer shows five or ten.
     */
    private static final int BAND_COUNT = 10;

    /**
     * volatile lets the double-checked locking in getInstance see a fully built instance.
     */
    private static volatile EqualizerSettings instance;

    private final SharedPreferenceHolder preferences = new SharedPreferenceHolder("equalizer_settings");
    private final EqualizerEffect effect;
    /**
     * Count of open beginChange calls; events are held back while it is above zero.
     */
    private int changeDepth;
    /**
     * True when a change was held back and endChange owes one event.
     */
    private boolean changePending;
    /**
     * Merged flags of held-back changes, in ChangeEvent order: preset, enabled, settings, presets.
     */
    private final boolean[] pendingFlags = new boolean[4];

    /**
     * Checked once without the lock and again inside it, so two first callers cannot both
     * construct an instance.
     */
    public static EqualizerSettings getInstance() {
        if (instance == null) {
            synchronized (EqualizerSettings.class) {
                if (instance == null) {
                    instance = new EqualizerSettings();
                }
            }
        }
        return instance;
    }

    private EqualizerSettings() {
        Effect preset = new Effect();
        preset.setType(preferences.getInt("preset_type", 1));
        preset.setName(preferences.getString("preset_name", null));
        preset.setIndex(preferences.getInt("preset_index", 0));
        preset.setLevels(readLevels(preferences.getString("preset_levels", "")));
        // The stored preset index is passed both on the preset and as its own argument. With
        // nothing stored, the preset has type 1, index 0 and ten zero levels, and ten_bands is
        // off.
        effect = new EqualizerEffect(preset, preferences.getInt("preset_index", 0),
                preferences.getBoolean("ten_bands", false), this);
    }

    /**
     * Parses a comma list into ten levels: missing or unreadable entries stay 0, and entries past
     * the tenth are ignored. For example "3,x,-2" gives 3, 0, -2 and seven zeros; the empty string
     * splits into one empty part, which fails to parse and leaves all ten at 0.
     */
    private static int[] readLevels(String stored) {
        int[] levels = new int[BAND_COUNT];
        String[] parts = stored.split(",");
        for (int i = 0; i < parts.length && i < BAND_COUNT; i++) {
            try {
                levels[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                levels[i] = 0;
            }
        }
        return levels;
    }

    /**
     * Called by the EqualizerEffect after its preset changes; it persists the preset, then posts
     * an event. presetChanged passes through, and the settings flag is set exactly when the preset
     * list did not change.
     */
    @Override
    public void onEffectChanged(EqualizerEffect changed, boolean presetChanged, boolean presetsChanged) {
        Effect preset = changed.getPreset();
        StringBuilder levels = new StringBuilder();
        // Writes all ten levels, e.g. "0,3,5,0,0,0,0,0,-2,0", in the form readLevels reads back.
        for (int i = 0; i < BAND_COUNT; i++) {
            if (i > 0) {
                levels.append(',');
            }
            levels.append(preset.getLevel(i));
        }
        preferences.putInt("preset_type", preset.getType());
        preferences.putString("preset_name", preset.getName());
        preferences.putInt("preset_index", changed.getPresetIndex());
        preferences.putString("preset_levels", levels.toString());
        // Only band mode 1 is stored as ten_bands true.
        preferences.putBoolean("ten_bands", changed.getBandConfig().getMode() == 1);
        post(presetChanged, false, !presetsChanged, presetsChanged);
    }

    /**
     * The depth test and the flag merge happen under the lock, but an immediate event is posted
     * outside it, so bus subscribers never run while this object is locked.
     */
    private void post(boolean presetChanged, boolean enabledChanged, boolean settingsChanged,
            boolean presetsChanged) {
        synchronized (this) {
            if (changeDepth > 0) {
                pendingFlags[0] |= presetChanged;
                pendingFlags[1] |= enabledChanged;
                pendingFlags[2] |= settingsChanged;
                pendingFlags[3] |= presetsChanged;
                changePending = true;
                return;
            }
        }
        EventBus.getInstance().post(new EqualizerEffect.ChangeEvent(presetChanged, enabledChanged,
                settingsChanged, presetsChanged));
    }

    /**
     * The setters' shared tail: a plain settings change, posted only when notify is set.
     */
    private void changed(boolean notify) {
        if (notify) {
            post(false, false, true, false);
        }
    }

    /** Holds back change events while the player swaps its effects; endChange sends one for all. */
    public synchronized void beginChange() {
        // Calls may nest; only the matching last endChange releases the event.
        changeDepth++;
    }

    public void endChange() {
        EqualizerEffect.ChangeEvent event = null;
        synchronized (this) {
            // Clamped at zero, so an unmatched endChange cannot push the depth negative and hold
            // back later events for good.
            changeDepth = Math.max(0, changeDepth - 1);
            if (changeDepth == 0 && changePending) {
                changePending = false;
                event = new EqualizerEffect.ChangeEvent(pendingFlags[0], pendingFlags[1],
                        pendingFlags[2], pendingFlags[3]);
                // Cleared so that the next batch starts without flags from this one.
                java.util.Arrays.fill(pendingFlags, false);
            }
        }
        if (event != null) {
            EventBus.getInstance().post(event);
        }
    }

    public EqualizerEffect getEffect() {
        return effect;
    }

    public EqualizerEffect getEqualizer() {
        return effect;
    }

    public boolean isEnabled() {
        return preferences.getBoolean("enabled", false);
    }

    /**
     * Unlike the other setters, this reports an enabled change as well as a settings change.
     */
    public void setEnabled(boolean enabled, boolean notify) {
        preferences.putBoolean("enabled", enabled);
        if (notify) {
            post(false, true, true, false);
        }
    }

    /** The group shown as chosen: the current one while the equalizer is on, none (-1) while it is off. */
    public EffectGroup getSelectedGroup() {
        // Built with current true, so its name follows the preset as it stands in the settings.
        return EffectGroup.obtain(isEnabled() ? EqualizerGroups.getCurrentGroupId() : -1, true);
    }

    public float getBassStrength() {
        return preferences.getFloat("bass_strength", 0f);
    }

    public void setBassStrength(float strength, boolean notify) {
        preferences.putFloat("bass_strength", strength);
        changed(notify);
    }

    public float getVirtualStrength() {
        return preferences.getFloat("virtual_strength", 0f);
    }

    public void setVirtualStrength(float strength, boolean notify) {
        preferences.putFloat("virtual_strength", strength);
        changed(notify);
    }

    /** The reverb chosen, an index into the equalizer_free_verb names. */
    public int getReverbIndex() {
        return preferences.getInt("reverb_index", 0);
    }

    public void setReverbIndex(int index, boolean notify) {
        preferences.putInt("reverb_index", index);
        changed(notify);
    }

    public boolean isBalanceEnabled() {
        return preferences.getBoolean("balance_enabled", false);
    }

    public void setBalanceEnabled(boolean enabled, boolean notify) {
        preferences.putBoolean("balance_enabled", enabled);
        changed(notify);
    }

    public float getLeftBalance() {
        return preferences.getFloat("left_balance", 1f);
    }

    /**
     * The balance setters always notify; they take no notify argument.
     */
    public void setLeftBalance(float balance) {
        preferences.putFloat("left_balance", balance);
        changed(true);
    }

    public float getRightBalance() {
        return preferences.getFloat("right_balance", 1f);
    }

    public void setRightBalance(float balance) {
        preferences.putFloat("right_balance", balance);
        changed(true);
    }

    public boolean isVolumeBoostEnabled() {
        return preferences.getBoolean("volume_boost_enabled", false);
    }

    public void setVolumeBoostEnabled(boolean enabled, boolean notify) {
        preferences.putBoolean("volume_boost_enabled", enabled);
        changed(notify);
    }

    public float getVolumeBoost() {
        return preferences.getFloat("volume_boost", 0f);
    }

    public void setVolumeBoost(float boost, boolean notify) {
        preferences.putFloat("volume_boost", boost);
        changed(notify);
    }

    public boolean isBoostEnabled() {
        return preferences.getBoolean("boost_enabled", false);
    }

    public void setBoostEnabled(boolean enabled, boolean notify) {
        preferences.putBoolean("boost_enabled", enabled);
        changed(notify);
    }

    public float getBoostLevel() {
        return preferences.getFloat("boost_level", 0f);
    }

    public void setBoostLevel(float level, boolean notify) {
        preferences.putFloat("boost_level", level);
        changed(notify);
    }

    public SoundEffect getSoundEffect() {
        return new SoundEffect(preferences.getInt("sound_effect", -1));
    }

    public void setSoundEffect(int type, boolean notify) {
        preferences.putInt("sound_effect", type);
        changed(notify);
    }

    /** Stops the sound effect; with disable the equalizer is switched off as well. */
    public void closeSoundEffect(boolean disable, boolean notify) {
        // The effect is cleared before either branch, so exactly one event covers both the closing
        // and, with disable, the switch going off.
        preferences.putInt("sound_effect", -1);
        if (disable) {
            setEnabled(false, notify);
        } else {
            changed(notify);
        }
    }

    /**
     * Back to the first-start settings: every dial, balance and boost at its default, no sound
     * effect, and the user's own flat setting. The switch and the band count stay as they are.
     */
    public void reset() {
        // Removing the keys lets each getter fall back to its default, such as 1 for the balances
        // and -1 for the sound effect. The enabled and preset keys are not in this list.
        preferences.remove("bass_strength", "virtual_strength", "reverb_index", "balance_enabled",
                "left_balance", "right_balance", "volume_boost_enabled", "volume_boost", "boost_enabled",
                "boost_level", "sound_effect");
        Effect flat = new Effect();
        flat.setType(1);
        // The preset goes back to index 0, the user's own setting.
        effect.setPreset(flat, 0);
        // All four flags are set, so any listener reloads whatever part it watches.
        post(true, true, true, true);
    }
}
