/*
 * Draws the colours in equal-width cells across the view, one dot per cell, and maps a finger lift
 * back to a cell using the same width. Drawing and hit testing share the colours list, so an
 * insert from setColor shifts every dot one cell and changes what each index means. The listener
 * hears only taps that change the selection; setColor never calls it.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A row of colour dots; a tap picks one, rings it and tells the OnColorChangedListener. A colour
 * given to setColor that is not in the row is added at its start.
 */
public class ColorSelectView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private static final Integer[] PALETTE = {0xFFFFFFFF, 0xFFFFEB3B, 0xFFFF9800, 0xFFF44336,
            0xFFE91E63, 0xFF9C27B0, 0xFF2196F3, 0xFF00BCD4, 0xFF4CAF50};

    /**
     * A modifiable copy of the palette, since setColor may insert into it.
     */
    private final List<Integer> colors = new ArrayList<>(Arrays.asList(PALETTE));
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * Stays -1 until a colour is set or tapped, so no dot is ringed at first.
     */
    private int selectedIndex = -1;
    private OnColorChangedListener listener;

    public ColorSelectView(Context context) {
        this(context, null);
    }

    public ColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        // indexOf compares boxed Integers with equals, so matching is by colour value:
        // setColor(0xFFFFFFFF) selects index 0 and adds nothing. A missing colour goes in at index
        // 0 and moves every other dot one cell right.
        int index = colors.indexOf(color);
        if (index < 0) {
            colors.add(0, color);
            index = 0;
        }
        selectedIndex = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 40 dp of height plus padding, and takes whatever width the parent offers.
        int height = Math.round(40 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) colors.size();
    }

    private float radius() {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The dot fits the smaller of the cell width and the inner height. The 6 dp taken off
        // leaves room for the selection ring drawn 3 dp outside the dot, and the radius never
        // drops below 1 px.
        return Math.max(1f, Math.min(cellWidth(), height) / 2f - 6 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellWidth();
        float r = radius();
        float cy = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        for (int i = 0; i < colors.size(); i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors.get(i));
            canvas.drawCircle(cx, cy, r, paint);
            // A thin grey edge keeps white visible on a light background.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(0x40000000);
            canvas.drawCircle(cx, cy, r, paint);
            if (i == selectedIndex) {
                paint.setStrokeWidth(2 * density);
                paint.setColor(0xFF9E9E9E);
                canvas.drawCircle(cx, cy, r + 3 * density, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The cast truncates toward zero, so a lift half a cell left of the padding gives 0
            // and picks the first dot. A lift right of the last cell gives an index past the end,
            // which the next check ignores.
            int index = (int) ((event.getX() - getPaddingLeft()) / cellWidth());
            if (index >= 0 && index < colors.size() && index != selectedIndex) {
                selectedIndex = index;
                invalidate();
                if (listener != null) {
                    listener.onColorChanged(colors.get(index));
                }
            }
            // Runs on every lift, whether or not the selection changed, so click listeners and
            // accessibility see each tap.
            performClick();
        }
        // Claims the whole gesture from ACTION_DOWN on, so that ACTION_UP arrives here.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
