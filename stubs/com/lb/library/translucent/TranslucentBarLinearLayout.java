// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library.translucent;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

/**
 * A LinearLayout for screens drawn under translucent system bars: it keeps its content above the
 * navigation bar by padding its bottom, unless that is turned off.
 */
public class TranslucentBarLinearLayout extends LinearLayout {

    private final NavigationBarPadding navigationBarPadding;

    public TranslucentBarLinearLayout(Context context) {
        this(context, null);
    }

    public TranslucentBarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        navigationBarPadding = new NavigationBarPadding(this);
    }

    public void setAllowNavigationBarPaddingBottom(boolean allow) {
        navigationBarPadding.setAllowPaddingBottom(allow);
    }

    /** Fills the strip behind the navigation bar. */
    public void setNavigationBarColor(int color) {
        navigationBarPadding.setColor(color);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        navigationBarPadding.onApplyWindowInsets(insets);
        return super.onApplyWindowInsets(insets);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        navigationBarPadding.draw(canvas);
    }
}
