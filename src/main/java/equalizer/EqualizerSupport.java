/*
 * Asks the platform once, when the class loads, for its list of audio effects and reports whether
 * one has the equalizer type. A null list or a runtime exception from the query both count as
 * unsupported.
 */
package equalizer;

import android.media.audiofx.AudioEffect;

/**
 * Whether this device offers an equalizer effect (android.media.audiofx), checked once.
 */
public final class EqualizerSupport {

    public static final boolean supported = query();

    private EqualizerSupport() {
    }

    private static boolean query() {
        try {
            AudioEffect.Descriptor[] effects = AudioEffect.queryEffects();
            if (effects != null) {
                for (AudioEffect.Descriptor descriptor : effects) {
                    if (AudioEffect.EFFECT_TYPE_EQUALIZER.equals(descriptor.type)) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException ignored) {
        }
        return false;
    }
}
