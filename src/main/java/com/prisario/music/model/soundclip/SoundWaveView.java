/*
 * Draws a song's per-frame gains as vertical lines, dims the parts outside the clip held between
 * two handles, and marks the playing position. Touches move a handle, scroll a zoomed wave or
 * seek. Every position passes through millisToX and xToMillis. These convert milliseconds to
 * pixels using the sample rate, samples per frame, scale (pixels per frame) and offset (scrolled
 * pixels). setSoundFile resets clip, zoom and scroll, but updateScale can only find the
 * fit-to-width scale once the view has a width, so until then scale stays 0 and onDraw draws just
 * the base line. Edge changes reach the OnClipChangedListener from setSoundFile, setClipLeft and
 * handle drags.
 */
package com.prisario.music.model.soundclip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import clip.SoundFile;

/**
 * The audio editor's waveform: one vertical line per frame gain of the SoundFile, the chosen clip
 * between a left and a right handle, and the playing position. Drag a handle to move that edge of
 * the clip, drag elsewhere to scroll a zoomed wave, tap to seek. Zoom doubles or halves the width
 * of a frame, from the whole song in view up to MAX_PIXELS_PER_FRAME.
 */
public class SoundWaveView extends View {

    /**
     * Callbacks fired by setSoundFile, by setClipLeft when asked to notify, and by touch handling
     * in onTouchEvent.
     */
    public interface OnClipChangedListener {
        /** The user moved the left edge of the clip, in milliseconds. */
        void onClipLeftChanged(int position);

        /** The user moved the right edge of the clip, in milliseconds. */
        void onClipRightChanged(int position);

        /** The user tapped the wave at this time in milliseconds. */
        void onSeek(int milliseconds);

        /** A handle drag began; the preview should not play meanwhile. */
        void onPlaybackChanged(boolean playable);
    }

    /** The shortest clip the handles can make, in milliseconds. */
    private static final int MIN_RANGE_MS = 1000;
    /**
     * Zoom-in limit: a frame may be at most this many pixels wide, unless the fit scale of a short
     * song is already wider (see canZoomIn).
     */
    private static final float MAX_PIXELS_PER_FRAME = 8f;
    /**
     * What the touch that began on ACTION_DOWN is acting on; it goes back to DRAG_NONE on up or
     * cancel.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_LEFT = 1;
    private static final int DRAG_RIGHT = 2;
    private static final int DRAG_SCROLL = 3;

    /**
     * Reused by every onDraw; each draw sets the colour just before use, since linePaint serves
     * the base line, the handles and the progress line in turn.
     */
    private final Paint wavePaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint();
    /**
     * Screen density, used to make the line stroke 2 dp wide and the handle grab reach 24 dp.
     */
    private final float density;
    /**
     * Distance in pixels a finger must travel before a touch away from the handles stops counting
     * as a tap.
     */
    private final int touchSlop;

    private SoundFile soundFile;
    private OnClipChangedListener listener;
    private int baseLineColor = Color.WHITE;
    /**
     * Half-opaque black dims the wave outside the clip, while the selected part is left untinted
     * by default.
     */
    private int overlayColor = 0x80000000;
    private int overlaySelectColor = Color.TRANSPARENT;
    private int waveColor = 0xFF4FC3F7;
    private int handleColor = 0xFFFFB300;
    private int progressColor = Color.WHITE;

    /**
     * Clip edges in milliseconds; setClipLeft and setClipRight keep 0 <= clipLeft <= clipRight <=
     * duration.
     */
    private int clipLeft;
    private int clipRight;
    /**
     * -1 means no position yet; onDraw skips the progress line while it is negative or
     * showProgress is false.
     */
    private int progress = -1;
    private boolean showProgress;
    /** Pixels per frame; fitScale shows the whole song. */
    private float scale;
    private float fitScale;
    /** The first pixel of the wave shown at the left edge. */
    private float offset;

    /**
     * Touch state: downX tells a tap from a drag, lastX gives the scroll step of each move, and
     * moved latches once the slop is passed.
     */
    private int dragMode = DRAG_NONE;
    private float downX;
    private float lastX;
    private boolean moved;

