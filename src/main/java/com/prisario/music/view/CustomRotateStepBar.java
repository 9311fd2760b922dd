/*
 * Maps progress to an angle and back. onDraw turns progress/max into a point on the 270 degree
 * arc, and trackTo reverses that mapping for a touch, both measured from START_ANGLE. Screen y
 * grows downward, so angles increase clockwise and 135 degrees points down-left. The tint lists
 * are read with fixed state sets, not the view's drawable state. Each touch down is followed by
 * notifyTouch(false) on lift or cancel.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A rotary dial: a ring of graduations over a 270 degree arc, starting bottom left and running
 * clockwise, and an indicator line that points at the progress (0 to max). Graduations up to the
 * progress take the "selected" colour of their tint list. Turning the dial with a finger changes
 * the progress and tells the listener; setProgress from code does not.
 */
public class CustomRotateStepBar extends View {

    public interface OnRotateChangedListener {

        /** The user turned the dial to progress. */
        void onRotateChanged(CustomRotateStepBar bar, int progress);

        /** A finger went down on (true) or left (false) the dial. */
        default void onRotateTouchStateChanged(CustomRotateStepBar bar, boolean touchDown) {
        }

        /** Same moments as onRotateTouchStateChanged: tracking started (true) or stopped. */
        default void onRotateTracking(CustomRotateStepBar bar, boolean start) {
        }
    }

    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    /**
     * 27 steps give 28 graduations, one every 10 degrees of the sweep.
     */
    private static final int STEPS = 27;
    /**
     * A lit graduation matches enabled and selected, an unlit one only enabled, and a disabled
     * view matches the negated enabled state.
     */
    private static final int[] STATE_LIT = {android.R.attr.state_enabled, android.R.attr.state_selected};
    private static final int[] STATE_UNLIT = {android.R.attr.state_enabled};
    private static final int[] STATE_DISABLED = {-android.R.attr.state_enabled};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private ColorStateList graduationColors = ColorStateList.valueOf(0x33ffffff);
    private ColorStateList indicatorColors = ColorStateList.valueOf(0xffffffff);
    private OnRotateChangedListener listener;
    /**
     * Nothing in this class changes max, so progress stays within 0..100 whether it comes from
     * setProgress or from touches.
     */
    private int max = 100;
    private int progress;

    public CustomRotateStepBar(Context context) {
        this(context, null);
    }

    public CustomRotateStepBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnRotateChangedListener(OnRotateChangedListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamped to 0..max, and no listener is called.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void setMainGraduationTintList(ColorStateList colors) {
        graduationColors = colors;
        invalidate();
    }

    public void setIndicatorOverlayTintList(ColorStateList colors) {
        indicatorColors = colors;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (radius <= 0) {
            return;
        }
        boolean enabled = isEnabled();
        // At progress 50 of 100 the fraction is 0.5, and the indicator points at 135 + 135 = 270
        // degrees, straight up.
        float fraction = (float) progress / max;
        float tickLength = radius * 0.18f;
        paint.setStrokeWidth(2 * density);
        for (int i = 0; i <= STEPS; i++) {
            float stepFraction = (float) i / STEPS;
            // Graduation i is lit when i/27 is at most the fraction. At progress 50, graduations 0
            // to 13 are lit, since 13/27 is about 0.48 and 14/27 about 0.52.
            int[] state = !enabled ? STATE_DISABLED : stepFraction <= fraction ? STATE_LIT : STATE_UNLIT;
            paint.setColor(graduationColors.getColorForState(state, graduationColors.getDefaultColor()));
            drawRadial(canvas, cx, cy, START_ANGLE + SWEEP_ANGLE * stepFraction, radius - tickLength, radius);
        }
        int[] state = enabled ? STATE_UNLIT : STATE_DISABLED;
        paint.setColor(indicatorColors.getColorForState(state, indicatorColors.getDefaultColor()));
        paint.setStrokeWidth(3 * density);
        // The indicator runs from 30% of the radius out to 1.6 tick lengths short of the rim,
        // which ends it just inside the graduations.
        drawRadial(canvas, cx, cy, START_ANGLE + SWEEP_ANGLE * fraction, radius * 0.3f, radius - tickLength * 1.6f);
    }

    private void drawRadial(Canvas canvas, float cx, float cy, float angle, float from, float to) {
        // Converts polar coordinates to a screen point; with y downward, 90 degrees is straight
        // down.
        double rad = Math.toRadians(angle);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        canvas.drawLine(cx + cos * from, cy + sin * from, cx + cos * to, cy + sin * to, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The touch callbacks fire before the first trackTo, so a listener hears the touch
                // start before the first onRotateChanged.
                setPressed(true);
                notifyTouch(true);
                trackTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                notifyTouch(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void notifyTouch(boolean down) {
        if (listener != null) {
            listener.onRotateTouchStateChanged(this, down);
            listener.onRotateTracking(this, down);
        }
    }

    /** The finger's angle around the centre, measured from the arc's start, becomes the progress. */
    private void trackTo(float x, float y) {
        // atan2 gives the angle from the view's centre, from -180 to 180 degrees.
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        // Java's % keeps the sign of the dividend, so adding 720 first keeps the result positive.
        // Straight up gives -90, and (-90 - 135 + 720) % 360 = 135, which is half the sweep and
        // becomes progress 50.
        double fromStart = (angle - START_ANGLE + 720) % 360;
        int value;
        if (fromStart <= SWEEP_ANGLE) {
            value = (int) Math.round(fromStart / SWEEP_ANGLE * max);
        } else {
            // The gap at the bottom: snap to the nearer end.
            value = fromStart < SWEEP_ANGLE + (360 - SWEEP_ANGLE) / 2 ? max : 0;
        }
        // Only a real change redraws and notifies, so small moves within one value stay quiet.
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onRotateChanged(this, progress);
            }
        }
    }
}
