package equalizer;

/**
 * The equalizer's groups are its presets: a group id is a preset index (0 the user's own setting,
 * see j8.EqualizerPresets).
 */
public final class EqualizerGroups {

    private EqualizerGroups() {
    }

    /** The group of the preset in use. */
    public static int getCurrentGroupId() {
        return EqualizerSettings.getInstance().getEqualizer().getPresetIndex();
    }
}
