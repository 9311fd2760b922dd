package util;

import android.content.res.ColorStateList;

/**
 * Builds colour state lists.
 */
public class ColorStateListUtils {

    /** normal normally, checked while checked or selected, disabled while disabled. */
    public static ColorStateList create(int normal, int checked, int disabled) {
        return ColorUtils.createColorStateList(normal, checked, disabled);
    }
}
