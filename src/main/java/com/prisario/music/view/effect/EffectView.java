/*
 * Turns the stored waveform into one of three drawings each time the view is drawn. The setters
 * only store state and invalidate, so onDraw reads colour, style, play state and samples together.
 * The style is the absolute value of effectIndex modulo 3, so index 4 draws like 1.
 */
package com.prisario.music.view.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a waveform (signed 8-bit samples) in one colour, in the style of a sound effect: the
 * effect's index picks bars (0, 3), a line (1, 4) or bars mirrored round the middle (2, 5). While
 * not playing it shows a flat line.
 */
public class EffectView extends View {

    private static final int BARS = 48;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private byte[] waveform;
    private boolean playing;
    private int style;

    public EffectView(Context context) {
        this(context, null);
    }

    public EffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xffffffff);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setEffectDrawable(int effectIndex) {
        style = Math.abs(effectIndex) % 3;
        invalidate();
    }

    public void setPlayState(boolean playing) {
        this.playing = playing;
        invalidate();
    }

    public void setWaveform(byte[] waveform) {
        this.waveform = waveform;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float middle = getPaddingTop() + height / 2f;
        float bottom = getPaddingTop() + height;
        float density = getResources().getDisplayMetrics().density;
        // Stroke width is reset on each draw because the bar styles widen it later on the same
        // paint.
        paint.setStrokeWidth(2 * density);
        paint.setStyle(Paint.Style.STROKE);
        if (!playing || waveform == null || waveform.length == 0) {
            canvas.drawLine(left, middle, left + width, middle, paint);
            return;
        }
        if (style == 1) {
            path.reset();
            for (int i = 0; i < waveform.length; i++) {
                // Samples are spread so the first lands on the left edge and the last on the right
                // edge.
                float x = left + (float) i * width / (waveform.length - 1);
                // Dividing a signed byte by 128 gives about -1..1, so 127 rises almost to the top
                // of the content area and -128 reaches its bottom.
                float y = middle - waveform[i] / 128f * height / 2f;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
            return;
        }
        float step = (float) width / BARS;
        // Each bar is 60% of its slot wide and at least 1 px, and the round cap adds half a width
        // past each end.
        paint.setStrokeWidth(Math.max(1, step * 0.6f));
        // Samples per bar: with 1024 samples this is 21, so the bars cover the first 1008 samples.
        // With fewer than 48 samples each bar takes one sample, and the bars after them stay
        // empty.
        int per = Math.max(1, waveform.length / BARS);
        for (int bar = 0; bar < BARS; bar++) {
            int peak = 0;
            for (int i = bar * per; i < Math.min(waveform.length, (bar + 1) * per); i++) {
                peak = Math.max(peak, Math.abs(waveform[i]));
            }
            // Bars never drop below 2% of the height, so silence still shows short stubs.
            float level = Math.max(0.02f, peak / 128f);
            float x = left + step * (bar + 0.5f);
            if (style == 0) {
                // Style 0 grows bars up from the bottom, and the other bar style spans them evenly
                // around the middle.
                canvas.drawLine(x, bottom, x, bottom - level * height, paint);
            } else {
                float half = level * height / 2f;
                canvas.drawLine(x, middle - half, x, middle + half, paint);
            }
        }
    }
}
