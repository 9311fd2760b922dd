/*
 * Restyles one view for a theme according to a string flag attached to it, with one branch per
 * flag. Most branches check the view's class before casting. Colours come from the Theme passed
 * in, mixed with fixed translucent white and grey values. Unknown flags and mismatched view types
 * are ignored, and the instance method always reports the flag as handled.
 */
package app.theme;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.CustomFloatingActionButton2;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.video.view.PatternLockView;

import skin.NativeAdListener;
import theme.Theme;
import theme.ThemeManager;
import util.ColorUtils;
import util.DensityUtils;
import util.DrawableUtils;
import util.ViewUtils;

/**
 * 视图主题修改类
 */
public class ThemeViewApplier implements NativeAdListener {


    /**
     * Flags are compared with equals on the literal, so a null flag matches nothing.
     */
    public static void applyTheme(View view, Theme theme, Object flag) {
        if ("activityBackgroundColor".equals(flag)) {
            ViewUtils.setBackground(view, theme.getBackgroundDrawable());
        } else if ("titleBackgroundColor".equals(flag)) {
            ViewUtils.setBackground(view, new ColorDrawable(Color.TRANSPARENT));
        } else if ("mainTitleBackgroundColor".equals(flag)) {
            ViewUtils.setBackground(view, theme.getSolidDrawable());
        } else if ("itemTextColor".equals(flag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
            } else if (view instanceof ImageView) {
                // ImageViews are recoloured through their image tint list instead of a colour
                // filter.
                ImageViewCompat.setImageTintList(((ImageView) view), ColorStateList.valueOf(theme.getTextColor()));
            }
        } else if ("itemTextExtraColor".equals(flag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextExtraColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList(((ImageView) view), ColorStateList.valueOf(theme.getTextExtraColor()));
            }
        } else if ("themeColor".equals(flag)) {
            if (view instanceof CustomFloatingActionButton) {
                ((CustomFloatingActionButton) view).setNormalColor(theme.getThemeColor());
            } else if (view instanceof CustomFloatingActionButton2) {
                CustomFloatingActionButton2 fab = (CustomFloatingActionButton2) view;
                fab.setBackgroundTintList(ColorStateList.valueOf(theme.getThemeColor()));
                // The press ripple is white at 0x33 alpha, about 20%.
                fab.setRippleColor(0x33ffffff);
            } else if (view instanceof PlayStateView) {
                ((PlayStateView) view).setColor(theme.getThemeColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(new LightingColorFilter(theme.getThemeColor(), 1));
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getThemeColor());
            }

        } else if ("selectBox".equals(flag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createSelectorList(0x80ffffff, theme.getThemeColor(), 0x33ffffff));
            } else if (view instanceof SwitchCompat) {
                SwitchCompat switchButton = (SwitchCompat) view;
                DrawableCompat.setTintList(switchButton.getThumbDrawable(), ColorUtils.createTintList(0x80ffffff, theme.getThemeColor()));
                // The thumb is tinted with the theme colour, and the track with the theme colour
                // at 77 of 255 alpha (about 30%) over a faint grey off state.
                DrawableCompat.setTintList(switchButton.getTrackDrawable(), ColorUtils.createTintList(0x4dd0d0d0, androidx.core.graphics.ColorUtils.setAlphaComponent(theme.getThemeColor(), 77)));
            } else if (view instanceof AppCompatCheckBox) {
                AppCompatCheckBox checkBox = (AppCompatCheckBox) view;
                // Checkbox label text is white at half alpha.
                checkBox.setTextColor(0x80ffffff);
                CompoundButtonCompat.setButtonTintList(checkBox, ColorUtils.createCheckBoxList(0x80ffffff, theme.getThemeColor(), 0xff999999));
            }
        } else if ("graySelectBox".equals(flag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createGrayTintList(0xff999999, theme.getThemeColor()));
            }
        } else if ("checkBox".equals(flag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createCheckBoxList(0xffdedede, theme.getThemeColor(), 0xff333333));
            }
        } else if ("lyricView".equals(flag)) {
            if (view instanceof LyricView) {
                // nothing is applied to lyric views
            }
        } else if ("tabLayout".equals(flag)) {
            if (view instanceof TabLayout) {
                TabLayout tabLayout = (TabLayout) view;
                tabLayout.setTabTextColors(0xffd5dce6, theme.getThemeColor());
                tabLayout.setSelectedTabIndicatorColor(theme.getThemeColor());
            }
        } else if ("seekBar".equals(flag)) {
            if (view instanceof SeekBar) {
                SeekBar seekBar = (SeekBar) view;
                seekBar.setThumbColor(theme.getThemeColor());
                seekBar.setProgressDrawable(DrawableUtils.createRoundedDrawable(0x33ffffff, theme.getThemeColor(), 4));
            } else if (view instanceof ProgressBar) {
                ((ProgressBar) view).setProgressDrawable(DrawableUtils.createRoundedDrawable(0x26ffffff, theme.getThemeColor(), 4));
            }
        } else if ("recyclerDividerColor".equals(flag)) {
            // Dividers are made invisible, not recoloured.
            view.setBackgroundColor(Color.TRANSPARENT);
        } else if ("recyclerIndexBar".equals(flag)) {
            if (view instanceof RecyclerIndexBar) {
                ((RecyclerIndexBar) view).setColors(0x1affffff, 0x8affffff, theme.getThemeColor());
                Drawable drawable = view.getBackground();
                if (drawable != null) {
                    drawable.setColorFilter(new LightingColorFilter(androidx.core.graphics.ColorUtils.setAlphaComponent(-1, 13), 1));
                    // The background is set again after its colour filter changes, so the view
                    // picks up the filtered drawable.
                    ViewUtils.setBackground(view, drawable);
                }
            }
        } else if ("lockview".equals(flag)) {
            if (view instanceof PatternLockView) {
                PatternLockView lockView = (PatternLockView) view;
                lockView.setDefaultColor(0x80ffffff);
                lockView.setPathColors(theme.getThemeColor(), theme.getThemeColor());
                lockView.setLineColor(theme.getThemeColor());
            }
        } else if ("itemBackground".equals(flag)) {
            // A transparent ripple background with a white press colour at 0x1a alpha, about 10%.
            ViewUtils.setBackground(view, DrawableUtils.createRippleDrawable(Color.TRANSPARENT, 0x1affffff));
        } else if ("dialogItem".equals(flag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getDialogItemTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getDialogItemTextColor()));
            }
        } else if ("scanButton".equals(flag)) {
            // The view is cast to TextView without a check, so this flag must only be used on
            // TextViews. The background uses 4dp and 1.5dp sizes with the theme colour and the
            // default colour.
            ViewUtils.setBackground(view, DrawableUtils.createBorderedDrawable(DensityUtils.dp(view.getContext(), 4.0f), DensityUtils.dp(view.getContext(), 1.5f), theme.getThemeColor(), theme.getDefaultColor()));
            ((TextView) view).setTextColor(theme.getTextColor());
        } else if ("emptyButton2".equals(flag)) {
            // This branch also casts without a check, so it needs a TextView.
            TextView button = (TextView) view;
            // The text colour comes from ThemeManager's current theme, not the theme argument, so
            // it can differ from the icon tint when a theme other than the current one is applied.
            button.setTextColor(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
            TextViewCompat.setCompoundDrawableTintList(button, ColorStateList.valueOf(theme.getThemeColor()));
            ViewUtils.setBackground(view, DrawableUtils.createBorderedDrawable(DensityUtils.dp(view.getContext(), 100.0f), DensityUtils.dp(view.getContext(), 1.5f), 0x33ffffff, 0x1affffff));
        } else if ("loadingProgressBar".equals(flag)) {
            if (view instanceof ProgressBar) {
                Drawable drawable = ((ProgressBar) view).getIndeterminateDrawable();
                if (drawable != null) {
                    // The indeterminate spinner is black on dark themes and white on others.
                    DrawableCompat.setTintList(drawable, ColorStateList.valueOf(theme.isDark() ? Color.BLACK : Color.WHITE));
                }
            }
        }
    }


    @Override
    public boolean applyTheme(Theme theme, Object flag, View view) {
        applyTheme(view, theme, flag);
        return true;
    }

}
