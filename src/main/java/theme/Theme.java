package theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * A skin: the background pictures and the colours every screen, dialog and list row is drawn
 * with. ThemeManager holds the current one; app.theme.PictureColorTheme and its subclasses
 * (gradient, dark) are the skins the app offers.
 * <p>
 * isDark() means the skin wants dark content, i.e. its background is light. Every derived colour
 * below follows from it: dark text and black washes on a light skin, white text and white washes
 * on a dark one. The accent colour is the theme colour the user picked.
 */
public interface Theme {

    // ----- What each skin defines -----

    /** 1 gradient, 2 picture, 99 dark: the kind stored with the skin so it loads back as such. */
    int getType();

    /** A skin that is made on the fly rather than picked from the list. */
    boolean isTransient();

    void setThemeColor(int themeColor);

    int getThemeColor();

    /** The skin's preset colour. */
    int getColor();

    int getBaseColor();

    /** The translucent fill of cards and buttons on this skin. */
    int getDefaultColor();

    boolean isDark();

    boolean isSpecial();

    boolean isNoBlur();

    boolean hasNoBlur();

    Drawable getPopupBackground();

    Drawable getBackgroundDrawable();

    Drawable getBlurDrawable();

    Drawable getBlurredBackground();

    Drawable getSolidDrawable();

    /** Loads the skin's pictures; false when they cannot be had. */
    boolean prepareBitmaps(Context context);

    boolean usesPicture();

    default boolean isNightMode() {
        return false;
    }

    // ----- Light or dark -----

    default boolean isLightTheme() {
        return isDark();
    }

    default boolean isLight() {
        return isLightTheme();
    }

    default boolean isLightBackground() {
        return isLightTheme();
    }

    default boolean isLightStyle() {
        return isLightTheme();
    }

    default boolean isWhiteTheme() {
        return isLightTheme();
    }

    /** Like isDark(): dark content, on a light background. */
    default boolean isDarkTheme() {
        return isLightTheme();
    }

    default boolean isDialogLight() {
        return isLightTheme();
    }

    default boolean isBottomDialogLight() {
        return isLightTheme();
    }

    default boolean isDarkMode() {
        return isLightTheme();
    }

    /** 1 for a light skin, 0 for a dark one, as ThemeColors takes it. */
    default int getThemeType() {
        return isLightTheme() ? 1 : 0;
    }

    /** Light status bar icons are asked for on a light skin. */
    default boolean showsStatusBar() {
        return isLightTheme();
    }

    default boolean showsNavigationBar() {
        return isLightTheme();
    }

    // ----- Kind of skin -----

    default boolean isImageSkin() {
        return usesPicture();
    }

    default boolean isColorSkin() {
        return !usesPicture();
    }

    /** The second default artwork, drawn for light skins. */
    default boolean useAlternateArtwork() {
        return isLightTheme();
    }

    /** A skin made on the fly is applied again even when it equals the current one. */
    default boolean isDynamic() {
        return isTransient();
    }

    /** Flat colour skins show list dividers; over a picture they are left out. */
    default boolean isShowDivider() {
        return !usesPicture();
    }

    /** True for the skin the app starts with (equality is by picture). */
    default boolean isDefaultTheme() {
        ThemeManager manager = ThemeManager.getInstance();
        return manager.getThemeFactory() != null
                && equals(manager.getThemeFactory().createDefaultTheme());
    }

    // ----- Accent -----

    default int getAccentColor() {
        return getThemeColor();
    }

    default int getPrimaryColor() {
        return getAccentColor();
    }

    default int getHighlightColor() {
        return getAccentColor();
    }

    default int getButtonColor() {
        return getAccentColor();
    }

    default int getCursorColor() {
        return getAccentColor();
    }

    default int getSelectedColor() {
        return getAccentColor();
    }

    default int selectedColor() {
        return getSelectedColor();
    }

    default int getDefaultAccentColor() {
        return getColor();
    }

    default int getDefaultThemeColor() {
        return getColor();
    }

    default int getButtonTextColor() {
        return Color.WHITE;
    }

    // ----- Text and icons -----

    default int getTextColor() {
        return ThemeColors.getTextColorByDark(isLightTheme());
    }

    default int textColor() {
        return getTextColor();
    }

    default int getPrimaryTextColor() {
        return getTextColor();
    }

    default int getTitleColor() {
        return getTextColor();
    }

    default int getIconColor() {
        return getTextColor();
    }

    default int getToolbarIconColor() {
        return getIconColor();
    }

    default int getDialogTextColor() {
        return getTextColor();
    }

    default int getDialogItemTextColor() {
        return getDialogTextColor();
    }

    default int getBottomDialogTextColor() {
        return getDialogTextColor();
    }

    default int getSecondaryTextColor() {
        return ThemeColors.getUnselectedColor(isLightTheme());
    }

    default int getSecondTextColor() {
        return getSecondaryTextColor();
    }

    default int getSubTextColor() {
        return getSecondaryTextColor();
    }

    default int getTextExtraColor() {
        return getSecondaryTextColor();
    }

    default int getSubtitleColor() {
        return getSecondaryTextColor();
    }

    default int getSecondaryTitleColor() {
        return getSecondaryTextColor();
    }

    default int getSecondaryColor() {
        return getSecondaryTextColor();
    }

    default int getContentColor() {
        return getSecondaryTextColor();
    }

    default int getSubtleColor() {
        return getSecondaryTextColor();
    }

    default int getUnselectedTextColor() {
        return getSecondaryTextColor();
    }

    default int getNormalColor() {
        return getSecondaryTextColor();
    }

    default int normalColor() {
        return getNormalColor();
    }

    default int getDialogSecondaryTextColor() {
        return getSecondaryTextColor();
    }

    default int getBottomDialogSecondaryTextColor() {
        return getDialogSecondaryTextColor();
    }

    default int getHintColor() {
        return isLightTheme() ? 0x61000000 : 0x80ffffff;
    }

    default int getDisabledColor() {
        return ThemeColors.getDisabledColor(getThemeType());
    }

    // ----- Washes, lines and backgrounds -----

    default int getPressedColor() {
        return ThemeColors.getPressedColor(isLightTheme());
    }

    default int getRippleColor() {
        return ThemeColors.getRippleColor(isLightTheme());
    }

    default int getMenuColor() {
        return getRippleColor();
    }

    default int getSelectorColor() {
        return getPressedColor();
    }

    default int getButtonPressedColor() {
        return getPressedColor();
    }

    default int getDialogPressedColor() {
        return getPressedColor();
    }

    default int getBottomDialogPressedColor() {
        return getDialogPressedColor();
    }

    default int getDividerColor() {
        return isLightTheme() ? 0x1f000000 : 0x1affffff;
    }

    default int getBorderColor() {
        return isLightTheme() ? 0x26000000 : 0x33ffffff;
    }

    default int getStrokeColor() {
        return getBorderColor();
    }

    default int getBackgroundColor() {
        return getDefaultColor();
    }

    /** Title bars are clear, so the screen background shows through them. */
    default int getTitleBarColor() {
        return Color.TRANSPARENT;
    }

    default Drawable getTitleBackground() {
        return new ColorDrawable(getTitleBarColor());
    }

    default Drawable getDialogBackground() {
        return getBlurredBackground();
    }

    /** A theme style for bottom sheets; 0 keeps the app's own. */
    default int getBottomDialogStyle() {
        return 0;
    }

    /** The lock screen shows the skin's background. */
    default Drawable getLockDrawable() {
        return getBackgroundDrawable();
    }

    default Object getLockBackground() {
        return getLockDrawable();
    }
}
