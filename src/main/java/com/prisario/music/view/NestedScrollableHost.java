/*
 * Wraps a scrollable child inside a ViewPager2 and decides, while intercepting touches, whether
 * the parent chain may intercept. On down it blocks interception. On a move past the touch slop,
 * it releases the gesture when the drag runs across the pager's axis or when the child cannot
 * scroll further that way. If there is no ViewPager2 ancestor, or the child cannot scroll either
 * way along the pager's axis, nothing is blocked.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

public final class NestedScrollableHost extends FrameLayout {

    private float downX = 0f;
    private float downY = 0f;

    /**
     * Field initialisers run after the superclass constructor, so getContext() already returns the
     * context here.
     */
    private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    public NestedScrollableHost(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private void resolveParentIntercept(MotionEvent ev) {
        ViewPager2 parentViewPager = getParentViewPager();
        if (parentViewPager == null) return;

        int orientation = parentViewPager.getOrientation();

        if (!canScrollInDirection(orientation, -1f) &&
                !canScrollInDirection(orientation, 1f)) {
            return;
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;

            boolean isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL;

            // Movement along the pager's axis is halved, which biases the check towards treating a
            // drag as crossing the axis. Example: on a horizontal pager with slop 16, dx 40 and dy
            // 30 become 20 and 30, so the drag counts as vertical and the parent may intercept.
            float scaledDx = Math.abs(dx) * (isVpHorizontal ? .5f : 1f);
            float scaledDy = Math.abs(dy) * (isVpHorizontal ? 1f : .5f);

            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                if (isVpHorizontal == (scaledDy > scaledDx)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    if (canScrollInDirection(orientation, isVpHorizontal ? dx : dy)) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
        }
    }

    private View getChild() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private ViewPager2 getParentViewPager() {
        ViewParent parent = getParent();
        View view = parent instanceof View ? (View) parent : null;
        while (view != null && !(view instanceof ViewPager2)) {
            parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return (ViewPager2) view;
    }

    public boolean canScrollInDirection(int orientation, float direction) {
        // A finger moving in the positive direction scrolls content backwards, so the sign is
        // flipped. Orientations 0 and 1 match ViewPager2's horizontal and vertical orientation
        // constants.
        int d = -(int) Math.signum(direction);
        switch (orientation) {
            case 0:
                View child = getChild();
                return child != null && child.canScrollHorizontally(d);
            case 1:
                View child2 = getChild();
                return child2 != null && child2.canScrollVertically(d);
            default:
                return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        resolveParentIntercept(ev);
        return super.onInterceptTouchEvent(ev);
    }
}
