package equalizer;

/**
 * Layout facts of the equalizer screen.
 */
public final class EqualizerUtils {

    private EqualizerUtils() {
    }

    /** The band layout: 1 shows ten bands, 0 five. */
    public static int getDisplayMode() {
        return EqualizerSettings.getInstance().getEqualizer().getBandConfig().getMode();
    }
}
