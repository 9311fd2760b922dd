/*
 * A theme whose background is a two-colour diagonal gradient instead of a picture, so it has no
 * bitmaps to load. setId takes the colour pair from CustomColorThemeFactory's tables. Ids inside
 * gradientColors give a start and end pair, and the next pureColors.length ids give one solid
 * colour used for both ends. The background, blur and overlay-blur drawables each build a fresh
 * top-left to bottom-right GradientDrawable from colorStart and colorEnd. Both copy paths carry
 * the two colours over, because the base copy only knows the picture fields.
 */
package app.theme;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;

import com.lb.library.ActivityTracker;

import skin.OverlayDrawable;
import util.DensityUtils;

public class GradientTheme extends PictureColorTheme {
    /**
     * Gradient end points as ARGB ints; zero means setId matched no table entry.
     */
    private int colorStart;
    private int colorEnd;

    @Override
    public Drawable getBackgroundDrawable() {
        Log.d("TAG", "getActivityBackground: " + colorStart);
        // A zero start colour falls back to -1, opaque white, at both ends, so the gradient is
        // plain white.
        if (colorStart == 0) {
            colorStart = colorEnd = -1;
        }
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{colorStart, colorEnd});
        OverlayDrawable drawable = new OverlayDrawable(background);
        // Darkens the gradient by drawing a black layer at 0x1a alpha, about 10%, over it.
        drawable.setOverlayColor(0x1a000000);
        return drawable;
    }

    @Override
    public PictureColorTheme createCopy(int type, boolean copyBitmap) {
        // Type 1 is this class's own getType value, so the base createCopy builds a GradientTheme
        // and the cast holds.
        if (type == 1) {
            GradientTheme theme = (GradientTheme) super.createCopy(type, copyBitmap);
            setId(getId());
            theme.colorStart = this.colorStart;
            theme.colorEnd = this.colorEnd;
            return theme;
        }
        return super.createCopy(type, copyBitmap);
    }

    @Override
    public PictureColorTheme copy(boolean copyBitmap) {
        GradientTheme theme = (GradientTheme) super.copy(copyBitmap);
        theme.colorStart = this.colorStart;
        theme.colorEnd = this.colorEnd;
        return theme;
    }

    @Override
    public Drawable getBlurredBackground() {
        Application context = ActivityTracker.getInstance().getApplication();
        // The same 0x1a000000 black is blended into each colour stop with compositeColors instead
        // of being drawn as a layer, and the corners are rounded by 12dp.
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                new int[]{androidx.core.graphics.ColorUtils.compositeColors(0x1a000000, colorStart),
                        androidx.core.graphics.ColorUtils.compositeColors(0x1a000000, colorEnd)});
        OverlayDrawable blurDrawable = new OverlayDrawable(background);
        background.setCornerRadius(DensityUtils.dp(context, 12.0f));
        return blurDrawable;
    }

    @Override
    public Drawable getBlurDrawable() {
        return getBackgroundDrawable();
    }

    @Override
    public boolean hasNoBlur() {
        return false;
    }

    @Override
    public Drawable getOverlayBlurDrawable() {
        return getBackgroundDrawable();
    }

    /**
     * Nothing has to be loaded because the gradient is built from colours on demand, so
     * preparation always reports success.
     */
    @Override
    public boolean prepareBitmaps(Context context) {
        return true;
    }

    @Override
    public Object getBackgroundSource(int type) {
        // Type 2 asks for the rounded 12dp variant; every other type gets square corners.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{getColorStart(), getColorEnd()});
        if (type == 2) {
            drawable.setCornerRadius(DensityUtils.dp(ActivityTracker.getInstance().getApplication(), 12.0f));
        }
        return drawable;
    }

    @Override
    public void setId(int id) {
        super.setId(id);
        // Example: with 10 gradient pairs and 5 pure colours, id 3 uses gradientColors[3], id 12
        // uses pureColors[2] for both ends, and id 15 or a negative id leaves the colours as they
        // were.
        if (id >= 0 && id < CustomColorThemeFactory.gradientColors.length) {
            int[] colors = CustomColorThemeFactory.gradientColors[id];
            colorStart = colors[0];
            colorEnd = colors[1];
        } else if (id >= CustomColorThemeFactory.gradientColors.length
                && id < CustomColorThemeFactory.gradientColors.length + CustomColorThemeFactory.pureColors.length) {
            colorStart = colorEnd = CustomColorThemeFactory.pureColors[id - CustomColorThemeFactory.gradientColors.length];
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean isTransient() {
        return false;
    }

    @Override
    public boolean isDark() {
        return false;
    }

    @Override
    public boolean isSpecial() {
        return isDark();
    }

    public int getColorEnd() {
        return colorEnd;
    }

    public int getColorStart() {
        return colorStart;
    }

}
