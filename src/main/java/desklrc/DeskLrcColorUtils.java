package desklrc;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.graphics.ColorUtils;

import util.DensityUtils;

/**
 * The colour gradients of the desk lyric colour bars.
 */
public final class DeskLrcColorUtils {

    private DeskLrcColorUtils() {
    }

    /**
     * A rounded bar running through the colours from left to right.
     */
    public static Drawable createProgressDrawable(Context context, int[] colors) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        drawable.setCornerRadius(DensityUtils.dp2px(context, 4f));
        return drawable;
    }

    /**
     * The colour at fraction (0..1) along the evenly spaced stops; e.g. with three stops 0.25 is
     * halfway between the first and the second.
     */
    public static int getColorAt(int[] colors, float fraction) {
        if (colors.length == 1) {
            return colors[0];
        }
        float position = Math.max(0f, Math.min(1f, fraction)) * (colors.length - 1);
        int index = Math.min((int) position, colors.length - 2);
        return ColorUtils.blendARGB(colors[index], colors[index + 1], position - index);
    }
}
