package theme;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import java.util.List;

/**
 * The fixed colours that depend only on whether a skin is light (dark content) or dark (white
 * content). "Dark" arguments mean dark content, as Theme.isDark() does.
 */
public class ThemeColors {
    /** Widget backgrounds: style 2 is the light widget. */
    public static final int widgetLight = 0xf2ffffff;
    public static final int widgetDark = 0xcc1e1e1e;

    public static int getTextColorByDark(boolean dark) {
        return dark ? 0xde000000 : Color.WHITE;
    }

    public static int getUnselectedColor(boolean light) {
        return light ? 0x8a000000 : 0xb3ffffff;
    }

    /** Unselected icon tint. */
    public static int getColor(boolean dark) {
        return getUnselectedColor(dark);
    }

    public static int getIconColor(boolean light) {
        return getTextColorByDark(light);
    }

    public static int getButtonTextColor(boolean light) {
        return getTextColorByDark(light);
    }

    /** The normal (unchecked) colour of check boxes and player controls. */
    public static int getStyle(boolean light) {
        return getUnselectedColor(light);
    }

    public static int getPressedColor(boolean light) {
        return light ? 0x1a000000 : 0x1affffff;
    }

    public static int getRippleColor(boolean light) {
        return light ? 0x1f000000 : 0x33ffffff;
    }

    /** themeType: 1 light, 0 dark (Theme.getThemeType). */
    public static int getNormalColor(int themeType) {
        return getUnselectedColor(themeType == 1);
    }

    public static int getDisabledColor(int themeType) {
        return themeType == 1 ? 0x42000000 : 0x4dffffff;
    }

    /** Black or white, whichever reads better on the given colour. */
    public static int getContrastColor(int color) {
        int opaque = ColorUtils.setAlphaComponent(color, 255);
        return ColorUtils.calculateLuminance(opaque) > 0.5 ? Color.BLACK : Color.WHITE;
    }

    /** Skin lists show each skin in its theme colour, so any shown list is drawn again. */
    public static boolean needsRefresh(List themes) {
        return themes != null && !themes.isEmpty();
    }
}
