// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library.translucent;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.WindowInsets;

/**
 * Pads a layout at the bottom by the navigation bar's height, and fills that strip with a colour.
 */
class NavigationBarPadding {

    private final View view;
    private final int basePaddingBottom;
    private final Paint paint = new Paint();
    private boolean allowPaddingBottom = true;
    private int navigationBarHeight;

    NavigationBarPadding(View view) {
        this.view = view;
        this.basePaddingBottom = view.getPaddingBottom();
        paint.setColor(Color.TRANSPARENT);
        view.setWillNotDraw(false);
    }

    void setAllowPaddingBottom(boolean allow) {
        allowPaddingBottom = allow;
        apply();
    }

    void setColor(int color) {
        paint.setColor(color);
        view.invalidate();
    }

    void onApplyWindowInsets(WindowInsets insets) {
        navigationBarHeight = insets.getSystemWindowInsetBottom();
        apply();
    }

    private void apply() {
        int extra = allowPaddingBottom ? navigationBarHeight : 0;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), basePaddingBottom + extra);
    }

    void draw(Canvas canvas) {
        if (allowPaddingBottom && navigationBarHeight > 0 && paint.getColor() != Color.TRANSPARENT) {
            canvas.drawRect(0, view.getHeight() - navigationBarHeight, view.getWidth(), view.getHeight(), paint);
        }
    }
}
