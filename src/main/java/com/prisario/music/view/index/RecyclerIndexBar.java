/*
 * Draws the letters in equal cells on a pill-shaped background, vertically centred in the padded
 * height. A touch's y is mapped back to the same cells, so drawing and touch handling both go
 * through cellHeight and top. The highlight is set by the controller while the list scrolls or by
 * a touch here, and a touch also calls the listener, which does the scrolling.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of index letters beside a list. Touching or sliding over a letter highlights it and
 * tells the OnIndexSelectedListener.
 */
public class RecyclerIndexBar extends View {

    /**
     * Called with the letter under the finger on touch down, and whenever a slide crosses into
     * another letter.
     */
    public interface OnIndexSelectedListener {
        void onIndexSelected(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private final List<String> letters = new ArrayList<>();
    private int backgroundColor = 0x1a000000;
    private int textColor = 0x8a000000;
    private int selectedColor = 0xFF2E9BFF;
    private String selectedLetter;
    private OnIndexSelectedListener listener;

    public RecyclerIndexBar(Context context) {
        this(context, null);
    }

    public RecyclerIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setColors(int backgroundColor, int textColor, int selectedColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.selectedColor = selectedColor;
        invalidate();
    }

    public void setLetters(List<String> letters) {
        this.letters.clear();
        // The list is copied, so later changes to the caller's list do not show; a highlight that
        // is not among the new letters is dropped.
        this.letters.addAll(letters);
        if (selectedLetter != null && !this.letters.contains(selectedLetter)) {
            selectedLetter = null;
        }
        invalidate();
    }

    /** Highlights a letter; null clears the highlight. */
    public void setSelectedLetter(String letter) {
        selectedLetter = letter;
        invalidate();
    }

    public void setOnIndexSelectedListener(OnIndexSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is a fixed 20 dp plus padding, and height is whatever the parent gives.
        int width = Math.round(20 * density) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    private float cellHeight() {
        float available = getHeight() - getPaddingTop() - getPaddingBottom();
        // Cells are at most 18 dp tall: at density 2 with 600 px free and 10 letters, 60 px is
        // capped to 36, so the column is 360 px.
        return letters.isEmpty() ? 0 : Math.min(available / letters.size(), 18 * density);
    }

    private float top() {
        float available = getHeight() - getPaddingTop() - getPaddingBottom();
        // The spare height is split above and below the column; in that example the column starts
        // 120 px below the top padding.
        return getPaddingTop() + (available - cellHeight() * letters.size()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) {
            return;
        }
        float cell = cellHeight();
        float top = top();
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float radius = (right - left) / 2f;
        rect.set(left, top, right, top + cell * letters.size());
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // With a 36 px cell the text is min(25.2, 24) = 24 px.
        paint.setTextSize(Math.min(cell * 0.7f, 12 * density));
        float cx = (left + right) / 2f;
        for (int i = 0; i < letters.size(); i++) {
            String letter = letters.get(i);
            // Ascent is negative, so subtracting half of descent plus ascent puts the text's
            // visual centre on the cell's centre.
            float baseline = top + cell * i + cell / 2f - (paint.descent() + paint.ascent()) / 2f;
            paint.setColor(letter.equals(selectedLetter) ? selectedColor : textColor);
            canvas.drawText(letter, cx, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the gesture over while the finger
                    // slides along the bar.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                // The float-to-int cast truncates toward zero, and the clamp sends touches above
                // or below the column to the first or last letter.
                int index = (int) ((event.getY() - top()) / cellHeight());
                index = Math.max(0, Math.min(letters.size() - 1, index));
                String letter = letters.get(index);
                // A down always reports, even on the letter already highlighted. A move reports
                // only when the letter changes, so sliding inside one cell calls the listener
                // once.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                        || !letter.equals(selectedLetter)) {
                    setSelectedLetter(letter);
                    if (listener != null) {
                        listener.onIndexSelected(letter);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
