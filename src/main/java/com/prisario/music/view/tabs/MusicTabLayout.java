/*
 * Extends the material TabLayout in three ways: vertical dividers are drawn between tabs after the
 * children, tab views swallow long presses, and the selected-tab indicator keeps its height when
 * the indicator drawable is replaced. The height comes from the tabIndicatorHeight attribute. It
 * is updated whenever a height is set, so setSelectedTabIndicator can reapply it.
 */
package com.prisario.music.view.tabs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.styles.StyleableIds;

import com.google.android.material.tabs.TabLayout;

public class MusicTabLayout extends TabLayout {

    private int dividerHeight;
    private int dividerWidth;
    private int dividerColor;
    private Paint dividerPaint;
    private int indicatorHeight;

    public MusicTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("CustomViewStyleable")
    public MusicTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray themeTypedArray = null;
        try {
            themeTypedArray = context.obtainStyledAttributes(attrs, com.google.android.material.R.styleable.TabLayout);
            indicatorHeight = themeTypedArray.getDimensionPixelSize(com.google.android.material.R.styleable.TabLayout_tabIndicatorHeight, 0);
        } finally {
            if (themeTypedArray != null) {
                themeTypedArray.recycle();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Dividers are drawn only when the colour, width and height are all non-zero.
        if (dividerColor == 0) {
            return;
        }
        if (dividerWidth == 0) {
            return;
        }
        if (dividerHeight == 0) {
            return;
        }
        // Built only once, so colour or width changes made after the first divider draw are not
        // picked up.
        if (dividerPaint == null) {
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(dividerColor);
            dividerPaint.setStrokeWidth(dividerWidth);
            dividerPaint.setStyle(Paint.Style.STROKE);
            dividerPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        // The first child is taken to be the LinearLayout that holds the tab views; its offsets
        // turn child coordinates into this view's coordinates.
        LinearLayout layout = (LinearLayout) getChildAt(0);
        if (layout == null) {
            return;
        }
        int layoutLeft = layout.getLeft();
        int layoutTop = layout.getTop();
        int childCount = layout.getChildCount();
        // Draws one divider after each tab except the last, on that tab's right edge. For example,
        // a tab spanning top 10 to bottom 50 with divider height 20 gets a line from y 20 to y 40.
        for (int i = 0; i < childCount - 1; i++) {
            View child = layout.getChildAt(i);
            int childLeft = child.getRight() + layoutLeft;
            int childTop = (child.getTop() + child.getBottom()) / 2 + layoutTop;
            canvas.drawLine(childLeft, childTop - dividerHeight / 2.0f,
                    childLeft, childTop + dividerHeight / 2.0f, dividerPaint);
        }
    }

    @Override
    public Tab newTab() {
        Tab tab = super.newTab();
        // Returning true consumes the long press, so no other long-click behaviour runs for the
        // tab.
        tab.view.setOnLongClickListener(view -> true);
        return tab;
    }

    @Override
    public void setSelectedTabIndicator(Drawable tabSelectedIndicator) {
        super.setSelectedTabIndicator(tabSelectedIndicator);
        // Reapplies the stored height after a new indicator drawable is set; a null drawable or a
        // zero height leaves the superclass result as it is.
        if (tabSelectedIndicator != null && indicatorHeight != 0) {
            setSelectedTabIndicatorHeight(indicatorHeight);
        }
    }

    @Override
    public void setSelectedTabIndicatorHeight(int height) {
        indicatorHeight = height;
        super.setSelectedTabIndicatorHeight(height);
    }
}
