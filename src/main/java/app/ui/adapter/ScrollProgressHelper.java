/*
 * An adapter base that turns its RecyclerView's scroll position into a progress fraction and turns
 * a fraction back into a scroll position, for linear and grid layout managers. On attach it
 * registers a data observer and builds an OffsetTracker. The tracker asks the subclass's
 * getItemSpan for one height per view type and records each item's top offset in a running total.
 * getProgress divides the first visible item's offset by the scrollable range, and
 * scrollToProgress finds the first item at or past a target offset. A tracker is rebuilt on
 * attach, on the observer's onChanged and on refresh, and each new one is passed to the
 * OnTrackerChangedListener.
 */
package app.ui.adapter;

import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ScrollProgressHelper extends RecyclerView.Adapter {
    private static class GridOffsetTracker extends OffsetTracker {
        private final int spanCount;
        private final GridLayoutManager.SpanSizeLookup spanSizeLookup;
        private int rowWidth;
        private int rowHeight;

        public GridOffsetTracker(RecyclerView recyclerView, GridLayoutManager layoutManager, ScrollProgressHelper spanSizeProvider) {
            super(recyclerView, layoutManager, spanSizeProvider);
            spanCount = layoutManager.getSpanCount();
            spanSizeLookup = layoutManager.getSpanSizeLookup();
        }

        @Override
        public void assignOffset(int position, int viewmodel, int itemCount, int height) {
            // Without a lookup, each item counts as one span.
            int spanSize = spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(position);
            // When an item does not fit in the current row it starts a new row below the previous
            // one. For example, with 3 spans, span sizes 1, 1, 2 and every height 100, the offsets
            // are 0, 0, 100. The third item closes the first row at 100.
            if (rowWidth + spanSize > spanCount) {
                rowWidth = spanSize;
                totalHeight += rowHeight;
                rowHeight = height;
                offsets[position] = totalHeight;
            } else {
                rowWidth = rowWidth + spanSize;
                rowHeight = Math.max(rowHeight, height);
                offsets[position] = totalHeight;
            }
            // The last item closes its own row, because no later item will add that row's height.
            // In the example above this brings the total to 200.
            if (position == itemCount - 1 && rowWidth > 0) {
                totalHeight += rowHeight;
            }
        }
    }

    private static class LinearOffsetTracker extends OffsetTracker {
        public LinearOffsetTracker(RecyclerView recyclerView, LinearLayoutManager layoutManager, ScrollProgressHelper spanSizeProvider) {
            super(recyclerView, layoutManager, spanSizeProvider);
        }

        @Override
        protected void assignOffset(int position, int viewmodel, int itemCount, int height) {
            // Offsets are prefix sums of the heights: heights 50 and 80 give offsets 0 and 50,
            // with a total of 130.
            offsets[position] = totalHeight;
            totalHeight += height;
        }
    }

    public interface OnTrackerChangedListener {
        void onTrackerChanged(OffsetTracker tracker);
    }

    /**
     * Records the top offset of every item so that a scroll position can be
     * mapped to a fraction of the total content height and back.
     */
    public static abstract class OffsetTracker {
        protected final RecyclerView recyclerView;
        protected final LinearLayoutManager layoutManager;
        protected final ScrollProgressHelper owner;
        protected int[] offsets;
        protected int totalHeight;

        public OffsetTracker(RecyclerView recyclerView, LinearLayoutManager layoutManager, ScrollProgressHelper spanSizeProvider) {
            this.recyclerView = recyclerView;
            this.layoutManager = layoutManager;
            this.owner = spanSizeProvider;
        }

        /**
         * Implementations must fill offsets[position] and grow totalHeight. computeOffsets calls
         * this in position order, starting from an empty total.
         */
        protected abstract void assignOffset(int position, int viewmodel, int itemCount, int height);

        public float getProgress() {
            if (offsets == null) {
                return 0;
            }
            int visibleLength = recyclerView.getHeight();
            // If the view is not measured yet or the content fits on screen, there is no scroll
            // range, and 0 is returned instead of dividing by zero or by a negative number.
            if (visibleLength == 0 || totalHeight <= visibleLength) {
                return 0;
            }
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            if (firstPosition < 0 || firstPosition >= offsets.length) {
                return 0;
            }
            // Subtracting the first child's top adds the part already scrolled past. With offset
            // 200, top -30, total 1000 and height 600, the result is 230 / 400 = 0.575.
            int offset = offsets[firstPosition];
            View view = layoutManager.getChildAt(0);
            if (view != null) {
                offset -= view.getTop();
            }
            return (offset / (float) (totalHeight - visibleLength));
        }

        public int getTotalHeight() {
            return totalHeight;
        }

        final void computeOffsets() {
            int count = owner.getItemCount();
            offsets = new int[count];
            totalHeight = 0;
            // item heights are cached per view type
            SparseIntArray typeCache = new SparseIntArray();
            for (int i = 0; i < count; i++) {
                int viewType = owner.getItemViewType(i);
                // getItemSpan is asked once per distinct view type, and its result is used as the
                // height of every item of that type.
                int value, index = typeCache.indexOfKey(viewType);
                if (index >= 0) {
                    value = typeCache.valueAt(index);
                } else {
                    value = owner.getItemSpan(viewType);
                    typeCache.put(viewType, value);
                }
                assignOffset(i, viewType, count, value);
            }
        }

        public void scrollToProgress(float progress) {
            if (offsets == null) {
                return;
            }
            int visibleLength = recyclerView.getHeight();
            if (visibleLength == 0 || totalHeight <= visibleLength) {
                return;
            }
            // For example, progress 0.5 with a total of 1000 and a height of 600 targets content
            // offset 200.
            int globalOffset = (int) (progress * (totalHeight - visibleLength));
            int found = -1;
            for (int i = 0; i < offsets.length; i++) {
                // This picks the first item whose top is at or below the target. If the target
                // lies past every item's top, the last item is used.
                if (offsets[i] >= globalOffset) {
                    found = i;
                    break;
                }
            }
            if (found == -1) {
                found = offsets.length - 1;
            }
            // The found item is placed that many pixels below the top edge. With offsets 0, 150,
            // 300 and a target of 200, item 2 goes 100 px down.
            layoutManager.scrollToPositionWithOffset(found, Math.abs(offsets[found] - globalOffset));
        }
    }

    /**
     * Returns the height, in pixels, that the trackers give every item of this view type.
     */
    protected abstract int getItemSpan(int viewType);

    private OffsetTracker tracker;
    private OnTrackerChangedListener listener;
    private RecyclerView recyclerView;

    private final RecyclerView.AdapterDataObserver dataObserver = new DataChangeObserver() {
        @Override
        public void onChanged() {
            updateTracker();
        }
    };

    private void updateTracker() {
        if (tracker != null) {
            tracker = null;
        }
        // With no RecyclerView, or with a layout manager of another kind, the tracker stays null
        // and the listener is not called.
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so it has to be tested first or grids
            // would get the linear tracker.
            if (layoutManager instanceof GridLayoutManager) {
                tracker = new GridOffsetTracker(recyclerView, (GridLayoutManager) layoutManager, this);
            } else if (layoutManager instanceof LinearLayoutManager) {
                tracker = new LinearOffsetTracker(recyclerView, (LinearLayoutManager) layoutManager, this);
            } else {
                return;
            }
            tracker.computeOffsets();
            if (listener != null) {
                listener.onTrackerChanged(tracker);
            }
        }
    }

    public float getScrollProgress() {
        return tracker == null ? 0 : tracker.getProgress();
    }

    public void refresh() {
        // A refresh rebuilds only an existing tracker, not one that was never created.
        if (recyclerView == null || tracker == null) {
            return;
        }
        updateTracker();
    }

    public void setScrollProgress(float scrollProgress) {
        if (tracker == null) {
            return;
        }
        tracker.scrollToProgress(scrollProgress);
    }

    public void setListener(OnTrackerChangedListener listener) {
        this.listener = listener;
        // A listener set after the tracker exists gets the current tracker right away.
        if (this.listener != null && tracker != null) {
            listener.onTrackerChanged(tracker);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        registerAdapterDataObserver(dataObserver);
        this.recyclerView = recyclerView;
        // The tracker is built at once, because the adapter may already hold data when it is
        // attached.
        updateTracker();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        unregisterAdapterDataObserver(dataObserver);
        this.recyclerView = null;
    }
}
