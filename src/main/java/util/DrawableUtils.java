/*
 * Builds new background drawables from colours and pixel sizes, mostly as round rectangles made by
 * GradientDrawable. Most public methods are aliases that hand their arguments to one of a few
 * builders: createPressedDrawable, roundRect, roundShape, strokeRoundRect, gradientRoundRect and
 * the two progress builders. The pressed-colour builders share the PRESSED and DEFAULT state sets,
 * and the outline builders call roundRect or roundShape before adding a stroke. No state is kept
 * between calls, so each call returns a fresh drawable that can go on one view without affecting
 * others.
 */
package util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Builds the shapes that themed views use as backgrounds.
 * <p>
 * Conventions: (normalColor, pressedColor) pairs give a drawable that shows the pressed colour
 * while pressed; (radius, color) gives a filled round rectangle; (radius, strokeWidth, strokeColor,
 * fillColor) gives an outlined one; (backgroundColor, progressColor, radius) gives a progress
 * bar drawable. Sizes are in pixels.
 */
public class DrawableUtils {

    /**
     * State set for the pressed state, reused by every pressed-colour builder here.
     */
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    /**
     * An empty state set matches every state, so it works as the fallback and has to be added
     * after the specific states.
     */
    private static final int[] DEFAULT = {};

    // ----- plain and pressed colours -----

    /** normalColor, and pressedColor while pressed. */
    public static Drawable createPressedDrawable(int normalColor, int pressedColor) {
        // StateListDrawable uses the first state set that matches, so PRESSED is added before
        // DEFAULT; in the other order DEFAULT would match a pressed view too and the pressed
        // colour would never show.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(PRESSED, new ColorDrawable(pressedColor));
        drawable.addState(DEFAULT, new ColorDrawable(normalColor));
        return drawable;
    }

    /**
     * Unlike the two-argument overload, this one gives rounded corners because roundShape builds
     * it.
     */
    public static Drawable createPressedDrawable(int normalColor, int pressedColor, float radius) {
        return roundShape(normalColor, pressedColor, radius);
    }

    /**
     * The eleven methods from here to createDrawable return createPressedDrawable's result
     * unchanged, square corners included.
     */
    public static Drawable createBackground(int normalColor, int pressedColor) {
        return createPressedDrawable(normalColor, pressedColor);
    }

    public static Drawable createButtonBackground(int normalColor, int pressedColor) {
        return createPressedDrawable(normalColor, pressedColor);
    }

    public static Drawable createSolidShape(int normalColor, int pressedColor) {
        return createPressedDrawable(normalColor, pressedColor);
    }

    public static Drawable createSolidDrawable(int normalColor, int pressedColor) {
        return createPressedDrawable(normalColor, pressedColor);
    }

    public static Drawable createSelector(int normalColor, int pressedColor) {
        return createPressedDrawable(normalColor, pressedColor);
    }

    public static Drawable createSelectorDrawable(int normalColor, int pressedColor) {
        return createPressedDrawable(normalColor, pressedColor);
    }

    public static Drawable createStateColorDrawable(int normalColor, int pressedColor) {
        return createPressedDrawable(normalColor, pressedColor);
    }

    public static Drawable createStateDrawable(int normalColor, int pressedColor) {
        return createPressedDrawable(normalColor, pressedColor);
    }

    public static Drawable createIconSelector(int normalColor, int pressedColor) {
        return createPressedDrawable(normalColor, pressedColor);
    }

    public static Drawable createBackgroundDrawable(int normalColor, int pressedColor) {
        return createPressedDrawable(normalColor, pressedColor);
    }

    public static Drawable createDrawable(int normalColor, int pressedColor) {
        return createPressedDrawable(normalColor, pressedColor);
    }