    public SoundWaveView(Context context) {
        this(context, null);
    }

    public SoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setStrokeWidth(2 * density);
    }

    public void setOnClipChangedListener(OnClipChangedListener listener) {
        this.listener = listener;
    }

    public void setBaseLineColor(int color) {
        baseLineColor = color;
        invalidate();
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
        invalidate();
    }

    public void setOverlaySelectColor(int color) {
        overlaySelectColor = color;
        invalidate();
    }

    /**
     * Zeroing scale before updateScale makes the new song fit the width and start scrolled to its
     * beginning; if the view has no width yet, scale stays 0 until onSizeChanged.
     */
    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        clipLeft = 0;
        // With no song the clip is 0..0.
        clipRight = soundFile == null ? 0 : soundFile.getDuration();
        progress = -1;
        fitScale = 0;
        scale = 0;
        offset = 0;
        updateScale();
        invalidate();
        // The clip starts as the whole song; the listener shows its edges.
        if (soundFile != null && listener != null) {
            listener.onClipLeftChanged(clipLeft);
            listener.onClipRightChanged(clipRight);
        }
    }

    public SoundFile getSoundFile() {
        return soundFile;
    }

    /** Takes over the song, clip, zoom and position of another wave view (after a rebuild). */
    public void setEditorState(SoundWaveView other) {
        // Copies raw state only; the listener and colours stay this view's own. Scale and offset
        // are in the other view's pixels, and onSizeChanged rescales them if this view's size then
        // changes.
        soundFile = other.soundFile;
        clipLeft = other.clipLeft;
        clipRight = other.clipRight;
        progress = other.progress;
        showProgress = other.showProgress;
        fitScale = other.fitScale;
        scale = other.scale;
        offset = other.offset;
        setEnabled(other.isEnabled());
        invalidate();
    }

    /** The song's length in milliseconds. */
    public int getDuration() {
        return soundFile == null ? 0 : soundFile.getDuration();
    }

    public int getMinRangeTime() {
        // A clip may be no shorter than one second, or than the whole song when that is shorter; a
        // 600 ms song gives 600.
        return Math.min(MIN_RANGE_MS, getDuration());
    }

    public int getClipLeftMilliseconds() {
        return clipLeft;
    }

    public int getClipRightMilliseconds() {
        return clipRight;
    }

    public int getClipDuration() {
        return clipRight - clipLeft;
    }

    public int getStartFrame() {
        return soundFile == null ? 0 : soundFile.millisToFrame(clipLeft);
    }

    public int getEndFrame() {
        return soundFile == null ? 0 : soundFile.millisToFrame(clipRight);
    }

    /** Moves the left edge, kept within 0 and the right edge; notify tells the listener. */
    public void setClipLeft(int milliseconds, boolean notify) {
        // Capped at clipRight first, then raised to 0: with clipRight 3000, a request of 5000
        // gives 3000 and -20 gives 0.
        clipLeft = Math.max(0, Math.min(milliseconds, clipRight));
        invalidate();
        if (notify && listener != null) {
            listener.onClipLeftChanged(clipLeft);
        }
    }

    /** Moves the right edge, kept within the left edge and the song's end. */
    public void setClipRight(int milliseconds) {
        // Unlike setClipLeft this never calls the listener; it is capped at the duration first,
        // then raised to clipLeft.
        clipRight = Math.max(clipLeft, Math.min(milliseconds, getDuration()));
        invalidate();
    }

    public void setProgress(int milliseconds) {
        progress = milliseconds;
        invalidate();
    }

    /** Whether the playing position is drawn. */
    public void setSeek(boolean show) {
        showProgress = show;
        invalidate();
    }

    public boolean canZoomIn() {
        // Doubling must stay within MAX_PIXELS_PER_FRAME, or within fitScale when that is already
        // wider. A fit of 0.5 allows 1, 2, 4 and 8, then stops because 16 > 8. fitScale 0 means
        // the view has not been laid out with a song.
        return soundFile != null && fitScale > 0 && scale * 2 <= Math.max(MAX_PIXELS_PER_FRAME, fitScale);
    }

    public boolean canZoomOut() {
        // Only while zoomed in past the whole-song fit.
        return soundFile != null && fitScale > 0 && scale > fitScale;
    }

    public void zoomIn() {
        if (canZoomIn()) {
            zoomTo(scale * 2);
        }
    }

    public void zoomOut() {
        if (canZoomOut()) {
            // Halving stops at fitScale, so a fit that is not a power of two is still reached
            // exactly.
            zoomTo(Math.max(fitScale, scale / 2));
        }
    }

    /** Zooms around the centre of the view. */
    private void zoomTo(float newScale) {
        // Frame under the wave's centre before the change. With offset 100, a 400 px wave and
        // scale 2, that is frame 150. At scale 4 the new offset is 150*4-200 = 400, keeping frame
        // 150 centred.
        float centre = (offset + getWaveWidth() / 2f) / scale;
        scale = newScale;
        offset = centre * scale - getWaveWidth() / 2f;
        clampOffset();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the zoom relative to the fit: at twice the fit on a 400 px wave, widening to 800
        // px doubles fitScale and scale stays twice it.
        float oldFit = fitScale;
        float oldScale = scale;
        // Cleared so that a width of 0 leaves fitScale 0; the line below then sets scale to 0 too,
        // and zooming and drawing the wave stop until a width returns.
        fitScale = 0;
        updateScale();
        if (oldFit > 0 && oldScale > 0) {
            scale = Math.max(fitScale, oldScale * fitScale / oldFit);
            clampOffset();
        }
    }

    private int getWaveWidth() {
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private void updateScale() {
        // Nothing to fit without frames or a width; all fields are left as they are.
        if (soundFile == null || soundFile.getNumFrames() == 0 || getWaveWidth() == 0) {
            return;
        }
        fitScale = (float) getWaveWidth() / soundFile.getNumFrames();
        // Never zoomed out past the whole song: a smaller scale, including the 0 set by
        // setSoundFile, snaps to the fit and scrolls back to the start.
        if (scale < fitScale) {
            scale = fitScale;
            offset = 0;
        }
    }

    private void clampOffset() {
        // Largest scroll is all wave pixels minus the visible width, floored at 0, so a fitted
        // wave cannot scroll.
        float max = soundFile == null ? 0 : Math.max(0, soundFile.getNumFrames() * scale - getWaveWidth());
        offset = Math.max(0, Math.min(offset, max));
    }

    private float millisToX(int milliseconds) {
        if (soundFile == null || scale == 0) {
            return getPaddingLeft();
        }
        // ms to frames is ms * sampleRate / 1000 / samplesPerFrame; 2000 ms at 44100 Hz with 1152
        // samples per frame is about 76.6 frames.
        float frames = (float) milliseconds * soundFile.getSampleRate() / 1000f / soundFile.getSamplesPerFrame();
        return getPaddingLeft() + frames * scale - offset;
    }

    private int xToMillis(float x) {
        if (soundFile == null || scale == 0) {
            return 0;
        }
        float frames = (x - getPaddingLeft() + offset) / scale;
        // Inverse of millisToX, truncated and clamped to 0..duration, so touches beyond either end
        // of the wave give the song's bounds.
        int millis = (int) (frames * soundFile.getSamplesPerFrame() * 1000f / soundFile.getSampleRate());
        return Math.max(0, Math.min(millis, getDuration()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        float centre = height / 2f;
        linePaint.setColor(baseLineColor);
        canvas.drawLine(getPaddingLeft(), centre, getWidth() - getPaddingRight(), centre, linePaint);
        if (soundFile == null || scale == 0) {
            return;
        }
        // Each pixel column draws the gain of the frame under it, with 255 reaching half the
        // padded height above and below the centre; columns past the last frame are left empty.
        int[] gains = soundFile.getFrameGains();
        float half = (height - getPaddingTop() - getPaddingBottom()) / 2f;
        // A disabled view draws its wave grey.
        wavePaint.setColor(isEnabled() ? waveColor : 0xFF808080);
        int width = getWaveWidth();
        for (int x = 0; x < width; x++) {
            int frame = (int) ((x + offset) / scale);
            if (frame >= gains.length) {
                break;
            }
            float h = gains[frame] / 255f * half;
            canvas.drawLine(getPaddingLeft() + x, centre - h, getPaddingLeft() + x, centre + h, wavePaint);
        }
        float left = millisToX(clipLeft);
        float right = millisToX(clipRight);
        overlayPaint.setColor(overlayColor);
        // Dims left and right of the clip, clamped to the padded area so that an edge scrolled out
        // of view gives an empty rectangle rather than one on the wrong side.
        canvas.drawRect(getPaddingLeft(), 0, Math.max(getPaddingLeft(), left), height, overlayPaint);
        canvas.drawRect(Math.min(right, getWidth() - getPaddingRight()), 0, getWidth() - getPaddingRight(), height, overlayPaint);
        overlayPaint.setColor(overlaySelectColor);
        canvas.drawRect(left, 0, right, height, overlayPaint);
        linePaint.setColor(handleColor);
        canvas.drawLine(left, 0, left, height, linePaint);
        canvas.drawLine(right, 0, right, height, linePaint);
        if (showProgress && progress >= 0) {
            float x = millisToX(progress);
            linePaint.setColor(progressColor);
            canvas.drawLine(x, 0, x, height, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled or empty views let touches pass on.
        if (!isEnabled() || soundFile == null) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                lastX = x;
                moved = false;
                // A down within 24 dp of a handle grabs the nearer one. On a tie, the side of the
                // left handle decides: with both handles together, a touch left of them takes the
                // left one, otherwise the right.
                float reach = 24 * density;
                float toLeft = Math.abs(x - millisToX(clipLeft));
                float toRight = Math.abs(x - millisToX(clipRight));
                if (Math.min(toLeft, toRight) <= reach) {
                    dragMode = toLeft < toRight || (toLeft == toRight && x < millisToX(clipLeft)) ? DRAG_LEFT : DRAG_RIGHT;
                    if (listener != null) {
                        listener.onPlaybackChanged(true);
                    }
                } else {
                    dragMode = DRAG_SCROLL;
                }
                // Stops a scrolling parent from taking over the gesture, so horizontal drags stay
                // with this view.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                // The slop gates only scrolling and the tap test; handle drags follow the finger
                // from the first move.
                if (!moved && Math.abs(x - downX) > touchSlop) {
                    moved = true;
                }
                if (dragMode == DRAG_LEFT) {
                    // Keeps the left edge at least getMinRangeTime before the right one (right
                    // 5000 gives at most 4000); setClipLeft then raises it to 0 and notifies.
                    int value = Math.min(xToMillis(x), clipRight - getMinRangeTime());
                    setClipLeft(value, true);
                } else if (dragMode == DRAG_RIGHT) {
                    // The finger's time, capped at the duration, then raised to at least
                    // getMinRangeTime after the left edge; with the left edge at 2000 and the
                    // finger at 2500 ms this gives 3000. It is set and reported here because
                    // setClipRight makes no listener call.
                    clipRight = Math.max(clipLeft + getMinRangeTime(), Math.min(xToMillis(x), getDuration()));
                    invalidate();
                    if (listener != null) {
                        listener.onClipRightChanged(clipRight);
                    }
                } else if (dragMode == DRAG_SCROLL && moved) {
                    // A finger moving right lowers the offset, so the wave follows the finger.
                    offset -= x - lastX;
                    clampOffset();
                    invalidate();
                }
                lastX = x;
                return true;
            case MotionEvent.ACTION_UP:
                // A touch away from the handles that never passed the slop counts as a tap and
                // seeks to its time.
                if (dragMode == DRAG_SCROLL && !moved && listener != null) {
                    listener.onSeek(xToMillis(x));
                }
                dragMode = DRAG_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragMode = DRAG_NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
