/*
 * Draws a 3x3 grid of dots centred in the padded area and records which dots a dragging finger
 * passes, in order. Touch handling fills the selected list through dotAt and addDot; onDraw reads
 * that list, the drawing flag and the last touch point to paint lines and rings. A new touch-down
 * clears the previous pattern and error state, and only the lift reports to the LockListener, so
 * callers set the error state or reset after that callback. setInteractive(false) makes the view
 * ignore touches.
 */
package com.prisario.video.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import listener.LockListener;

/**
 * A pattern lock: 3x3 dots, a finger drag connects them. On lift the pattern (the dot numbers 0 to
 * 8 in the order drawn, e.g. "0125") goes to the listener, or, with fewer than 4 dots,
 * onPatternTooShort. The error state draws the pattern red until it is cleared.
 */
public class PatternLockView extends View {

    private static final int ERROR_COLOR = 0xFFFF0000;
    /**
     * Patterns with fewer dots than this go to onPatternTooShort with their count instead of
     * onLockComplete.
     */
    private static final int MIN_POINTS = 4;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot indexes 0 to 8, numbered row by row from the top left, in the order they were joined;
     * addDot keeps any index from appearing twice.
     */
    private final List<Integer> selected = new ArrayList<>();

    private int defaultColor = 0x80FFFFFF;
    private int pathColor = 0xFF2196F3;
    private int selectedColor = 0xFF2196F3;
    private int lineColor = 0xFF2196F3;

    /**
     * errorState switches lines, rings and centres to ERROR_COLOR; drawing is true between
     * touch-down and lift, and touchX and touchY hold the last finger position for the trailing
     * line.
     */
    private boolean errorState;
    private boolean inputEnabled = true;
    private boolean drawing;
    private float touchX, touchY;

    private LockListener listener;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setOnCompleteListener(LockListener listener) {
        this.listener = listener;
    }

    public void setDefaultColor(int color) {
        defaultColor = color;
        invalidate();
    }

    /** pathColor rings a connected dot, selectedColor fills its centre. */
    public void setPathColors(int pathColor, int selectedColor) {
        this.pathColor = pathColor;
        this.selectedColor = selectedColor;
        invalidate();
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    /** Draws the current pattern in red. */
    public void setErrorState() {
        errorState = true;
        drawing = false;
        invalidate();
    }

    public void showErrorPattern() {
        setErrorState();
    }

    public void setInteractive(boolean enabled) {
        inputEnabled = enabled;
        if (!enabled) {
            drawing = false;
        }
    }

    public void setInputEnabled(boolean enabled) {
        setInteractive(enabled);
    }

    /** Clears the pattern and the error state. */
    public void reset() {
        selected.clear();
        errorState = false;
        drawing = false;
        invalidate();
    }

    public void clearPattern() {
        reset();
    }

    public String getPattern() {
        StringBuilder builder = new StringBuilder();
        for (int index : selected) {
            builder.append(index);
        }
        return builder.toString();
    }

    /**
     * Side of one grid cell: a third of the smaller padded dimension, so the grid stays square; a
     * 300x360 px content area gives 100 px cells.
     */
    private float cellSize() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    /**
     * Offsets that centre the square grid along the longer side; with 300x360 content, top() adds
     * 30 px to the top padding.
     */
    private float left() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - cellSize() * 3) / 2f;
    }

    private float top() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - cellSize() * 3) / 2f;
    }

    /**
     * Column is index % 3 and row is index / 3; index 5 sits in column 2, row 1, its centre 2.5
     * cells right of left() and 1.5 cells below top().
     */
    private float centerX(int index) {
        return left() + cellSize() * (index % 3 + 0.5f);
    }

    private float centerY(int index) {
        return top() + cellSize() * (index / 3 + 0.5f);
    }

    /** The dot under (x, y), within 0.3 of a cell from its centre, or -1. */
    private int dotAt(float x, float y) {
        // The hit circle has a radius of 0.3 of a cell, so with 100 px cells a touch must land
        // within 30 px of a dot centre; touches between dots return -1 and add nothing.
        float radius = cellSize() * 0.3f;
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            if (dx * dx + dy * dy <= radius * radius) {
                return i;
            }
        }
        return -1;
    }

    private void addDot(int index) {
        if (index < 0 || selected.contains(index)) {
            return;
        }
        // A dot passed over on the way (the middle of a row, column or diagonal) is taken too.
        if (!selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            // A passed-over dot exists only when the two indexes have an even sum and differ by 0
            // or 2 in both column and row: 0 to 8 gives middle 4 and 0 to 2 gives 1, while 0 to 4
            // and 1 to 5 (column difference 1) have none.
            if ((last + index) % 2 == 0 && Math.abs(last % 3 - index % 3) != 1 && Math.abs(last / 3 - index / 3) != 1) {
                int middle = (last + index) / 2;
                if (!selected.contains(middle)) {
                    selected.add(middle);
                }
            }
        }
        selected.add(index);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch stream unconsumed while input is off.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Starting a new pattern drops the old one and any error colour, then calls the
                // listener's showTipForMode before the first dot is taken.
                reset();
                drawing = true;
                if (listener != null) {
                    listener.showTipForMode();
                }
                addDot(dotAt(touchX, touchY));
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    addDot(dotAt(touchX, touchY));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    addDot(dotAt(touchX, touchY));
                    drawing = false;
                    invalidate();
                    // A lift that never touched a dot leaves selected empty and reports nothing;
                    // otherwise the count picks between the too-short and complete callbacks.
                    if (!selected.isEmpty() && listener != null) {
                        if (selected.size() < MIN_POINTS) {
                            listener.onPatternTooShort(selected.size());
                        } else {
                            listener.onLockComplete(getPattern());
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is wiped without any callback.
                reset();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Height follows the width unless the layout fixes it exactly, so a wrap_content view
        // comes out square.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellSize();
        // Before layout the size is 0, so nothing is drawn.
        if (cell <= 0) {
            return;
        }
        int line = errorState ? ERROR_COLOR : lineColor;
        if (!selected.isEmpty()) {
            linePaint.setColor(line);
            for (int i = 1; i < selected.size(); i++) {
                canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
                        centerX(selected.get(i)), centerY(selected.get(i)), linePaint);
            }
            // While the finger is down, a line runs from the last joined dot to the finger.
            if (drawing) {
                int last = selected.get(selected.size() - 1);
                canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
            }
        }
        // Unjoined dots have a radius of 8% of a cell; joined ones get a ring of 25% and a centre
        // 1.5 times larger, 12%.
        float dotRadius = cell * 0.08f;
        float ringRadius = cell * 0.25f;
        for (int i = 0; i < 9; i++) {
            boolean on = selected.contains(i);
            if (on) {
                dotPaint.setStyle(Paint.Style.STROKE);
                dotPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
                dotPaint.setColor(errorState ? ERROR_COLOR : pathColor);
                canvas.drawCircle(centerX(i), centerY(i), ringRadius, dotPaint);
            }
            dotPaint.setStyle(Paint.Style.FILL);
            dotPaint.setColor(on ? (errorState ? ERROR_COLOR : selectedColor) : defaultColor);
            canvas.drawCircle(centerX(i), centerY(i), on ? dotRadius * 1.5f : dotRadius, dotPaint);
        }
    }
}
