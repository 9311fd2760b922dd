/*
 * Runs one endlessly repeating, linear 360 degree rotation while rotating is enabled and the view
 * is attached. updateAnimation starts or cancels the animator from those two conditions. The
 * animator starts from the current rotation, so a cancel leaves the picture at its angle and the
 * next start continues from there.
 */
package com.prisario.music.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture that turns slowly round its centre, like a record, while rotating is enabled. It stops
 * where it is when rotating is disabled and goes on from there.
 */
public class JYRotationalImageView extends AppCompatImageView {

    /** One full turn takes this long. */
    private static final long TURN_MS = 20000;

    /**
     * Null whenever no rotation runs, so updateAnimation never starts a second animator while one
     * is running.
     */
    private ObjectAnimator animator;
    private boolean rotateEnabled;

    public JYRotationalImageView(Context context) {
        super(context);
    }

    public JYRotationalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
        updateAnimation();
    }

    private void updateAnimation() {
        boolean run = rotateEnabled && isAttachedToWindow();
        if (run) {
            if (animator == null) {
                // Reduced modulo 360 so the angle stays small across restarts. A picture stopped
                // at 450 degrees turns from 90 to 450 next time.
                float from = getRotation() % 360;
                animator = ObjectAnimator.ofFloat(this, "rotation", from, from + 360);
                animator.setDuration(TURN_MS);
                animator.setInterpolator(new LinearInterpolator());
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.start();
            }
        } else if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching cancels the animator but keeps rotateEnabled, so onAttachedToWindow restarts
        // the turn if rotating is still enabled.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
