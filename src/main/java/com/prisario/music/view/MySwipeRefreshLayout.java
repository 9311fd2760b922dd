/*
 * Refresh layout that decides, once a drag passes the touch slop, whether its parent may
 * intercept. A mostly vertical drag keeps the gesture here. A mostly horizontal drag hands it to
 * the parent, unless a vertical claim was already made in the same gesture. SwipeRefreshLayout
 * still decides its own interception.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    private int downX;
    private int downY;
    private int touchSlop;
    private boolean hasRequestedDisallow = false;

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                float moveY = ev.getY();
                float moveX = ev.getX();
                float dx = Math.abs(moveX - downX);
                float dy = Math.abs(moveY - downY);
                // Only the horizontal distance is compared with the slop, so a straight vertical
                // drag with little sideways motion changes nothing. Example: with slop 16, dx 30
                // and dy 10 releases the gesture, while dx 20 and dy 40 claims it.
                if (dx > touchSlop) {
                    if (dx > dy) {
                        if (!hasRequestedDisallow)
                            getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        // For the rest of this gesture, horizontal moves no longer hand the
                        // gesture back to the parent.
                        hasRequestedDisallow = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getY();
                downX = (int) ev.getX();
                // Each new gesture starts without a vertical claim.
                hasRequestedDisallow = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releases any claim so the parent can intercept the next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
