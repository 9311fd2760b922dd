package app.helpers;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.MenuItemCompat;

import theme.Theme;
import theme.ThemeManager;

/**
 * Colours a screen's toolbar for the theme: title and subtitle text, the navigation and overflow
 * icons and the menu item icons.
 */
public class ToolbarStyler {

    /** With the current theme. */
    public static void apply(Toolbar toolbar) {
        apply(toolbar, ThemeManager.getInstance().getCurrentTheme());
    }

    public static void applyStyle(Toolbar toolbar) {
        apply(toolbar);
    }

    public static void style(Toolbar toolbar) {
        apply(toolbar);
    }

    public static void apply(Toolbar toolbar, Theme theme) {
        style(toolbar, theme, false, null);
    }

    /**
     * @param keepMenuIcons true leaves the menu item icons as they are
     * @param color the colour to use instead of the theme's text colour, or null
     */
    public static void style(Toolbar toolbar, Theme theme, boolean keepMenuIcons, Integer color) {
        if (toolbar == null) {
            return;
        }
        int textColor = color != null ? color : theme.getTextColor();
        toolbar.setTitleTextColor(textColor);
        toolbar.setSubtitleTextColor(color != null ? color : theme.getSecondaryTextColor());
        tintIcons(toolbar, textColor, !keepMenuIcons);
    }

    public static void applyTheme(Toolbar toolbar, Theme theme, boolean keepMenuIcons, Integer color) {
        style(toolbar, theme, keepMenuIcons, color);
    }

    public static void applyThemeWithMenu(Toolbar toolbar, Theme theme, boolean keepMenuIcons, Integer color) {
        style(toolbar, theme, keepMenuIcons, color);
    }

    /** Tints the navigation, overflow and menu item icons; the text keeps its colour. */
    public static void setTint(Toolbar toolbar, int color) {
        if (toolbar != null) {
            tintIcons(toolbar, color, true);
        }
    }

    public static void applyTint(Toolbar toolbar, Theme theme) {
        setTint(toolbar, theme.getTextColor());
    }

    private static void tintIcons(Toolbar toolbar, int color, boolean menuIcons) {
        Drawable navigationIcon = toolbar.getNavigationIcon();
        if (navigationIcon != null) {
            navigationIcon = DrawableCompat.wrap(navigationIcon.mutate());
            DrawableCompat.setTint(navigationIcon, color);
            toolbar.setNavigationIcon(navigationIcon);
        }
        Drawable overflowIcon = toolbar.getOverflowIcon();
        if (overflowIcon != null) {
            overflowIcon = DrawableCompat.wrap(overflowIcon.mutate());
            DrawableCompat.setTint(overflowIcon, color);
            toolbar.setOverflowIcon(overflowIcon);
        }
        if (menuIcons) {
            Menu menu = toolbar.getMenu();
            ColorStateList tint = ColorStateList.valueOf(color);
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                MenuItemCompat.setIconTintList(item, tint);
            }
        }
    }
}
