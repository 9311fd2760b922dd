/*
 * Extends the player seek bar with a maximum of 120 and, while enabled, draws a localised minutes
 * label centred over the thumb.
 */
package com.prisario.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import mediaplayer.mp3.audio.musicplayer.R;

/**
 * The seek bar of the sleep timer dialog: 1 to 120 minutes, with the chosen minutes written above
 * the thumb when the progress text is shown.
 */
public class SleepSeekBar extends VideoSeekBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showProgressText;

    public SleepSeekBar(Context context) {
        this(context, null);
    }

    public SleepSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(120);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(0xFFFFFFFF);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setShowProgressText(boolean show) {
        showProgressText = show;
        invalidate();
    }

    /** At least one minute. */
    @Override
    public int getProgress() {
        // The clamp applies to callers and the label only: VideoSeekBar's setProgressValue reads
        // its own field, so onSeekBarProgressChanged can still report 0 when the thumb is at the
        // left end.
        return Math.max(1, super.getProgress());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showProgressText) {
            String text = getResources().getString(R.string.video_sleep_minutes, getProgress());
            // The label's baseline sits 12 dp above the vertical centre and its x is
            // getThumbCenter, so it moves with the thumb.
            canvas.drawText(text, getThumbCenter(), getHeight() / 2f - 12 * getResources().getDisplayMetrics().density, textPaint);
        }
    }
}
