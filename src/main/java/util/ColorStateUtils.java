package util;

import android.content.res.ColorStateList;

/**
 * Tint lists for select and check boxes (see ColorUtils for the states they react to).
 */
public final class ColorStateUtils {

    private ColorStateUtils() {
    }

    /** The normal colour, and the selected colour while the view is selected. */
    public static ColorStateList createSelectedList(int normal, int selected) {
        return ColorUtils.createSelectedStateList(normal, selected);
    }

    /** The normal colour, the checked (selected) colour, and the disabled colour. */
    public static ColorStateList createCheckedList(int normal, int checked, int disabled) {
        return ColorUtils.createCheckBoxList(normal, checked, disabled);
    }
}
