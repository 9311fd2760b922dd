/*
 * Builds ColorStateList and StateListDrawable objects for themed views from plain colours or
 * drawables. Every colour list rests on the shared TWO_STATES table. The two-argument form fills
 * its disabled, pressed, selected, checked and activated rows with the state colour, while the
 * three-argument form puts its own colour in the disabled row. Most other colour methods only
 * forward to one of these two, some with their arguments reordered. Of the StateListDrawable
 * builders, only createIconTintList reacts to pressed.
 */
package util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

/**
 * State colour lists and state drawables for themed views.
 * <p>
 * Two-colour lists take (normal, state): the second colour shows while the view is pressed,
 * selected, checked, activated or disabled. Three-colour lists take (normal, state, disabled).
 */
public class ColorUtils {

    public static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    /**
     * A leading minus means the state must be absent, so this matches only views that are not
     * pressed; DISABLED_STATES matches exactly as STATE_DISABLED does.
     */
    public static final int[] STATE_DEFAULT = {-android.R.attr.state_pressed};
    public static final int[] STATE_DISABLED = {-android.R.attr.state_enabled};
    /**
     * An empty set matches every state, so in a state list it must come last or it hides the rows
     * after it.
     */
    public static final int[] STATE_NORMAL = {};
    public static final int[] DISABLED_STATES = {-android.R.attr.state_enabled};
    public static final int[] DEFAULT_STATES = {};
    public static final int[] SELECTED_STATE = {android.R.attr.state_selected};
    public static final int[] UNSELECTED_STATE = {-android.R.attr.state_selected};

    /**
     * A ColorStateList uses the first row whose states all match, so the order decides ties.
     * Disabled comes first, so a disabled but selected view takes the disabled slot. The empty
     * last row is the fallback for a view in none of these states.
     */
    private static final int[][] TWO_STATES = {
            {-android.R.attr.state_enabled},
            {android.R.attr.state_pressed},
            {android.R.attr.state_selected},
            {android.R.attr.state_checked},
            {android.R.attr.state_activated},
            {}};

    // ----- two colours: (normal, state) -----

    public static ColorStateList createColorStateList(int normal, int state) {
        // The state colour also fills the disabled slot. With normal grey and state red, a
        // disabled view is red, a pressed or checked one is red, and a plain enabled one is grey.
        return new ColorStateList(TWO_STATES, new int[]{state, state, state, state, state, normal});
    }

    public static ColorStateList createSelectorColor(int normal, int state) {
        return createColorStateList(normal, state);
    }

    public static ColorStateList createSelectedColorStateList(int normal, int selected) {
        return createColorStateList(normal, selected);
    }

    public static ColorStateList createSelectedColorList(int normal, int selected) {
        return createColorStateList(normal, selected);
    }

    public static ColorStateList createSelectedStateList(int normal, int selected) {
        return createColorStateList(normal, selected);
    }

    public static ColorStateList createCheckedStateList(int normal, int checked) {
        return createColorStateList(normal, checked);
    }

    public static ColorStateList createEnabledColorList(int enabled, int disabled) {
        // Both normal and state get enabled, so the list shows enabled in every state except
        // disabled.
        return createColorStateList(enabled, enabled, disabled);
    }

    public static ColorStateList createTintList(int normal, int state) {
        return createColorStateList(normal, state);
    }

    public static ColorStateList createGrayTintList(int normal, int state) {
        return createColorStateList(normal, state);
    }

    public static ColorStateList createPressedColor(int normal, int pressed) {
        return createColorStateList(normal, pressed);
    }

    public static ColorStateList createTwoColorStateList(int normal, int state) {
        return createColorStateList(normal, state);
    }

    public static ColorStateList createTwoStateColors(int normal, int state) {
        return createColorStateList(normal, state);
    }

    public static ColorStateList blend(int normal, int state) {
        return createColorStateList(normal, state);
    }

    public static ColorStateList tint(int normal, int state) {
        return createColorStateList(normal, state);
    }

    /** The selected colour first: selected shows it, otherwise the normal colour. */
    public static ColorStateList createSelectedColor(int selected, int normal) {
        // The arguments are reordered here, since the two-colour builder takes normal first.
        return createColorStateList(normal, selected);
    }

    // ----- three colours: (normal, state, disabled) -----

    public static ColorStateList createColorStateList(int normal, int state, int disabled) {
        // Because the disabled row is matched first, a disabled checked box shows disabled, not
        // the checked colour.
        return new ColorStateList(TWO_STATES, new int[]{disabled, state, state, state, state, normal});
    }

