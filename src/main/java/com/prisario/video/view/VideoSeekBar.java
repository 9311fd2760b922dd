/*
 * A custom horizontal seek bar whose state is max, progress and the range fields; every progress
 * change goes through setProgressValue, which clamps it, sets the drawable's level, redraws and
 * notifies the listener. Two input paths feed it: onTouchEvent maps the finger's x to progress
 * directly, while startSeekDrag and onDragMove apply a sideways offset measured elsewhere, scaled
 * by a duration. dragging and seeking record which path is active and enlarge the thumb, and
 * onDragMove does nothing until startSeekDrag(true, …) has been called.
 */
package com.prisario.video.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The player's seek bar: a track (the progress drawable, its level the progress) with a round
 * thumb. A finger on the bar, or a horizontal swipe over the video (startSeekDrag, onDragMove),
 * moves the progress; the listener hears the start, each change and the end. An A-B range shows
 * as a band on the track while the range state is on.
 */
public class VideoSeekBar extends View {

    public interface OnSeekListener {
        void onSeekBarTouchStart(VideoSeekBar seekBar);

        void onSeekBarProgressChanged(VideoSeekBar seekBar, int progress, boolean fromUser);

        void onSeekBarTouchEnd(VideoSeekBar seekBar);
    }

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable progressDrawable;
    private OnSeekListener listener;
    /**
     * Kept at 1 or more by setMax, since it divides progress in the level, thumb and range sums.
     */
    private int max = 100;
    private int progress;
    private boolean dragging;
    private boolean seeking;
    private boolean drawThumb = true;
    private boolean rangeState;
    /**
     * -1 means no range has been set; onDraw needs 0 <= start < end before drawing the band.
     */
    private int rangeStart = -1;
    private int rangeEnd = -1;
    /**
     * Progress and duration captured when a swipe starts; each onDragMove offsets from this fixed
     * start, not from the last position.
     */
    private int dragStartProgress;
    private int dragDuration;

    public VideoSeekBar(Context context) {
        this(context, null);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setColor(0xFFFFFFFF);
        rangePaint.setColor(0x80FFC107);
    }

    public void setOnSeekBarChangeListener(OnSeekListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = Math.max(1, max);
        // Re-applies the current progress so it is clamped to the new maximum and the drawable
        // level is recomputed.
        setProgressValue(progress, false);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgressValue(progress, false);
    }

    private void setProgressValue(int value, boolean fromUser) {
        int clamped = Math.max(0, Math.min(max, value));
        // Listeners hear only real changes; a value that clamps to the present one is silent,
        // though the view still redraws.
        boolean changed = clamped != progress;
        progress = clamped;
        if (progressDrawable != null) {
            // Drawable levels run 0 to 10000, so progress 30 of 120 gives 2500; the long keeps
            // 10000 * progress from overflowing int for large maxima.
            progressDrawable.setLevel((int) (10000L * progress / max));
        }
        invalidate();
        if (changed && listener != null) {
            listener.onSeekBarProgressChanged(this, progress, fromUser);
        }
    }

    public void setProgressDrawable(Drawable drawable) {
        progressDrawable = drawable;
        if (drawable != null) {
            // With the callback set and verifyDrawable accepting it, the drawable can invalidate
            // this view itself.
            drawable.setCallback(this);
            drawable.setLevel((int) (10000L * progress / max));
        }
        invalidate();
    }

    public void setThumbOverlayColor(ColorStateList colors) {
        thumbPaint.setColor(colors.getDefaultColor());
        invalidate();
    }

    public void setDrawThumb(boolean drawThumb) {
        this.drawThumb = drawThumb;
        invalidate();
    }

    /** The thumb's centre, in px from the bar's left edge. */
    public int getThumbCenter() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Proportional position across the padded width: width 400 px, progress 25 of 100 and left
        // padding 16 give 116.
        return getPaddingLeft() + (int) ((long) width * progress / max);
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isSeeking() {
        return seeking;
    }

    /** The A-B range, in the bar's units. */
    public void setABRange(int start, int end) {
        rangeStart = start;
        rangeEnd = end;
        invalidate();
    }

    public void setIsRangeState(boolean rangeState) {
        this.rangeState = rangeState;
        invalidate();
    }

    public boolean isInRange() {
        return rangeState;
    }

    /**
     * A swipe over the video seeks: true starts it (from the present progress, a swipe across the
     * whole bar moving through duration), false ends it.
     */
    public void startSeekDrag(boolean start, int duration) {
        if (start) {
            // A repeated start while already seeking is ignored, so the swipe keeps its first
            // origin and the listener hears one start.
            if (!seeking) {
                seeking = true;
                dragStartProgress = progress;
                dragDuration = duration;
                if (listener != null) {
                    listener.onSeekBarTouchStart(this);
                }
            }
        } else if (seeking) {
            seeking = false;
            if (listener != null) {
                listener.onSeekBarTouchEnd(this);
            }
        }
    }

    /** moveX is how far the finger went sideways since the swipe began. */
    public void onDragMove(MotionEvent event, float moveX) {
        if (!seeking || getWidth() == 0) {
            return;
        }
        // A swipe over the full view width moves dragDuration units: moveX 150 on a 600 px view
        // with duration 120000 adds 30000 to the start progress, and setProgressValue then clamps
        // the sum to 0..max.
        setProgressValue(dragStartProgress + (int) (moveX / getWidth() * dragDuration), true);
        // The lift or cancel of the same gesture ends the seek and sends onSeekBarTouchEnd.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            startSeekDrag(false, dragDuration);
        }
    }

    private int progressAt(float x) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // With no usable width yet, a touch leaves the progress where it is.
        if (width <= 0) {
            return progress;
        }
        // Touches left of the padding or past the right edge give values outside 0..max, which
        // setProgressValue clamps.
        return (int) ((x - getPaddingLeft()) / width * max);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                setPressed(true);
                // Keeps a scrolling parent from taking over the gesture while the thumb is
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onSeekBarTouchStart(this);
                }
                setProgressValue(progressAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    setProgressValue(progressAt(event.getX()), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setPressed(false);
                    if (listener != null) {
                        listener.onSeekBarTouchEnd(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At least 48 dp tall, which leaves room above the track for labels such as
        // SleepSeekBar's.
        int height = Math.max(getSuggestedMinimumHeight(), (int) (48 * getResources().getDisplayMetrics().density));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == progressDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int centerY = getHeight() / 2;
        int trackHeight = (int) (3 * getResources().getDisplayMetrics().density);
        if (progressDrawable != null) {
            // The track is 3 dp high around the vertical centre; the +1 makes up for the integer
            // halving, so 3 px at density 1 spans centreY-1 to centreY+2.
            progressDrawable.setBounds(left, centerY - trackHeight / 2, right, centerY + trackHeight / 2 + 1);
            progressDrawable.draw(canvas);
        }
        // The band is twice the track height and uses the same max scaling as the thumb.
        if (rangeState && rangeStart >= 0 && rangeEnd > rangeStart) {
            float width = right - left;
            canvas.drawRect(left + width * rangeStart / max, centerY - trackHeight, left + width * rangeEnd / max,
                    centerY + trackHeight, rangePaint);
        }
        if (drawThumb) {
            // The thumb grows from 6 to 8 dp while either a touch drag or a swipe seek is active.
            float radius = (dragging || seeking ? 8 : 6) * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getThumbCenter(), centerY, radius, thumbPaint);
        }
    }
}
