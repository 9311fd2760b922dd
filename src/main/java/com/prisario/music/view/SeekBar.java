/*
 * Draws and tracks its own progress instead of using the platform seek bar. progress holds the
 * integer value and drawnProgress the painted position, which an animated setProgress moves toward
 * progress over 300 ms. onDraw and trackTouch map between values and positions on the same track,
 * inset at both ends by the thumb's radius. Values set in code reach the listener through
 * setProgress with fromUser false. Touches go through trackTouch and report only real changes,
 * with fromUser true.
 */
package com.prisario.music.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A seek bar whose track is any drawable (a LayerDrawable's android.R.id.background layer is the
 * track and its android.R.id.progress layer the filled part) and whose thumb is a round dot in a
 * colour the theme sets. android:orientation="vertical" makes it run bottom to top; android:max
 * sets the maximum (100 without it).
 */
public class SeekBar extends View {

    public interface SeekBarChangeListener {

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    /**
     * Shared by the track, the thumb and the description text; each draw sets style, colour and
     * alpha again before use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect trackRect = new Rect();
    private final float density;
    private final boolean vertical;
    private SeekBarChangeListener listener;
    private Drawable progressDrawable;
    /**
     * Read as a state list for the thumb; its default colour also fills the track when there is no
     * drawable.
     */
    private ColorStateList thumbColors = ColorStateList.valueOf(0xFF2E9BFF);
    private int max = 100;
    private int progress;
    /** Where the bar is drawn; differs from progress only while an animated setProgress runs. */
    private float drawnProgress;
    private ValueAnimator animator;
    private boolean hasDescription;
    private float descriptionMin;
    private float descriptionMax;

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // Values come back at indices 0 and 1, in the order of this array.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.orientation, android.R.attr.max});
        vertical = a.getInt(0, LinearLayout.HORIZONTAL) == LinearLayout.VERTICAL;
        // Kept at least 1 because onDraw and the description divide by it.
        max = Math.max(1, a.getInt(1, max));
        a.recycle();
        setFocusable(true);
    }

