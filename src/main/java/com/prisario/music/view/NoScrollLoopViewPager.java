package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prisario.music.view.viewpager.LoopViewPager;

/**
 * A looping pager that can be held still (setNoScroll, e.g. while the shown page downloads), and
 * whose swipes only count when they are clearly sideways: a move counts when its vertical part is
 * at most the given ratio of the horizontal part (setScrollODirectionRatio).
 */
public class NoScrollLoopViewPager extends LoopViewPager {
    private boolean noScroll;
    private float directionRatio = 1f;
    private float downX, downY;

    public NoScrollLoopViewPager(Context context) {
        super(context);
    }

    public NoScrollLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setScrollODirectionRatio(float ratio) {
        this.directionRatio = ratio;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            if (dy > dx * directionRatio) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
