/*
 * Plays a shared pulse on a view. One lazily created instance holds a single ScaleAnimation that
 * grows from half to full size with an elastic interpolator, and pulse restarts that same
 * animation on whichever view it is given.
 */
package app.helpers;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

import util.ViewUtils;

public class PulseAnimator {
    private static volatile PulseAnimator instance;
    private final ScaleAnimation pulseAnimation;

    private PulseAnimator() {
        pulseAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, 1, 0.5f, 1, 0.5f);
        pulseAnimation.setDuration(1000L);
        pulseAnimation.setInterpolator(new ElasticInterpolator(0.4f));
        pulseAnimation.setRepeatMode(2);
    }

    // ===== Public API =====
    public static PulseAnimator getInstance() {
        // Double-checked locking on the volatile field creates the instance only once, even when
        // threads race.
        if (instance == null) {
            synchronized (PulseAnimator.class) {
                if (instance == null) {
                    instance = new PulseAnimator();
                }
            }
        }
        return instance;
    }

    public void pulse(View view) {
        Drawable background = view.getBackground();
        ViewUtils.setBackground(view, null);
        view.clearAnimation();
        view.startAnimation(pulseAnimation);
        ViewUtils.setBackground(view, background);
    }

    public static class ElasticInterpolator implements Interpolator {
        private final float factor;

        public ElasticInterpolator(float factor) {
            this.factor = factor;
        }

        public float getInterpolation(float input) {
            // Damped sine 2^(-10t)·sin((t−f/4)·2π/f)+1: t=0 gives 0, and with f=0.4, t=1 gives
            // about 1.001, so the scale overshoots and then settles near full size.
            return (float) (Math.pow(2.0d, (-10.0f) * input) * Math.sin(((input - (this.factor / 4.0f)) * 6.283185307179586d) / this.factor) + 1.0d);
        }
    }
}
