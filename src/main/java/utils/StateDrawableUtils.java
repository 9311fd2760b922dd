package utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds state drawables for check marks and the like.
 */
public class StateDrawableUtils {

    /**
     * The selected drawable while the view is selected, the pressed one (when not null) while it
     * is pressed, and the normal one otherwise.
     */
    public static Drawable combine(Drawable normal, Drawable selected, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        if (pressed != null) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        drawable.addState(new int[]{}, normal);
        return drawable;
    }
}
