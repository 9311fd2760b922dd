/*
 * Styles views on the effect and equalizer screens by a tag value. applyStyle compares the tag
 * with a fixed set of names and sets backgrounds, text colors, tint lists or progress drawables.
 * These are built from the theme's primary color and fixed color constants. A tag that matches no
 * name, or a view of the wrong type for its tag, is left as it was. The two progress builders
 * return two-layer drawables whose progress layer uses the theme color while pressed and a fixed
 * color otherwise.
 */
package app.ui.empty;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

import com.prisario.music.view.CustomRotateStepBar;
import com.prisario.music.view.SeekBar;

import res.DrawableCache;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.ThemeManager;

import com.lb.library.ActivityTracker;

import util.ColorUtils;
import util.DensityUtils;
import util.DrawableUtils;
import util.ViewUtils;

/**
 * Holds only static helpers.
 */
public abstract class EffectDrawables {

    public static void applyStyle(Context context, Object tag, View view) {
        // The theme color is read on every call, so each view gets the theme active when it is
        // styled.
        int primaryColor = ThemeManager.getInstance().getTheme().getPrimaryColor();
        // Constants are compared as "name".equals(tag), so a null or non-string tag matches no
        // branch.
        if ("spinnerBackground".equals(tag)) {
            // Rounded background with a 3 dp corner radius, converted to pixels for this context's
            // density.
            ViewUtils.setBackground(view, DrawableUtils.createRoundDrawable(
                    0x1affffff, 0x26ffffff, DensityUtils.dp2px(context, 3)));
        } else if ("spinnerDivider".equals(tag)) {
            ViewUtils.setBackground(view, createStateDrawable(0xffffffff, 0xccc7d5e5));
        } else if ("spinnerText".equals(tag)) {
            if (view instanceof TextView) {
                // The arrow drawable is wrapped before tinting so DrawableCompat can apply a tint
                // list on every supported API level.
                Drawable drawable = DrawableCache.getDrawable(view.getContext(), R.drawable.vector_arrow_down);
                if (drawable != null) {
                    Drawable wrapped = DrawableCompat.wrap(drawable);
                    // Bounds must be set explicitly because setCompoundDrawablesRelative uses the
                    // drawable's existing bounds rather than its intrinsic size.
                    wrapped.setBounds(0, 0, wrapped.getMinimumWidth(),
                            wrapped.getMinimumHeight());
                    // The arrow and the text get the same two-color list, so they change color
                    // together; the arrow is placed at the end side of the text.
                    DrawableCompat.setTintList(wrapped, ColorUtils.createColorStateList(
                            0xffffffff, 0xccc7d5e5));
                    ((TextView) view).setCompoundDrawablesRelative(null, null, wrapped, null);
                }
                ((TextView) view).setTextColor(ColorUtils.createColorStateList(
                        0xffffffff, 0xccc7d5e5));
            }
        } else if ("equalizerSelectBox".equals(tag)) {
            // The tint of the equalizer select box follows the theme color through a tint list.
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view,
                        ColorUtils.createTintList(0xccc7d5e5, primaryColor));
            }
        } else if ("equalizerSeekBar".equals(tag)) {
            if (view instanceof SeekBar) {
                SeekBar seekBar = (SeekBar) view;
                seekBar.setThumbOverlayColor(ColorUtils.createColorStateList(primaryColor,
                        0xccc7d5e5));
                seekBar.setProgressDrawable(createVerticalProgressDrawable());
            }
        } else if ("effectText".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtils.createColorStateList(0xffffffff,
                        0xccc7d5e5));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view,
                        ColorUtils.createColorStateList(0xffffffff, 0xccc7d5e5));
            }
        } else if ("rotateBar".equals(tag)) {
            if (view instanceof CustomRotateStepBar) {
                CustomRotateStepBar rotateBar = (CustomRotateStepBar) view;
                // The main graduation marks take a three-color list that includes the theme color.
                rotateBar.setMainGraduationTintList(ColorUtils.createThreeColorList(0x33ffffff,
                        primaryColor, 0xccc7d5e5));
                rotateBar.setIndicatorOverlayTintList(ColorUtils.createColorStateList(primaryColor,
                        0xccc7d5e5));
            }
        } else if ("seekBarHorizontal".equals(tag)) {
            if (view instanceof SeekBar) {
                SeekBar seekBar = (SeekBar) view;
                seekBar.setThumbOverlayColor(ColorUtils.createColorStateList(primaryColor,
                        0xccc7d5e5));
                seekBar.setProgressDrawable(createHorizontalProgressDrawable());
            }
        }
    }

    /**
     * The drawable starts in the pressed state; it follows the view's state once it is set as a
     * background.
     */
    private static Drawable createStateDrawable(int pressedColor, int defaultColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(ColorUtils.STATE_DEFAULT, new ColorDrawable(defaultColor));
        drawable.addState(ColorUtils.STATE_PRESSED, new ColorDrawable(pressedColor));
        drawable.setState(ColorUtils.STATE_PRESSED);
        return drawable;
    }

    /**
     * Fixed color for the background layer of both progress drawables.
     */
    public static int getAccentColor() {
        return 0x33ffffff;
    }

    /**
     * Layer 0 is a solid background in the fixed accent color. Layer 1 switches between the theme
     * color while pressed and a fixed color otherwise.
     */
    public static LayerDrawable createVerticalProgressDrawable() {
        int progressColor = getAccentColor();
        int accentColor = ThemeManager.getInstance().getTheme().getPrimaryColor();
        // The 2 dp corner radius is converted with the density of the activity on top, so an
        // activity must be showing when this is called.
        int radius = DensityUtils.dp2px(ActivityTracker.getInstance().
                getTopActivity(), 2);
        // Both gradient stops use the same color, so every layer is a solid fill; BOTTOM_TOP only
        // sets the gradient's axis.
        GradientDrawable progressDrawable = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{progressColor, progressColor});
        progressDrawable.setCornerRadius(radius);
        GradientDrawable pressedDrawable = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{accentColor, accentColor});
        pressedDrawable.setCornerRadius(radius);
        GradientDrawable defaultDrawable = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{0xccc7d5e5, 0xccc7d5e5});
        defaultDrawable.setCornerRadius(radius);
        // The pressed state is added before the default state.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(ColorUtils.STATE_PRESSED, pressedDrawable);
        stateListDrawable.addState(ColorUtils.STATE_DEFAULT, defaultDrawable);
        LayerDrawable trackDrawable = new LayerDrawable(
                new Drawable[]{progressDrawable, stateListDrawable});
        // The platform ids background and progress let a widget find each layer by id rather than
        // by index.
        trackDrawable.setId(0, android.R.id.background);
        trackDrawable.setId(1, android.R.id.progress);
        return trackDrawable;
    }

    /**
     * Same layers, colors and radius as the vertical builder; only the gradient orientation is
     * LEFT_RIGHT.
     */
    public static LayerDrawable createHorizontalProgressDrawable() {
        int progressColor = getAccentColor();
        int accentColor = ThemeManager.getInstance().getTheme().getPrimaryColor();
        int radius = DensityUtils.dp2px(ActivityTracker.getInstance().
                getTopActivity(), 2);
        GradientDrawable progressDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{progressColor, progressColor});
        progressDrawable.setCornerRadius(radius);
        GradientDrawable pressedDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{accentColor, accentColor});
        pressedDrawable.setCornerRadius(radius);
        GradientDrawable defaultDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xccc7d5e5, 0xccc7d5e5});
        defaultDrawable.setCornerRadius(radius);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(ColorUtils.STATE_PRESSED, pressedDrawable);
        stateListDrawable.addState(ColorUtils.STATE_DEFAULT, defaultDrawable);
        LayerDrawable trackDrawable = new LayerDrawable(
                new Drawable[]{progressDrawable, stateListDrawable});
        trackDrawable.setId(0, android.R.id.background);
        trackDrawable.setId(1, android.R.id.progress);
        return trackDrawable;
    }
}
