/*
 * Draws a faint full ring and, while its animator runs, a quarter arc whose start angle sweeps
 * from 0 to 360 every 1.5 seconds. startScanAnimation and stopScanAnimation switch the arc on and
 * off, and isScanning tells onDraw which to draw. Detaching from the window stops the animator, so
 * it stops calling invalidate on a view that is no longer shown.
 */
package com.prisario.music.model.scan;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The scanning indicator: a faint ring with an arc of the theme colour running round it while a
 * scan is going on.
 */
public class MusicScanProgressView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    private float angle;

    public MusicScanProgressView(Context context) {
        this(context, null);
    }

    public MusicScanProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 4 dp; at density 2.0 that is 8 pixels for both the ring and the arc.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        setColor(Color.WHITE);
    }

    /** The colour of the running arc; the ring is a faint version of it. */
    public void setColor(int color) {
        arcPaint.setColor(color);
        // Keeps the RGB and sets the alpha to 0x33, about 20 percent, so opaque white becomes a
        // faint white.
        ringPaint.setColor((color & 0x00ffffff) | 0x33000000);
        invalidate();
    }

    public void startScanAnimation() {
        // A running animator is kept as is, so repeated starts do not stack animators.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopScanAnimation() {
        // Dropping the reference makes isScanning false, so later draws show the ring alone.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private boolean isScanning() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScanAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = ringPaint.getStrokeWidth();
        // Insets by a full stroke width on each side so the stroke stays inside the view. In a
        // 100x60 view with an 8 px stroke, the side is 60 - 16 = 44, with left 28 and top 8.
        float side = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        bounds.set(left, top, left + side, top + side);
        canvas.drawOval(bounds, ringPaint);
        if (isScanning()) {
            // drawArc measures 0 degrees at 3 o'clock, so subtracting 90 starts the arc at 12
            // o'clock; it then spans a quarter turn clockwise.
            canvas.drawArc(bounds, angle - 90f, 90f, false, arcPaint);
        }
    }
}
