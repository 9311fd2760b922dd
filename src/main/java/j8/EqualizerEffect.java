package j8;

import com.prisario.music.entity.Effect;

/**
 * The equalizer's bands: the preset in use and its index among the presets (0 is the user's own
 * setting), and whether five or ten bands are shown. Moving one band turns the preset into the
 * user's own setting. EqualizerSettings keeps it and stores every change.
 */
public class EqualizerEffect {

    /**
     * Sent on the EventBus when the equalizer changed: the preset (effect), the on/off switch, the
     * other settings (dials, balance, boost, sound effect, bands), or the list of presets.
     */
    public static class EffectChangeEvent {

        private final boolean effectChanged;
        private final boolean switchChanged;
        private final boolean settingsChanged;
        private final boolean presetsChanged;

        public EffectChangeEvent(boolean effectChanged, boolean switchChanged, boolean settingsChanged,
                boolean presetsChanged) {
            this.effectChanged = effectChanged;
            this.switchChanged = switchChanged;
            this.settingsChanged = settingsChanged;
            this.presetsChanged = presetsChanged;
        }

        public boolean isEffectChanged() {
            return effectChanged;
        }

        public boolean isSwitchChanged() {
            return switchChanged;
        }

        public boolean isSettingsChanged() {
            return settingsChanged;
        }

        public boolean isPresetsChanged() {
            return presetsChanged;
        }
    }

    /** The event EqualizerSettings posts; receivers of either class get it. */
    public static class ChangeEvent extends EffectChangeEvent {

        public ChangeEvent(boolean effectChanged, boolean switchChanged, boolean settingsChanged,
                boolean presetsChanged) {
            super(effectChanged, switchChanged, settingsChanged, presetsChanged);
        }
    }

    /** How many bands the equalizer shows: mode 1 ten, mode 0 five. */
    public static class BandConfig {

        private int mode;

        BandConfig(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }
    }

    /** Told when the bands or the preset changed, to store and announce it. */
    public interface Listener {

        void onEffectChanged(EqualizerEffect effect, boolean presetChanged, boolean presetsChanged);
    }

    private final Effect preset;
    private int presetIndex;
    private final BandConfig bandConfig;
    private final Listener listener;

    public EqualizerEffect(Effect preset, int presetIndex, boolean tenBands, Listener listener) {
        this.preset = preset;
        this.presetIndex = presetIndex;
        this.bandConfig = new BandConfig(tenBands ? 1 : 0);
        this.listener = listener;
    }

    public Effect getPreset() {
        return preset;
    }

    public Effect getCurrentPreset() {
        return preset;
    }

    public int getPresetIndex() {
        return presetIndex;
    }

    public BandConfig getBandConfig() {
        return bandConfig;
    }

    /**
     * Takes a preset from the list, at its index there (0 for the user's own setting). Every band
     * is new, so the change is announced as one of the presets too, which redraws the bands.
     */
    public void setPreset(Effect effect, int index) {
        preset.copyFrom(effect);
        presetIndex = index;
        listener.onEffectChanged(this, true, true);
    }

    /** Sets one band; a preset from the list becomes the user's own setting with these bands. */
    public void setBandLevel(int band, int level) {
        boolean presetChanged = presetIndex != 0;
        if (presetChanged) {
            presetIndex = 0;
            preset.setType(1);
            preset.setIndex(0);
        }
        preset.setLevel(band, level);
        listener.onEffectChanged(this, presetChanged, false);
    }

    /** Switches between five and ten bands. */
    public void toggleTenBands() {
        int oldCount = EqualizerPresets.getBandCount(bandConfig.mode);
        bandConfig.mode = bandConfig.mode == 1 ? 0 : 1;
        // The preset keeps its curve, spread over the new bands.
        preset.setLevels(EqualizerPresets.resample(preset.getLevels(), oldCount,
                EqualizerPresets.getBandCount(bandConfig.mode)));
        listener.onEffectChanged(this, false, true);
    }
}
