/*
 * Wraps the androidx pager with one internal listener that forwards scroll, selection and
 * scroll-state callbacks to this class's own listeners, and adds whether a selection came from the
 * user. setCurrentItem raises a flag around the superclass call. Any onPageSelected that arrives
 * while that call runs is reported with fromUser false, and any other selection is reported as
 * true. While the view is disabled, touch events are dropped before the superclass sees them.
 */
package com.prisario.music.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager whose listeners hear whether a page was chosen by a swipe or by setCurrentItem. A
 * disabled pager ignores touches.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    /**
     * Mirrors the androidx listener, but onPageSelected also carries fromUser. Register it with
     * addOnPageChangeListener(OnPageChangeListener), because only this class's list receives these
     * calls.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /** fromUser is false when the page was set by setCurrentItem. */
        void onPageSelected(int position, boolean fromUser);

        void onPageScrollStateChanged(int state);
    }

    /**
     * Listeners in the order they were added, with no duplicates because addOnPageChangeListener
     * checks contains first.
     */
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    /**
     * True only while setCurrentItem's superclass call runs; the bridge's onPageSelected reads it.
     */
    private boolean settingItem;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A single bridge listener on the superclass feeds every listener of this class. Each
        // callback loops over a copy of the list, so a listener can add another listener during
        // dispatch without a ConcurrentModificationException.
        super.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (OnPageChangeListener l : new ArrayList<>(listeners)) {
                    l.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                for (OnPageChangeListener l : new ArrayList<>(listeners)) {
                    // fromUser is the inverse of the flag: a selection made inside setCurrentItem
                    // gives false, and a swipe gives true.
                    l.onPageSelected(position, !settingItem);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (OnPageChangeListener l : new ArrayList<>(listeners)) {
                    l.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // Adding the same listener twice does nothing, so it is never called twice for one event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // Uses smoothScroll true, so the one-argument call animates and also goes through the
        // flagged overload.
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // The flag is set before the superclass call and cleared after it, so only selection
        // events dispatched synchronously inside that call count as not from the user.
        settingItem = true;
        super.setCurrentItem(item, smoothScroll);
        settingItem = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled this returns false without calling the superclass, so the pager neither
        // takes the gesture from its children nor starts a drag.
        return isEnabled() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onTouchEvent(ev);
    }
}
