/*
 * Draws circleCount dots in one horizontal row, centred in the view's padded area and spaced a
 * fixed gap apart. Each setter stores its value and invalidates. setCircleCount also requests
 * layout, because the measured width depends on the count.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one for each page, with the current page's dot in the select colour.
 */
public class ViewPagerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius and gap are fixed at 3.5 dp and 10 dp, converted to pixels once from the display
     * density.
     */
    private final float radius;
    private final float gap;
    private int circleCount;
    private int selectPosition;
    private int selectColor = 0xFFFFFFFF;
    private int unselectColor = 0x80EEEEEE;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3.5f * density;
        gap = 10 * density;
    }

    public void setCircleCount(int count) {
        circleCount = count;
        requestLayout();
        invalidate();
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        invalidate();
    }

    public void setCircleSelectColor(int color) {
        selectColor = color;
        invalidate();
    }

    public void setCircleUnselectColor(int color) {
        unselectColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Content width is n diameters plus n-1 gaps; at density 2 with 3 dots that is 3*14 + 2*20
        // = 82 px, and with 0 dots the max keeps the gap term at 0.
        int w = (int) Math.ceil(circleCount * radius * 2 + Math.max(0, circleCount - 1) * gap)
                + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = circleCount * radius * 2 + Math.max(0, circleCount - 1) * gap;
        // The row is centred in the padded area, and x starts at the first dot's centre, one
        // radius in from the row's left edge.
        float x = (getPaddingLeft() + getWidth() - getPaddingRight() - total) / 2f + radius;
        float cy = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        for (int i = 0; i < circleCount; i++) {
            // A selectPosition outside 0..circleCount-1 highlights no dot.
            paint.setColor(i == selectPosition ? selectColor : unselectColor);
            canvas.drawCircle(x, cy, radius, paint);
            x += radius * 2 + gap;
        }
    }
}
