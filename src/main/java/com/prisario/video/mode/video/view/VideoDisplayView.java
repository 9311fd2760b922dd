package com.prisario.video.mode.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import bus.EventBus;
import bus.Subscribe;
import playback.PlaybackController;
import playerevent.ProgressEvent;

/**
 * The thin playback progress line along the bottom of the video, shown while the controls are
 * hidden.
 */
public class VideoDisplayView extends View {
    private final Paint trackPaint = new Paint();
    private final Paint progressPaint = new Paint();
    private final int lineHeight;
    private float fraction;

    public VideoDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x33FFFFFF);
        progressPaint.setColor(0xFFFFFFFF);
        lineHeight = Math.max(1, Math.round(2 * getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PlaybackController controller = PlaybackController.getInstance();
        int duration = controller.getCurrentMedia() == null ? 0 : controller.getCurrentMedia().getDuration();
        setProgress(controller.getPosition(), duration);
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
        fraction = duration > 0 ? Math.max(0f, Math.min(1f, time / (float) duration)) : 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int bottom = getHeight();
        canvas.drawRect(0, bottom - lineHeight, getWidth(), bottom, trackPaint);
        canvas.drawRect(0, bottom - lineHeight, getWidth() * fraction, bottom, progressPaint);
    }
}
