package util;

/**
 * Colour checks for choosing dark or light content over a colour.
 */
public final class ColorHelper {

    private ColorHelper() {
    }

    /** A light colour (relative luminance above one half) wants dark icons and text on it. */
    public static boolean isLightColor(int color) {
        return androidx.core.graphics.ColorUtils.calculateLuminance(color | 0xff000000) > 0.5;
    }
}
