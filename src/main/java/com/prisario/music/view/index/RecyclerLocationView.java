/*
 * Listens to one attached RecyclerView. Each real scroll shows the button if the stored position
 * is not fully on screen, and the list coming to rest schedules hideRunnable after HIDE_DELAY.
 * Every path that shows or hides the button first removes any pending hide, so only the newest
 * timer can run. onClick jumps to the row, optionally collapses the nearest AppBarLayout, and
 * hides the button at once.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import mediaplayer.mp3.audio.musicplayer.R;

/**
 * The "locate" button over a song list: it appears while the list scrolls and the playing row
 * (setPosition) is out of sight, goes away a moment after the list rests, and onClick scrolls the
 * list to that row.
 */
public class RecyclerLocationView extends AppCompatImageView {

    /**
     * Milliseconds the button stays visible after the list comes to rest.
     */
    private static final long HIDE_DELAY = 1500;

    private RecyclerView recyclerView;
    private int position = RecyclerView.NO_POSITION;
    private boolean allowShown = true;
    private boolean collapsedAppBar;
    private final Runnable hideRunnable = () -> setVisibility(GONE);

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            if (dx != 0 || dy != 0) {
                // Zero deltas come from layout passes, and these do not bring the button up.
                showIfAway();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Removing the pending hide first keeps several idle transitions from stacking
                // hide timers.
                removeCallbacks(hideRunnable);
                postDelayed(hideRunnable, HIDE_DELAY);
            }
        }
    };

    public RecyclerLocationView(Context context) {
        this(context, null);
    }

    public RecyclerLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() == null) {
            setImageResource(R.drawable.vector_location);
        }
        setVisibility(GONE);
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        // Re-attaching the same list returns early, so the listener is not added twice.
        if (this.recyclerView == recyclerView) {
            return;
        }
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    public void detachRecyclerView(RecyclerView recyclerView) {
        // Only the currently attached list is detached; a call with another list does nothing.
        if (recyclerView != null && this.recyclerView == recyclerView) {
            recyclerView.removeOnScrollListener(scrollListener);
            this.recyclerView = null;
            removeCallbacks(hideRunnable);
            setVisibility(GONE);
        }
    }

    /** The adapter position of the playing row; NO_POSITION when it is not in the list. */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setAllowShown(boolean allowShown) {
        this.allowShown = allowShown;
        if (!allowShown) {
            removeCallbacks(hideRunnable);
            setVisibility(GONE);
        }
    }

    /** With true, a jump also collapses the app bar above the list. */
    public void setCollapsedAppBar(boolean collapsedAppBar) {
        this.collapsedAppBar = collapsedAppBar;
    }

    private void showIfAway() {
        if (!allowShown || recyclerView == null || position < 0) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) manager;
            // If no row is completely visible, findFirstCompletelyVisibleItemPosition returns
            // NO_POSITION (-1), the upper test fails for any valid position, and the button shows.
            // A row that is only partly in sight also counts as away, and with a non-linear layout
            // manager the button shows on every scroll.
            if (position >= linear.findFirstCompletelyVisibleItemPosition()
                    && position <= linear.findLastCompletelyVisibleItemPosition()) {
                return;
            }
        }
        // Cancels a pending hide, so the button stays while scrolling goes on.
        removeCallbacks(hideRunnable);
        setVisibility(VISIBLE);
    }

    /**
     * Scrolls the list to the playing row and clears the index bar's highlight, which the jump
     * makes stale.
     */
    public void onClick(RecyclerIndexBar indexBar) {
        if (recyclerView == null || position < 0) {
            return;
        }
        // Halting a fling keeps it from moving the list past the jump.
        recyclerView.stopScroll();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        if (indexBar != null) {
            indexBar.setSelectedLetter(null);
        }
        if (collapsedAppBar) {
            collapseAppBar();
        }
        removeCallbacks(hideRunnable);
        setVisibility(GONE);
    }

    private void collapseAppBar() {
        // Walks up from the list's parent and collapses, animated, the first AppBarLayout found
        // among any ancestor's direct children, stopping at that one.
        for (ViewParent parent = recyclerView.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
            ViewGroup group = (ViewGroup) parent;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof AppBarLayout) {
                    ((AppBarLayout) child).setExpanded(false, true);
                    return;
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending hide so it does not run after the view leaves the window.
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }
}
