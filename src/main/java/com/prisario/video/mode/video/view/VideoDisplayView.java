/*
 * Draws a thin progress line plus a line of info text directly on its canvas. It takes position
 * and duration from the PlaybackController when attached, then from ProgressEvents on the EventBus
 * while attached. Between draws it keeps time, duration and a 0 to 1 fraction. The text is rebuilt
 * on every draw from VideoSettings flags, the clock and the battery level, and is placed near the
 * top or just above the line.
 */
package com.prisario.video.mode.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import java.util.Date;

import bus.EventBus;
import bus.Subscribe;
import media.MediaFormatter;
import playback.PlaybackController;
import playerevent.ProgressEvent;
import settings.VideoSettings;

/**
 * The thin playback progress line along the bottom of the video, shown while the controls are
 * hidden, with what "display in playback" asks for (clock, battery level, remaining time) at the
 * top or the bottom.
 */
public class VideoDisplayView extends View {
    private final Paint trackPaint = new Paint();
    private final Paint progressPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int time;
    private int duration;
    private final int lineHeight;
    /**
     * Kept within 0 to 1 by setProgress, so the progress rect never extends past the view's width.
     */
    private float fraction;

    public VideoDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x33FFFFFF);
        progressPaint.setColor(0xFFFFFFFF);
        // 2dp, but never less than one pixel: at density 0.2 the rounding gives 0, which becomes
        // 1.
        lineHeight = Math.max(1, Math.round(2 * getResources().getDisplayMetrics().density));
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setShadowLayer(2, 0, 0, 0xFF000000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PlaybackController controller = PlaybackController.getInstance();
        // Seeds the progress from the controller so the line is right before the first event
        // arrives; with no media the duration is 0 and the line is empty.
        int duration = controller.getCurrentMedia() == null ? 0 : controller.getCurrentMedia().getDuration();
        setProgress(controller.getPosition(), duration);
        // Registered after seeding and unregistered in onDetachedFromWindow, so events only reach
        // the view while it is attached.
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void onProgress(ProgressEvent event) {
        setProgress(event.getTime(), event.getDuration());
    }

    private void setProgress(int time, int duration) {
        this.time = time;
        this.duration = duration;
        // Example: time 30000 of duration 120000 gives 0.25. A time past the duration is clamped
        // to 1, and a duration of 0 or less gives 0 instead of dividing by it.
        fraction = duration > 0 ? Math.max(0f, Math.min(1f, time / (float) duration)) : 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int bottom = getHeight();
        // Both rects cover the bottom lineHeight pixels: the dim track spans the full width, and
        // the white progress covers width times fraction on top of it.
        canvas.drawRect(0, bottom - lineHeight, getWidth(), bottom, trackPaint);
        canvas.drawRect(0, bottom - lineHeight, getWidth() * fraction, bottom, progressPaint);
        VideoSettings settings = VideoSettings.getInstance();
        StringBuilder info = new StringBuilder();
        if (settings.isShowClock()) {
            info.append(DateFormat.getTimeFormat(getContext()).format(new Date())).append("   ");
        }
        // The battery level is read on every draw, and a reading of 0 or less is left out of the
        // text.
        int battery = ((BatteryManager) getContext().getSystemService(Context.BATTERY_SERVICE))
                .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        if (settings.isShowBattery() && battery > 0) {
            info.append(battery).append("%   ");
        }
        if (settings.isShowRemaining() && duration > 0) {
            // Remaining time is duration minus time, with a minus sign in front; it is skipped
            // when the duration is unknown.
            info.append('-').append(MediaFormatter.formatTime(duration - time));
        }
        float margin = 16 * getResources().getDisplayMetrics().density;
        // At the top, the baseline is margin minus the font's ascent, which is negative, so the
        // text's top sits margin below the edge. At the bottom, the baseline sits margin above the
        // progress line.
        float y = settings.isLocationTop() ? margin - textPaint.ascent() : bottom - lineHeight - margin;
        // trim removes the trailing separator spaces left by the clock or battery parts.
        canvas.drawText(info.toString().trim(), margin, y, textPaint);
    }
}
