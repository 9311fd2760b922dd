package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a pager that is narrower than the screen, so the pages beside the shown one peek in at
 * the sides. Touches on those sides are handed to the pager (setTouchProxyView), so the whole
 * width swipes it.
 */
public class ThemeViewPagerContainer extends FrameLayout {
    private View proxyView;

    public ThemeViewPagerContainer(Context context) {
        super(context);
    }

    public ThemeViewPagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchProxyView(View view) {
        this.proxyView = view;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (proxyView == null) {
            return super.onTouchEvent(event);
        }
        // The event comes in this container's coordinates; the pager wants its own.
        MotionEvent copy = MotionEvent.obtain(event);
        copy.offsetLocation(-proxyView.getLeft(), -proxyView.getTop());
        boolean handled = proxyView.dispatchTouchEvent(copy);
        copy.recycle();
        return handled;
    }
}