    public void setOnSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = Math.max(1, max);
        // Only a lowered max that cuts off the progress notifies, through setProgress: progress 80
        // with setMax(50) reports 50 with fromUser false.
        if (progress > this.max) {
            setProgress(this.max);
        } else {
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    /**
     * Sets the progress and tells the listener (fromUser false), also when it is unchanged, so a
     * label set from the listener shows the first value; with animate the bar slides to the new
     * place.
     */
    public void setProgress(int progress, boolean animate) {
        applyProgress(progress, animate);
        if (listener != null) {
            listener.onProgressChanged(this, this.progress, false);
        }
    }

    /**
     * Sets the progress without telling the listener.
     */
    public void setProgressInner(int progress) {
        applyProgress(progress, false);
    }

    private boolean applyProgress(int value, boolean animate) {
        value = Math.max(0, Math.min(max, value));
        if (animator != null) {
            // A running animation is cancelled so it cannot overwrite the new value with an older
            // one.
            animator.cancel();
            animator = null;
        }
        boolean changed = value != progress;
        // progress changes at once, so getProgress already returns the new value while the bar is
        // still sliding.
        progress = value;
        // A view without a window skips the animation and jumps.
        if (animate && isAttachedToWindow()) {
            // Starts from where the bar is drawn now, which mid-slide is not the old progress, so
            // the bar does not jump back.
            animator = ValueAnimator.ofFloat(drawnProgress, value);
            animator.setDuration(300);
            animator.addUpdateListener(animation -> {
                drawnProgress = (float) animation.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            drawnProgress = value;
            invalidate();
        }
        // Tells whether the clamped value differs. trackTouch reports only on a change;
        // setProgress ignores this.
        return changed;
    }

    public void setProgressDrawable(Drawable drawable) {
        if (progressDrawable != null) {
            // The old drawable stops redrawing this view. With setCallback(this) and
            // verifyDrawable, the new drawable's own invalidations reach this view.
            progressDrawable.setCallback(null);
        }
        progressDrawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            drawable.setState(getDrawableState());
        }
        // Lays out again because the track thickness comes from the drawable's intrinsic size.
        requestLayout();
        invalidate();
    }

    public void setThumbColor(int color) {
        setThumbOverlayColor(ColorStateList.valueOf(color));
    }

    public void setThumbOverlayColor(int color) {
        setThumbOverlayColor(ColorStateList.valueOf(color));
    }

    public void setThumbOverlayColor(ColorStateList colors) {
        // Null is ignored and the previous colours stay.
        if (colors != null) {
            thumbColors = colors;
            invalidate();
        }
    }

    /**
     * While dragging, the progress is shown above the thumb as a value from min to max.
     */
    public void setDescriptionRange(float min, float max) {
        // Once set, the description cannot be turned off. It also adds 16dp to the measured
        // thickness and moves a horizontal track 8dp down.
        hasDescription = true;
        descriptionMin = min;
        descriptionMax = max;
        invalidate();
    }

    private float thumbRadius() {
        return 7 * density;
    }

    private int trackThickness() {
        // Intrinsic size across the track. Drawables without one report -1, and then 3dp is used.
        int size = progressDrawable == null ? -1
                : (vertical ? progressDrawable.getIntrinsicWidth() : progressDrawable.getIntrinsicHeight());
        return size > 0 ? size : Math.round(3 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example at density 2: a 28 px thumb diameter against a 6 px track gives 28, and 60 with
        // a description, plus padding. The length is a fixed 240, and resolveSize fits both to the
        // parent's spec.
        int thickness = (int) Math.max(thumbRadius() * 2, trackThickness());
        if (hasDescription) {
            thickness += Math.round(16 * density);
        }
        int length = Math.round(120 * density);
        int w = vertical ? thickness + getPaddingLeft() + getPaddingRight() : length;
        int h = vertical ? length : thickness + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (progressDrawable != null && progressDrawable.isStateful()) {
            // Passes pressed, enabled and other states to the drawable. The invalidate also
            // redraws the thumb, whose colour and size come from those states.
            progressDrawable.setState(getDrawableState());
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == progressDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
            // The bar snaps to progress so a reattached view does not stay mid-slide.
            drawnProgress = progress;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = thumbRadius();
        int thickness = trackThickness();
        // Uses drawnProgress so the bar follows an animation; the description below uses progress.
        float fraction = drawnProgress / max;
        float cx;
        float cy;
        if (vertical) {
            // Both ends of the track are inset by the thumb's radius, so the thumb never draws
            // past the padding.
            int top = (int) (getPaddingTop() + r);
            int bottom = (int) (getHeight() - getPaddingBottom() - r);
            int centre = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2;
            trackRect.set(centre - thickness / 2, top, centre - thickness / 2 + thickness, bottom);
            cx = centre;
            // Runs bottom to top: fraction 0 puts the thumb at the bottom, 1 at the top.
            cy = bottom - (bottom - top) * fraction;
        } else {
            int left = (int) (getPaddingLeft() + r);
            int right = (int) (getWidth() - getPaddingRight() - r);
            int centre = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2;
            if (hasDescription) {
                centre += Math.round(8 * density);
            }
            trackRect.set(left, centre - thickness / 2, right, centre - thickness / 2 + thickness);
            // Example: width 300, no padding and r 14 give a track from 14 to 286; drawnProgress
            // 50 of 100 puts cx at 150.
            cx = left + (right - left) * fraction;
            cy = centre;
        }
        // A disabled bar draws at 110 of 255 alpha; for the thumb this scales its colour's own
        // alpha.
        int alpha = isEnabled() ? 255 : 110;
        drawTrack(canvas, cx, cy, alpha);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(thumbColors.getColorForState(getDrawableState(), thumbColors.getDefaultColor()));
        paint.setAlpha(alpha * paint.getAlpha() / 255);
        // The thumb shrinks to 85% of its radius while not pressed.
        canvas.drawCircle(cx, cy, isPressed() ? r : r * 0.85f, paint);

        if (hasDescription && isPressed()) {
            // Example: a range of 0 to 10 with progress 37 of 100 gives 3.7, shown as 4.
            float value = descriptionMin + (descriptionMax - descriptionMin) * progress / max;
            paint.setTextSize(11 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(Math.round(value)), cx, cy - r - 4 * density, paint);
        }
    }

    private void drawTrack(Canvas canvas, float cx, float cy, int alpha) {
        if (progressDrawable == null) {
            paint.setStyle(Paint.Style.FILL);
            // Without a drawable, the track is a translucent grey bar. The filled part uses the
            // thumb's default colour, with its alpha replaced by the enabled alpha.
            paint.setColor(0x33888888);
            canvas.drawRect(trackRect, paint);
            paint.setColor(thumbColors.getDefaultColor());
            paint.setAlpha(alpha);
            if (vertical) {
                canvas.drawRect(trackRect.left, cy, trackRect.right, trackRect.bottom, paint);
            } else {
                canvas.drawRect(trackRect.left, trackRect.top, cx, trackRect.bottom, paint);
            }
            return;
        }
        // A drawable that is not a LayerDrawable is drawn whole as the track, with no filled part.
        Drawable background = progressDrawable;
        Drawable filled = null;
        if (progressDrawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) progressDrawable;
            Drawable bg = layers.findDrawableByLayerId(android.R.id.background);
            Drawable pg = layers.findDrawableByLayerId(android.R.id.progress);
            int count = layers.getNumberOfLayers();
            // The background layer is the one with the background id, or else the first layer. The
            // filled layer is the one with the progress id, or else the last layer, but only when
            // there are two or more.
            background = bg != null ? bg : layers.getDrawable(0);
            filled = pg != null ? pg : (count > 1 ? layers.getDrawable(count - 1) : null);
        }
        background.setBounds(trackRect);
        background.setAlpha(alpha);
        background.draw(canvas);
        if (filled != null) {
            filled.setBounds(trackRect);
            filled.setAlpha(alpha);
            int save = canvas.save();
            if (vertical) {
                // Both layers span the whole track. The clip shows the filled layer only between
                // the track's start and the thumb's centre.
                canvas.clipRect(trackRect.left, cy, trackRect.right, trackRect.bottom);
            } else {
                canvas.clipRect(trackRect.left, trackRect.top, cx, trackRect.bottom);
            }
            filled.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                trackTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // UP takes the last position; CANCEL leaves the progress where it is.
                    trackTouch(event);
                }
                setPressed(false);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                // Other actions, such as a second finger going down, go to the base View.
                return super.onTouchEvent(event);
        }
    }

    private void trackTouch(MotionEvent event) {
        float r = thumbRadius();
        float fraction;
        if (vertical) {
            float top = getPaddingTop() + r;
            float length = getHeight() - getPaddingBottom() - r - top;
            // Uses the same inset track as onDraw, flipped so the bottom is 0. A view too small
            // for the thumb gives 0.
            fraction = length <= 0 ? 0 : 1f - (event.getY() - top) / length;
        } else {
            float left = getPaddingLeft() + r;
            float length = getWidth() - getPaddingRight() - r - left;
            fraction = length <= 0 ? 0 : (event.getX() - left) / length;
        }
        fraction = Math.max(0f, Math.min(1f, fraction));
        // Example: max 100, a track starting at 14 with length 272, and touch x 82 give 68 / 272 =
        // 0.25, so progress 25. The listener hears it only when the value changed.
        if (applyProgress(Math.round(fraction * max), false) && listener != null) {
            listener.onProgressChanged(this, progress, true);
        }
    }
}
