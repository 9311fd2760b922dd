/*
 * Applies theme colours to views marked with one of five string tags, and acts only when the view
 * has the type expected for that tag. applyTheme returns true for every known tag, even when the
 * view type does not match or the tag changes nothing. It returns false for an unknown tag, so a
 * caller can tell whether the tag was handled here. INSTANCE is one shared instance with no state.
 */
package app.theme;

import android.graphics.LightingColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.view.index.RecyclerLocationView;

import skin.NativeAdListener;
import theme.Theme;
import theme.ThemeColors;
import util.ColorUtils;
import util.EditTextUtils;
import util.ViewUtils;

public class TagViewApplier implements NativeAdListener {
    public static final TagViewApplier INSTANCE = new TagViewApplier();

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("TAG_RECYCLER_LOCATION".equals(tag)) {
            if (view instanceof RecyclerLocationView) {
                ((RecyclerLocationView) view).setColorFilter(new LightingColorFilter(theme.getThemeColor(), 1));
            }
        } else if ("TAG_TAB_LAYOUT".equals(tag)) {
            if (view instanceof TabLayout) {
                TabLayout tabLayout = (TabLayout) view;
                tabLayout.setTabTextColors(theme.getUnselectedTextColor(), theme.getTextColor());
                tabLayout.setSelectedTabIndicatorColor(theme.getThemeColor());
                // The TabLayout's first child holds the tab views; each tab gets a background
                // built from transparent and the theme's default colour.
                View tabContainer = tabLayout.getChildAt(0);
                if (tabContainer instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) tabContainer).getChildCount(); i++) {
                        View tab = ((ViewGroup) tabContainer).getChildAt(i);
                        ViewUtils.setBackground(tab, ColorUtils.createIconTintList(0, theme.getDefaultColor()));
                    }
                }
            }
        } else if ("TAG_RECYCLER_DIVIDER".equals(tag)) {
            // dividers are left unchanged
        } else if ("TAG_DIALOG_EDIT_TEXT".equals(tag)) {
            if (view instanceof EditText) {
                EditTextUtils.setCursorColor((EditText) view, theme.getCursorColor(), theme.getThemeColor());
            }
        } else if ("TAG_EDIT_TEXT".equals(tag)) {
            if (view instanceof EditText) {
                TextView editText = ((EditText) view);
                editText.setTextColor(ThemeColors.getTextColorByDark(theme.isDark()));
                // The hint uses the text colour at 128 of 255 alpha (half), and the selection
                // highlight uses the theme colour at 77, about 30%.
                editText.setHintTextColor(androidx.core.graphics.ColorUtils.setAlphaComponent(ThemeColors.getTextColorByDark(theme.isDark()), 128));
                editText.setHighlightColor(androidx.core.graphics.ColorUtils.setAlphaComponent(theme.getThemeColor(), 77));
            }
        } else {
            return false;
        }
        return true;
    }
}
