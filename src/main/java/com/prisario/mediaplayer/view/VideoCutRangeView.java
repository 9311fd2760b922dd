package com.prisario.mediaplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The range bar of the cut screen: a strip of the video's frames, with a left and a right handle
 * that choose the part to keep (fractions 0..1 of the duration) and a line at the playing
 * position. The frames outside the range are dimmed.
 */
public class VideoCutRangeView extends View {
    private static final int NONE = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Rect source = new Rect();
    private final float handleWidth;
    private Bitmap frames;
    private float leftRange = 0f;
    private float rightRange = 1f;
    private float minRange = 0f;
    private float progress = 0f;
    private int dragging = NONE;
    private OnViewRangeChangedListener listener;

    public VideoCutRangeView(Context context) {
        this(context, null);
    }

    public VideoCutRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        handleWidth = 12 * density;
        handlePaint.setColor(Color.WHITE);
        dimPaint.setColor(0x99000000);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStrokeWidth(2 * density);
    }

    public interface OnViewRangeChangedListener {
        /**
         * The range changed; byPointer is set when the user dragged a handle.
         */
        void onViewRangeChanged(VideoCutRangeView view, boolean byPointer, float left, float right);

        /**
         * A handle drag started (started) or ended, with the dragged handle's position.
         */
        void onRangeDragging(VideoCutRangeView view, boolean started, float progress);
    }

    public void setOnViewRangeChangedListener(OnViewRangeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The colour of the handles and the range frame.
     */
    public void setTintColor(int color) {
        handlePaint.setColor(color);
        invalidate();
    }

    /**
     * The strip of frames drawn across the bar.
     */
    public void setScrollPaintBitmap(Bitmap bitmap) {
        frames = bitmap;
        invalidate();
    }

    /**
     * The smallest range that can be chosen, as a fraction of the duration.
     */
    public void setMinRange(float minRange) {
        this.minRange = Math.max(0f, Math.min(1f, minRange));
    }

    public float getLeftRange() {
        return leftRange;
    }

    public float getRightRange() {
        return rightRange;
    }

    /**
     * Moves the playing line; when the user moved it (fromUser), the listener hears it as a drag
     * start at that position, which seeks the player there.
     */
    public void setProgress(float progress, boolean fromUser) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
        if (fromUser && listener != null) {
            listener.onRangeDragging(this, true, this.progress);
        }
    }

    private float barLeft() {
        return getPaddingLeft() + handleWidth;
    }

    private float barWidth() {
        return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * handleWidth);
    }

    private float toX(float fraction) {
        return barLeft() + fraction * barWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float left = barLeft();
        float right = left + barWidth();
        if (frames != null && !frames.isRecycled()) {
            source.set(0, 0, frames.getWidth(), frames.getHeight());
            rect.set(left, top, right, bottom);
            canvas.drawBitmap(frames, source, rect, framePaint);
        }
        float l = toX(leftRange);
        float r = toX(rightRange);
        canvas.drawRect(left, top, l, bottom, dimPaint);
        canvas.drawRect(r, top, right, bottom, dimPaint);
        // The handles, joined by a frame along the top and the bottom of the range.
        float border = handleWidth / 4;
        canvas.drawRect(l - handleWidth, top, l, bottom, handlePaint);
        canvas.drawRect(r, top, r + handleWidth, bottom, handlePaint);
        canvas.drawRect(l, top, r, top + border, handlePaint);
        canvas.drawRect(l, bottom - border, r, bottom, handlePaint);
        float p = toX(progress);
        canvas.drawLine(p, top, p, bottom, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float fraction = (event.getX() - barLeft()) / barWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float l = toX(leftRange);
                float r = toX(rightRange);
                float x = event.getX();
                if (Math.abs(x - (l - handleWidth / 2)) <= handleWidth * 1.5f && Math.abs(x - l) <= Math.abs(x - r)) {
                    dragging = LEFT;
                } else if (Math.abs(x - (r + handleWidth / 2)) <= handleWidth * 1.5f) {
                    dragging = RIGHT;
                } else {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                moveHandle(fraction);
                if (listener != null) {
                    listener.onRangeDragging(this, true, dragging == LEFT ? leftRange : rightRange);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging != NONE) {
                    moveHandle(fraction);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != NONE) {
                    float at = dragging == LEFT ? leftRange : rightRange;
                    dragging = NONE;
                    if (listener != null) {
                        listener.onRangeDragging(this, false, at);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void moveHandle(float fraction) {
        fraction = Math.max(0f, Math.min(1f, fraction));
        if (dragging == LEFT) {
            leftRange = Math.min(fraction, rightRange - minRange);
            leftRange = Math.max(0f, leftRange);
        } else if (dragging == RIGHT) {
            rightRange = Math.max(fraction, leftRange + minRange);
            rightRange = Math.min(1f, rightRange);
        }
        invalidate();
        if (listener != null) {
            listener.onViewRangeChanged(this, true, leftRange, rightRange);
        }
    }
}
