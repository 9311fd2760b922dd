package com.prisario.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import playback.PlaybackController;

/**
 * The mark of the playing row in the video queue: three bars that rise and fall while the video
 * plays and stand still while it is paused.
 */
public class VideoPlayStateView extends View {
    private static final long FRAME = 120;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int frame;
    private boolean shown;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (PlaybackController.getInstance().isPlaying()) {
                frame++;
            }
            invalidate();
            if (shown) {
                postDelayed(this, FRAME);
            }
        }
    };

    public VideoPlayStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF5A5A);
    }

    /** Shows the mark (and starts it moving) or hides it. */
    public void setVisibility(boolean visible) {
        shown = visible;
        setVisibility(visible ? View.VISIBLE : View.GONE);
        removeCallbacks(tick);
        if (visible) {
            post(tick);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shown) {
            removeCallbacks(tick);
            post(tick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float barWidth = width / 5f;
        for (int i = 0; i < 3; i++) {
            // Each bar follows its own phase, between a third and the full height.
            double phase = (frame + i * 3) * 0.6;
            float level = (float) (0.66 + 0.34 * Math.sin(phase));
            float barHeight = height * (0.33f + 0.67f * level * (i == 1 ? 1f : 0.8f));
            float left = getPaddingLeft() + barWidth * (i * 2);
            float bottom = getPaddingTop() + height;
            canvas.drawRect(left, bottom - barHeight, left + barWidth, bottom, paint);
        }
    }
}