    public static ColorStateList createTriStateColor(int normal, int state, int disabled) {
        return createColorStateList(normal, state, disabled);
    }

    public static ColorStateList createCheckBoxList(int normal, int checked, int disabled) {
        return createColorStateList(normal, checked, disabled);
    }

    public static ColorStateList createSelectorList(int normal, int state, int disabled) {
        return createColorStateList(normal, state, disabled);
    }

    public static ColorStateList createThreeColorList(int normal, int state, int disabled) {
        return createColorStateList(normal, state, disabled);
    }

    public static ColorStateList createThreeStateColors(int normal, int state, int disabled) {
        return createColorStateList(normal, state, disabled);
    }

    public static ColorStateList createStateColorList(int normal, int state, int disabled) {
        return createColorStateList(normal, state, disabled);
    }

    public static ColorStateList createTextColorStateList(int normal, int state, int disabled) {
        return createColorStateList(normal, state, disabled);
    }

    public static ColorStateList createTintList(int normal, int state, int disabled) {
        return createColorStateList(normal, state, disabled);
    }

    /** An even mix of the two colours, alpha included. */
    public static int mixColor(int color1, int color2) {
        // blendARGB at ratio 0.5 averages each channel, alpha included. Opaque black and opaque
        // white give an opaque mid grey.
        return androidx.core.graphics.ColorUtils.blendARGB(color1, color2, 0.5f);
    }

    // ----- drawables -----

    /**
     * normal normally; state while selected, checked or activated; disabled while disabled
     * (state when disabled is null).
     */
    public static StateListDrawable createStateDrawable(Drawable normal, Drawable state, Drawable disabled) {
        StateListDrawable drawable = new StateListDrawable();
        // With disabled null, a disabled view shows the state drawable. Unlike the colour lists,
        // pressed has no row, so a pressed view shows normal.
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disabled != null ? disabled : state);
        drawable.addState(new int[]{android.R.attr.state_selected}, state);
        drawable.addState(new int[]{android.R.attr.state_checked}, state);
        drawable.addState(new int[]{android.R.attr.state_activated}, state);
        // The empty set matches anything, so normal must be added last as the fallback.
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    public static StateListDrawable createStateDrawable(Drawable normal, Drawable state) {
        // Passing null makes disabled views show the state drawable.
        return createStateDrawable(normal, state, null);
    }

    public static StateListDrawable createStateListDrawable(Drawable normal, Drawable state, Drawable disabled) {
        return createStateDrawable(normal, state, disabled);
    }

    /** The selected drawable first: selected shows it, otherwise the normal one. */
    public static StateListDrawable createSelectedDrawable(Drawable selected, Drawable normal, Drawable disabled) {
        // The arguments are reordered, since createStateDrawable takes normal first.
        return createStateDrawable(normal, selected, disabled);
    }

    /** The first drawable id normally, the second while selected. */
    public static StateListDrawable createSelectorDrawable(Context context, int[] drawableIds) {
        StateListDrawable drawable = new StateListDrawable();
        // drawableIds must hold at least two ids: index 1 is shown while selected, index 0
        // otherwise. The selected row goes first because the empty set after it matches every
        // state.
        drawable.addState(new int[]{android.R.attr.state_selected}, ContextCompat.getDrawable(context, drawableIds[1]));
        drawable.addState(new int[]{}, ContextCompat.getDrawable(context, drawableIds[0]));
        return drawable;
    }

    public static StateListDrawable createStateDrawable(Context context, int[] drawableIds) {
        return createSelectorDrawable(context, drawableIds);
    }

    /** A ripple in rippleColor over normalColor. */
    public static Drawable createRippleDrawable(int normalColor, int rippleColor) {
        // The opaque ColorDrawable mask keeps the ripple inside the drawable's bounds, and
        // normalColor is drawn beneath as the content.
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), new ColorDrawable(normalColor), new ColorDrawable(0xff000000));
    }

    /** normalColor, and pressedColor while pressed. */
    public static Drawable createIconTintList(int normalColor, int pressedColor) {
        // The result is a drawable of solid colours, not a tint list. pressedColor is added before
        // the empty catch-all so that pressing can take effect.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(STATE_PRESSED, new ColorDrawable(pressedColor));
        drawable.addState(new int[]{}, new ColorDrawable(normalColor));
        return drawable;
    }
}
