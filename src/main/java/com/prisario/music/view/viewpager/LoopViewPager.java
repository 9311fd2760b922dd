/*
 * Wraps the real PagerAdapter in LoopAdapter, which repeats its pages REPEAT times when there are
 * two or more and maps each pager position back with position % count. Positions leave through
 * toReal in the forwarded page callbacks and enter through setCurrentItem, which takes the nearer
 * way round. settingItem is raised around every move this class makes, so onPageSelected can tell
 * them from user scrolls, and a data change recenters a page that drifted into the first or last
 * repeat.
 */
package com.prisario.music.view.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager whose pages wrap around: past the last page comes the first again. The adapter
 * given to setAdapter counts its real pages; this pager repeats them, and the positions given to
 * setCurrentItem and to the OnPageChangeListeners are real positions. A disabled pager ignores
 * touches.
 */
public class LoopViewPager extends ViewPager {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /** fromScrolled is false when the page was set by setCurrentItem. */
        void onPageSelected(int position, boolean fromScrolled);

        void onPageScrollStateChanged(int state);
    }

    /** How many times the real pages are repeated; the pager starts in the middle. */
    private static final int REPEAT = 400;

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private LoopAdapter loopAdapter;
    /**
     * True only while this class moves the pager itself; onPageSelected then reports fromScrolled
     * as false.
     */
    private boolean settingItem;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One internal listener translates each callback to real positions and fans it out; a copy
        // is iterated so a listener may add listeners while being told.
        super.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (OnPageChangeListener l : new ArrayList<>(listeners)) {
                    l.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                for (OnPageChangeListener l : new ArrayList<>(listeners)) {
                    l.onPageSelected(toReal(position), !settingItem);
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
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private int realCount() {
        return loopAdapter == null ? 0 : loopAdapter.adapter.getCount();
    }

    /**
     * With 5 real pages, pager position 1003 is real page 3; an empty adapter maps every position
     * to 0.
     */
    private int toReal(int position) {
        int count = realCount();
        return count == 0 ? 0 : position % count;
    }

    /**
     * First page of the middle repeat: 5 pages give 5 * 200 = 1000; one page or none is not
     * repeated, so 0.
     */
    private int middle() {
        int count = realCount();
        return count > 1 ? count * (REPEAT / 2) : 0;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Drops the old adapter's observer so its changes stop reaching this pager.
        if (loopAdapter != null) {
            loopAdapter.adapter.unregisterDataSetObserver(loopAdapter.observer);
        }
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        settingItem = true;
        super.setAdapter(loopAdapter);
        if (loopAdapter != null) {
            super.setCurrentItem(middle(), false);
        }
        settingItem = false;
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // An empty adapter or a negative item is ignored; larger items wrap, so item 7 of 5 pages
        // is page 2.
        int count = realCount();
        if (count == 0 || item < 0) {
            return;
        }
        item = item % count;
        int current = super.getCurrentItem();
        int delta = item - current % count;
        // The nearer way round: from the last page to the first is one step forward.
        if (delta > count / 2) {
            delta -= count;
        } else if (delta < -count / 2) {
            delta += count;
        }
        // With 5 pages, current 1004 (real 4) and item 0: delta -4 is below -2, turns to 1, and
        // the target is 1005.
        int target = current + delta;
        int total = loopAdapter.getCount();
        // Where the nearer way would leave the repeated range, the pager jumps without animation
        // to the item in the middle copy.
        if (target < 0 || target >= total) {
            target = middle() + item;
            smoothScroll = false;
        }
        settingItem = true;
        super.setCurrentItem(target, smoothScroll);
        settingItem = false;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Restoring a saved page is not a user scroll either.
        settingItem = true;
        super.onRestoreInstanceState(state);
        settingItem = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A disabled pager neither intercepts nor handles touches.
        return isEnabled() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onTouchEvent(ev);
    }

    /**
     * Repeats the real adapter's pages; when its count changes every page is made anew.
     */
    private final class LoopAdapter extends PagerAdapter {
        final PagerAdapter adapter;
        /**
         * Real count at the last notify, checked by getItemPosition.
         */
        private int lastCount;
        /**
         * Passes any change of the real adapter on as a change of this wrapper.
         */
        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        LoopAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
            this.lastCount = adapter.getCount();
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void notifyDataSetChanged() {
            // The pager calls getItemPosition inside this call while lastCount still holds the old
            // count, so a count change recreates every page; lastCount is updated only after.
            super.notifyDataSetChanged();
            lastCount = adapter.getCount();
            int current = LoopViewPager.super.getCurrentItem();
            // A page in the first or last repeat moves to the same real page in the middle copy:
            // with 5 pages, current 3 becomes 1003.
            if (lastCount > 1 && (current < lastCount || current >= getCount() - lastCount)) {
                settingItem = true;
                LoopViewPager.super.setCurrentItem(middle() + current % lastCount, false);
                settingItem = false;
            }
        }

        @Override
        public int getCount() {
            int count = adapter.getCount();
            // A single page is not repeated and cannot be swiped around.
            return count > 1 ? count * REPEAT : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The real adapter sees real positions; the object it returns is passed through
            // unchanged as the page key.
            return adapter.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, toReal(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Otherwise only pages the real adapter reports as POSITION_NONE are recreated; any
            // real position it returns becomes POSITION_UNCHANGED.
            if (adapter.getCount() != lastCount) {
                return POSITION_NONE;
            }
            int position = adapter.getItemPosition(object);
            return position == POSITION_NONE ? POSITION_NONE : POSITION_UNCHANGED;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            adapter.setPrimaryItem(container, toReal(position), object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public float getPageWidth(int position) {
            return adapter.getPageWidth(toReal(position));
        }
    }
}
