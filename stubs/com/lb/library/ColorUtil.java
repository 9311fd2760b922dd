// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library;

import android.content.res.ColorStateList;

public class ColorUtil {

    /** The selected colour while selected, else the normal colour. */
    public static ColorStateList createStateList(int normal, int selected) {
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{selected, normal});
    }

    /** True for a light colour, one that dark text reads well on (luminance above one half). */
    public static boolean isLight(int color) {
        return androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5;
    }
}
