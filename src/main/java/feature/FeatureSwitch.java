package feature;

import app.helpers.MusicPreferences;

/**
 * Switches for features that can be turned on or off by number, kept in the preferences
 * ("feature_switch_" + number). Feature 1 is the ten-band equalizer, on unless switched off.
 */
public final class FeatureSwitch {

    public static final int TEN_BAND_EQUALIZER = 1;

    private FeatureSwitch() {
    }

    public static boolean isEnabled(int feature) {
        return MusicPreferences.getInstance().getBoolean("feature_switch_" + feature, feature == TEN_BAND_EQUALIZER);
    }

    public static boolean isFeatureEnabled(int feature) {
        return isEnabled(feature);
    }
}
