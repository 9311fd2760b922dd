package equalizer;

/** The centre frequencies of the video equalizer's five bands, as shown under their bars. */
public final class EffectLabels {
    private static final String[] BAND_LABELS = {"60Hz", "230Hz", "910Hz", "3.6kHz", "14kHz"};

    private EffectLabels() {
    }

    public static String getBandLabel(int index) {
        return index >= 0 && index < BAND_LABELS.length ? BAND_LABELS[index] : "";
    }
}