    /** A ripple in rippleColor over normalColor. */
    public static Drawable createRippleDrawable(int normalColor, int rippleColor) {
        // The opaque black ColorDrawable is the mask: only its alpha counts, so the ripple fills
        // the drawable's whole bounds without drawing black.
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), new ColorDrawable(normalColor), new ColorDrawable(0xff000000));
    }

    public static Drawable createRipple(int normalColor, int rippleColor) {
        return createRippleDrawable(normalColor, rippleColor);
    }

    /** The first drawable id normally, the second while selected. */
    public static Drawable createSelector(Context context, int[] drawableIds) {
        StateListDrawable drawable = new StateListDrawable();
        // drawableIds must hold at least two ids, index 0 for the normal look and index 1 for
        // selected; a shorter array throws ArrayIndexOutOfBoundsException. The selected state is
        // added first so that DEFAULT stays the fallback.
        drawable.addState(new int[]{android.R.attr.state_selected}, ContextCompat.getDrawable(context, drawableIds[1]));
        drawable.addState(DEFAULT, ContextCompat.getDrawable(context, drawableIds[0]));
        return drawable;
    }

    public static Drawable tint(Drawable drawable, int color) {
        // mutate() gives the drawable its own state, so the tint does not reach other drawables
        // loaded from the same resource. Callers have to use the returned wrapper, since the tint
        // is set on it.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    // ----- filled round rectangles -----

    public static GradientDrawable roundRect(float radius, int color) {
        // A new GradientDrawable is a rectangle by default, and the corner radius rounds it.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * The six methods from here to createColorDrawable return roundRect's result unchanged.
     */
    public static GradientDrawable createRoundRect(float radius, int color) {
        return roundRect(radius, color);
    }

    public static GradientDrawable createRoundDrawable(float radius, int color) {
        return roundRect(radius, color);
    }

    public static GradientDrawable createRoundRectDrawable(float radius, int color) {
        return roundRect(radius, color);
    }

    public static GradientDrawable createRoundedBackground(float radius, int color) {
        return roundRect(radius, color);
    }

    public static GradientDrawable createRoundedDrawable(float radius, int color) {
        return roundRect(radius, color);
    }

    public static GradientDrawable createColorDrawable(float radius, int color) {
        return roundRect(radius, color);
    }

    // ----- round rectangles with a pressed colour -----

    /** A round rectangle filled with normalColor, and with pressedColor while pressed. */
    private static GradientDrawable roundShape(int normalColor, int pressedColor, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        // The two arrays pair up by index. PRESSED comes first because ColorStateList takes the
        // first matching set, and DEFAULT, which matches any state, supplies normalColor.
        drawable.setColor(new ColorStateList(new int[][]{PRESSED, DEFAULT}, new int[]{pressedColor, normalColor}));
        return drawable;
    }

    /**
     * The methods from here to createRippleBackground all return roundShape's result unchanged.
     */
    public static GradientDrawable createRoundRect(int normalColor, int pressedColor, float radius) {
        return roundShape(normalColor, pressedColor, radius);
    }

    public static Drawable createRoundDrawable(int normalColor, int pressedColor, float radius) {
        return roundShape(normalColor, pressedColor, radius);
    }

    public static Drawable createRoundedBackground(int normalColor, int pressedColor, float radius) {
        return roundShape(normalColor, pressedColor, radius);
    }

    public static Drawable createRoundedDrawable(int normalColor, int pressedColor, float radius) {
        return roundShape(normalColor, pressedColor, radius);
    }

    public static Drawable createRoundSelector(int normalColor, int pressedColor, float radius) {
        return roundShape(normalColor, pressedColor, radius);
    }

    public static Drawable createRoundedSelector(int normalColor, int pressedColor, float radius) {
        return roundShape(normalColor, pressedColor, radius);
    }

    public static Drawable createRoundRectSelector(int normalColor, int pressedColor, float radius) {
        return roundShape(normalColor, pressedColor, radius);
    }

    public static Drawable createRoundStateDrawable(int normalColor, int pressedColor, float radius) {
        return roundShape(normalColor, pressedColor, radius);
    }

    public static Drawable createRoundedStateDrawable(int normalColor, int pressedColor, float radius) {
        return roundShape(normalColor, pressedColor, radius);
    }

    public static Drawable createStateDrawable(int normalColor, int pressedColor, float radius) {
        return roundShape(normalColor, pressedColor, radius);
    }

    public static Drawable createRippleBackground(int normalColor, int pressedColor, float radius) {
        return roundShape(normalColor, pressedColor, radius);
    }

    /** The pressed look: color with the overlay colour drawn over it. */
    public static Drawable createRoundPressedDrawable(int color, int overlayColor, float radius) {
        // compositeColors blends overlayColor over color by the overlay's alpha. For example,
        // 0x33000000 over white gives 0xFFCCCCCC, since 255 × (1 − 51/255) = 204. The result is
        // one fixed colour with no pressed state.
        return roundRect(radius, androidx.core.graphics.ColorUtils.compositeColors(overlayColor, color));
    }

    /** A 1dp outline in strokeColor; the inside shows pressedColor while pressed. */
    public static Drawable createOutlinedRoundRect(int strokeColor, int pressedColor, float radius) {
        // A fill colour of 0 is fully transparent, so only the outline shows until the view is
        // pressed.
        GradientDrawable drawable = roundShape(0, pressedColor, radius);
        // One dp in pixels from the system display density, rounded and at least 1: density 2.75
        // gives 3 px, and 0.75 rounds to 1.
        drawable.setStroke(Math.max(1, Math.round(Resources.getSystem().getDisplayMetrics().density)), strokeColor);
        return drawable;
    }

    // ----- outlined round rectangles -----

    /** A round rectangle outlined strokeWidth wide in strokeColor and filled with fillColor. */
    public static GradientDrawable strokeRoundRect(float radius, float strokeWidth, int strokeColor, int fillColor) {
        GradientDrawable drawable = roundRect(radius, fillColor);
        // setStroke takes whole pixels, so strokeWidth is rounded: 1.5 gives 2.
        drawable.setStroke(Math.round(strokeWidth), strokeColor);
        return drawable;
    }

    /**
     * The nine methods from here to roundStrokeRect return strokeRoundRect's result unchanged.
     */
    public static GradientDrawable createBorder(float radius, float strokeWidth, int strokeColor, int fillColor) {
        return strokeRoundRect(radius, strokeWidth, strokeColor, fillColor);
    }

    public static Drawable createBorderedDrawable(float radius, float strokeWidth, int strokeColor, int fillColor) {
        return strokeRoundRect(radius, strokeWidth, strokeColor, fillColor);
    }

    public static Drawable createGradientDrawable(float radius, float strokeWidth, int strokeColor, int fillColor) {
        return strokeRoundRect(radius, strokeWidth, strokeColor, fillColor);
    }

    public static Drawable createRingDrawable(float radius, float strokeWidth, int strokeColor, int fillColor) {
        return strokeRoundRect(radius, strokeWidth, strokeColor, fillColor);
    }

    public static Drawable createRoundedStroke(float radius, float strokeWidth, int strokeColor, int fillColor) {
        return strokeRoundRect(radius, strokeWidth, strokeColor, fillColor);
    }

    public static Drawable createStrokeDrawable(float radius, float strokeWidth, int strokeColor, int fillColor) {
        return strokeRoundRect(radius, strokeWidth, strokeColor, fillColor);
    }

    public static Drawable createStrokeRoundRect(float radius, float strokeWidth, int strokeColor, int fillColor) {
        return strokeRoundRect(radius, strokeWidth, strokeColor, fillColor);
    }

    public static Drawable createStrokedRoundRect(float radius, float strokeWidth, int strokeColor, int fillColor) {
        return strokeRoundRect(radius, strokeWidth, strokeColor, fillColor);
    }

    public static Drawable roundStrokeRect(float radius, float strokeWidth, int strokeColor, int fillColor) {
        return strokeRoundRect(radius, strokeWidth, strokeColor, fillColor);
    }

    /** A round rectangle filled with fillColor and outlined 1dp wide in strokeColor. */
    public static Drawable createGradient(int fillColor, int strokeColor, float radius) {
        // The same 1dp width as in createOutlinedRoundRect, worked out from the system density.
        return strokeRoundRect(radius, Math.max(1, Math.round(Resources.getSystem().getDisplayMetrics().density)),
                strokeColor, fillColor);
    }

    // ----- gradients -----

    /** A round rectangle shading from startColor at the top to endColor at the bottom. */
    public static Drawable gradientRoundRect(int startColor, int endColor, float radius) {
        // The colours run in array order from top to bottom.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * Returns gradientRoundRect's result unchanged.
     */
    public static Drawable createGradientDrawable(int startColor, int endColor, float radius) {
        return gradientRoundRect(startColor, endColor, radius);
    }

    // ----- progress bars -----

    /** A progress drawable: the background track and the progress, both with round ends. */
    public static Drawable createProgressDrawable(int backgroundColor, int progressColor, float radius) {
        // The track is drawn first and the progress above it. The ClipDrawable shows only part of
        // its round rectangle, measured from the start edge, in proportion to its level, so the
        // progress grows horizontally.
        Drawable[] layers = {roundRect(radius, backgroundColor),
                new ClipDrawable(roundRect(radius, progressColor), Gravity.START, ClipDrawable.HORIZONTAL)};
        LayerDrawable drawable = new LayerDrawable(layers);
        // ProgressBar and SeekBar find their layers by these ids to set the level on the progress
        // layer, so without them the clip level is not set from the progress.
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }

    /**
     * This method and the next return createProgressDrawable's result unchanged.
     */
    public static Drawable createSeekBarProgress(int backgroundColor, int progressColor, float radius) {
        return createProgressDrawable(backgroundColor, progressColor, radius);
    }

    public static Drawable createStrokeDrawable(int backgroundColor, int progressColor, float radius) {
        return createProgressDrawable(backgroundColor, progressColor, radius);
    }

    /** A progress drawable with a secondary progress in secondaryColor under the progress. */
    public static Drawable createTwoToneProgressDrawable(int backgroundColor, int secondaryColor, int progressColor, float radius) {
        // Later layers are drawn on top, so the primary progress covers the secondary progress,
        // and both cover the track.
        Drawable[] layers = {roundRect(radius, backgroundColor),
                new ClipDrawable(roundRect(radius, secondaryColor), Gravity.START, ClipDrawable.HORIZONTAL),
                new ClipDrawable(roundRect(radius, progressColor), Gravity.START, ClipDrawable.HORIZONTAL)};
        LayerDrawable drawable = new LayerDrawable(layers);
        drawable.setId(0, android.R.id.background);
        // Each id links a layer to one value of the bar: secondaryProgress clips layer 1 and
        // progress clips layer 2.
        drawable.setId(1, android.R.id.secondaryProgress);
        drawable.setId(2, android.R.id.progress);
        return drawable;
    }
}
