package util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds state-dependent backgrounds and text colours for buttons and selectable tags.
 */
public class SelectorUtils {
    private static final int RIPPLE_COLOR = 0x33808080;

    /** The enabled drawable, the disabled one while the view is disabled, with a ripple on touch. */
    public static Drawable createRipple(Drawable enabled, Drawable disabled) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        states.addState(new int[]{}, enabled);
        return new RippleDrawable(ColorStateList.valueOf(RIPPLE_COLOR), states, null);
    }

    /**
     * The normal drawable, the selected one while the view is selected, with a ripple on touch;
     * the border, when given, is drawn over both.
     */
    public static Drawable createRippleWithBorder(Drawable normal, Drawable selected, Drawable border) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_selected}, selected);
        states.addState(new int[]{}, normal);
        Drawable content = border == null ? states : new LayerDrawable(new Drawable[]{states, border});
        return new RippleDrawable(ColorStateList.valueOf(RIPPLE_COLOR), content, null);
    }

    /** normalColor, and pressedColor while pressed. */
    public static ColorStateList createPressedTextColor(int normalColor, int pressedColor) {
        return new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{pressedColor, normalColor});
    }

    /** normalColor, and selectedColor while selected. */
    public static ColorStateList createTextColorState(int normalColor, int selectedColor) {
        return new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{selectedColor, normalColor});
    }
}
