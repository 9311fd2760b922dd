// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library.translucent;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * A FrameLayout for screens drawn under translucent system bars: it keeps its content above the
 * navigation bar by padding its bottom, unless that is turned off.
 */
public class TranslucentBarFrameLayout extends FrameLayout {

    private final NavigationBarPadding navigationBarPadding;

    public TranslucentBarFrameLayout(Context context) {
        this(context, null);
    }

    public TranslucentBarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        navigationBarPadding = new NavigationBarPadding(this);
    }

    public void setAllowNavigationBarPaddingBottom(boolean allow) {
        navigationBarPadding.setAllowPaddingBottom(allow);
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
