/*
 * Static color helpers set an ARGB color's alpha, test whether all three channels are dark or
 * light, and parse a color string, returning a default when parsing fails.
 */
package app.helpers;

import android.graphics.Color;

import util.DebugFlags;

public abstract class ColorUtils {
    // ===== Public API =====
    public static int withAlpha(int color, float alpha) {
        if (alpha < 0.0f) alpha = 0.0f;
        if (alpha > 1.0f) alpha = 1.0f;
        // Alpha is clamped to 0..1, scaled by 255 and truncated into the top byte, so
        // withAlpha(0xFF123456, 0.5f) gives 0x7F123456.
        return (color & 0x00FFFFFF) | ((int) (alpha * 255.0f) << 24);
    }

    public static boolean isDark(int color) {
        return Color.red(color) <= 0x4D && Color.green(color) <= 0x4D && Color.blue(color) <= 0x4D;
    }

    public static boolean isLight(int color) {
        return Color.red(color) >= 0xB3 && Color.green(color) >= 0xB3 && Color.blue(color) >= 0xB3;
    }

    public static int parseColorOrDefault(String value, int defaultColor) {
        if (value == null) return defaultColor;

        String normalized = value;
        // Input without a leading # gains one, and a 0x or 0X prefix is replaced by it, so
        // 0xFF0000 and FF0000 both parse as #FF0000.
        if (!normalized.startsWith("#")) {
            if (normalized.startsWith("0x") || normalized.startsWith("0X")) {
                normalized = "#" + normalized.substring(2);
            } else {
                normalized = "#" + normalized;
            }
        }

        try {
            return Color.parseColor(normalized);
        } catch (Exception e) {
            DebugFlags.logError("ColorUtils", e);
            return defaultColor;
        }
    }
}
