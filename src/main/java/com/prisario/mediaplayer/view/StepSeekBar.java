/*
 * Draws a four-step slider and maps touches to the nearest step. setProgress clamps the index and
 * redraws without telling the listener. Touches go through moveTo, which reports only real step
 * changes to OnStepListener, between onStepTouchChanged(true) on down and
 * onStepTouchChanged(false) on up or cancel. Drawing and hit testing both place steps with stepX,
 * so the thumb always lands where a touch is measured.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar with four fixed steps: a track filled up to the chosen step, a
 * marker at every step and a thumb on the chosen one. Dragging or tapping moves the thumb to the
 * nearest step.
 */
public class StepSeekBar extends View {
    /**
     * Clamping, step spacing and the track level all derive from this count.
     */
    private final int stepCount = 4;
    private int progress;
    private Drawable progressDrawable;
    private Drawable backgroundThumbDrawable;
    private Drawable stepThumbDrawable;
    private OnStepListener listener;

    /**
     * onStepChanged comes only from touches; onStepTouchChanged brackets each gesture.
     */
    public interface OnStepListener {
        void onStepChanged(StepSeekBar stepSeekBar, int index);

        void onStepTouchChanged(StepSeekBar stepSeekBar, boolean touch);
    }

    public StepSeekBar(Context context) {
        this(context, null);
    }

    public StepSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStepChangedListener(OnStepListener listener) {
        this.listener = listener;
    }

    /**
     * Chooses the step; the listener is not told.
     */
    public void setProgress(int index) {
        // Example: 7 becomes 3 and -1 becomes 0.
        progress = Math.max(0, Math.min(stepCount - 1, index));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * The track; its level shows how far the chosen step is.
     */
    public void setProgressDrawable(Drawable drawable) {
        progressDrawable = drawable;
        invalidate();
    }

    /**
     * The marker drawn at every step.
     */
    public void setBackgroundThumbDrawable(Drawable drawable) {
        backgroundThumbDrawable = drawable;
        invalidate();
    }

    /**
     * The thumb drawn at the chosen step.
     */
    public void setStepThumbDrawable(Drawable drawable) {
        stepThumbDrawable = drawable;
        invalidate();
    }

    private int thumbSize() {
        int size = stepThumbDrawable == null ? 0 : Math.max(stepThumbDrawable.getIntrinsicWidth(), stepThumbDrawable.getIntrinsicHeight());
        // Falls back to 16dp when there is no thumb or it has no intrinsic size, which a Drawable
        // reports as -1.
        return size > 0 ? size : Math.round(16 * getResources().getDisplayMetrics().density);
    }

    private float stepX(int index) {
        // Steps spread evenly from half a thumb inside the left padding to half a thumb inside the
        // right, so the end thumbs are not clipped. Example: width 300, no padding, thumb 30 gives
        // steps at 15, 95, 175 and 255.
        float left = getPaddingLeft() + thumbSize() / 2f;
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - thumbSize();
        return stepCount <= 1 ? left : left + width * index / (stepCount - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits the thumb plus vertical padding; the width takes what the parent offers.
        int height = thumbSize() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        int half = thumbSize() / 2;
        if (progressDrawable != null) {
            // The track is about 4dp tall and at least 2 px.
            int trackHalf = Math.max(1, Math.round(2 * getResources().getDisplayMetrics().density));
            progressDrawable.setBounds((int) stepX(0), centerY - trackHalf, (int) stepX(stepCount - 1), centerY + trackHalf);
            // A Drawable level runs 0..10000; at step 2 of 4 it is 10000 * 2 / 3 = 6666, so a
            // clipping track fills up to that step.
            progressDrawable.setLevel(stepCount <= 1 ? 10000 : 10000 * progress / (stepCount - 1));
            progressDrawable.draw(canvas);
        }
        if (backgroundThumbDrawable != null) {
            // Step markers are half the thumb's size.
            int markerHalf = half / 2;
            for (int i = 0; i < stepCount; i++) {
                int x = (int) stepX(i);
                backgroundThumbDrawable.setBounds(x - markerHalf, centerY - markerHalf, x + markerHalf, centerY + markerHalf);
                backgroundThumbDrawable.draw(canvas);
            }
        }
        if (stepThumbDrawable != null) {
            int x = (int) stepX(progress);
            stepThumbDrawable.setBounds(x - half, centerY - half, x + half, centerY + half);
            stepThumbDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture while the thumb is
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStepTouchChanged(this, true);
                }
                // A tap jumps straight to the nearest step.
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The lift point counts, so a quick flick still ends on the step under the finger.
                moveTo(event.getX());
                if (listener != null) {
                    listener.onStepTouchChanged(this, false);
                }
                return true;
            default:
                return false;
        }
    }

    private void moveTo(float x) {
        int nearest = 0;
        for (int i = 1; i < stepCount; i++) {
            // Strict less-than keeps the lower step on a tie.
            if (Math.abs(stepX(i) - x) < Math.abs(stepX(nearest) - x)) {
                nearest = i;
            }
        }
        // Moves within the same step neither redraw nor notify.
        if (nearest != progress) {
            progress = nearest;
            invalidate();
            if (listener != null) {
                listener.onStepChanged(this, progress);
            }
        }
    }
}
