/*
 * Applies a Theme's colors to views, either by a string tag naming a kind of view or by walking a
 * view tree. applyTheme handles the tagged cases and returns true for every tag it knows, even
 * when the view is not of the expected type, and false otherwise. applyThemeToChildren walks a
 * ViewGroup recursively, handing tagged children to applyTheme and styling untagged image buttons,
 * image views, menu items and text views directly; the toolbar tag feeds back into this walk.
 */
package ui.state;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import mediaplayer.mp3.audio.musicplayer.R;

import recycler.GridDividerDecoration;

import skin.NativeAdListener;
import theme.Theme;
import theme.ThemeColors;

import util.ColorUtils;
import util.DensityUtils;
import util.DrawableUtils;
import util.EditTextUtils;
import util.ViewUtils;

public class ThemeApplier implements NativeAdListener {
    /**
     * Shared single instance; the class holds no state of its own.
     */
    public static final ThemeApplier INSTANCE = new ThemeApplier();

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("toolbar".equals(tag)) {
            // The toolbar tag requires a ViewGroup; the cast fails for any other view.
            applyThemeToChildren(
                    (ViewGroup) view,
                    theme
            );
            return true;
        }
        if ("TAG_TAB_LAYOUT".equals(tag)) {
            if (view instanceof TabLayout) {
                TabLayout tabLayout = (TabLayout) view;
                int tabSelectedColor = theme.getThemeColor();
                // Unselected tabs use the text color and the selected tab the theme color, which
                // also colors the indicator.
                tabLayout.setTabTextColors(
                        theme.getTextColor(),
                        tabSelectedColor
                );
                tabLayout.setSelectedTabIndicatorColor(tabSelectedColor);
                View child = tabLayout.getChildAt(0);
                if (child instanceof ViewGroup) {
                    ViewGroup viewGroupChild = (ViewGroup) child;
                    for (int i = 0; i < viewGroupChild.getChildCount(); i++) {
                        // Each child of the first child gets its own new ripple drawable,
                        // transparent at rest with the theme's ripple color, since one Drawable
                        // should not be shared between views.
                        ViewUtils.setBackground(
                                viewGroupChild.getChildAt(i),
                                ColorUtils.createRippleDrawable(
                                        Color.TRANSPARENT,
                                        theme.getRippleColor()
                                )
                        );
                    }
                }
            }
            return true;
        } else if ("TAG_RECYCLER_DIVIDER".equals(tag)) {
            if (view instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) view;
                RecyclerView.ItemDecoration divider = (RecyclerView.ItemDecoration) recyclerView.getTag(R.id.id_recycler_divider);
                // The previous divider is kept in the view's tag and removed first, so applying a
                // theme again does not stack dividers.
                if (divider != null) {
                    recyclerView.removeItemDecoration(divider);
                }
                GridDividerDecoration recyclerViewItemDivider = null;
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    recyclerViewItemDivider = new GridDividerDecoration(
                            DensityUtils.dpToPx(
                                    recyclerView.getContext(),
                                    2.0F
                            )
                    );
                }
                if (recyclerViewItemDivider != null) {
                    recyclerView.addItemDecoration(recyclerViewItemDivider);
                }
                // The tag is written even when null, so a non-grid list forgets its old divider
                // and only grid layouts get the 2 dp divider.
                recyclerView.setTag(R.id.id_recycler_divider, recyclerViewItemDivider);
            }
            return true;
        } else if ("TAG_DIALOG_EDIT_TEXT".equals(tag)) {
            if (view instanceof EditText) {
                EditTextUtils.applyColors((EditText) view, theme.getDialogTextColor(), theme.getThemeColor());
            }
            return true;
        } else if ("TAG_EDIT_TEXT".equals(tag)) {
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setTextColor(theme.getTextColor());
                // Alpha 128 of 255 is about 50%: the hint is a half-transparent contrast color of
                // the background.
                editText.setHintTextColor(
                        androidx.core.graphics.ColorUtils.setAlphaComponent(
                                ThemeColors.getContrastColor(theme.getBackgroundColor()), 128
                        )
                );
                // Alpha 77 of 255 gives about 30% of the theme color for selected text.
                editText.setHighlightColor(
                        androidx.core.graphics.ColorUtils.setAlphaComponent(
                                theme.getThemeColor(), 77

                        )
                );
            }
            return true;
        }
        // Unknown tags return false and leave the view untouched.
        return false;
    }


    public void applyThemeToChildren(ViewGroup viewGroup, Theme theme) {
        int normalColor = theme.getSelectorColor();
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            // A tagged child goes to applyTheme and is not walked further here, so its subviews
            // are only themed if its tag handler does so, as the toolbar tag does.
            if (child.getTag() != null) {
                applyTheme(theme, child.getTag(), child);
                continue;
            }
            // Icons are tinted with LightingColorFilter(textColor, 1), which scales each RGB
            // channel by the text color's channel over 255 and adds 1 to blue; a white pixel under
            // text color 0x202020 becomes (32, 32, 33).
            if (child instanceof AppCompatImageButton) {
                ViewUtils.setBackground(
                        child,
                        DrawableUtils.createSelector(
                                Color.TRANSPARENT,
                                normalColor
                        )
                );
                ((AppCompatImageButton) child).setColorFilter(
                        new LightingColorFilter(
                                theme.getTextColor(),
                                1
                        )
                );
            } else if (child instanceof AppCompatImageView) {
                ViewUtils.setBackground(
                        child,
                        DrawableUtils.createSelector(
                                Color.TRANSPARENT,
                                normalColor
                        )
                );
                ((AppCompatImageView) child).setColorFilter(
                        new LightingColorFilter(
                                theme.getTextColor(),
                                1
                        )
                );
            } else if (child instanceof ActionMenuItemView) {
                // ActionMenuItemView extends AppCompatTextView, so this branch must come before
                // the text view branch or menu items would only get a text color.
                ViewUtils.setBackground(
                        child,
                        DrawableUtils.createSelector(
                                Color.TRANSPARENT,
                                normalColor
                        )
                );
                ActionMenuItemView menuItemView = ((ActionMenuItemView) child);
                menuItemView.setTextColor(theme.getTextColor());
                Drawable[] drawables = menuItemView.getCompoundDrawables();
                // Only the left compound drawable is tinted; re-setting it with null for the other
                // sides leaves it as the item's only compound drawable.
                Drawable drawable = drawables[0];
                if (drawable != null) {
                    drawable.setColorFilter(
                            new LightingColorFilter(
                                    theme.getTextColor(),
                                    1
                            ));
                    menuItemView.setCompoundDrawables(
                            drawable,
                            null,
                            null,
                            null
                    );
                }
            } else if (child instanceof AppCompatTextView) {
                ViewUtils.setBackground(
                        child,
                        DrawableUtils.createSelector(
                                Color.TRANSPARENT,
                                normalColor
                        )
                );
                ((AppCompatTextView) child).setTextColor(theme.getTextColor());
            }
            // Untagged ViewGroups are walked recursively after any styling above.
            if (child instanceof ViewGroup) {
                applyThemeToChildren((ViewGroup) child, theme);
            }
        }
    }

}
