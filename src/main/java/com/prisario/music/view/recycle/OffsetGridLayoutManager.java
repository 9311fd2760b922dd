package com.prisario.music.view.recycle;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A GridLayoutManager whose vertical scroll offset is the real distance in pixels scrolled from
 * the top: the height of every row above the first visible one (as measured when laid out) plus
 * how far that row is scrolled out. It works with a null State too.
 */
public class OffsetGridLayoutManager extends GridLayoutManager {

    /** Height of the row that starts at each adapter position, as last laid out. */
    private final SparseIntArray rowHeights = new SparseIntArray();

    /** Span count that the heights in rowHeights were laid out with. */
    private int rememberedSpanCount;

    public OffsetGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        rememberRows();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        rememberRows();
        return scrolled;
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);
        rowHeights.clear();
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsAdded(recyclerView, positionStart, itemCount);
        rowHeights.clear();
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsRemoved(recyclerView, positionStart, itemCount);
        rowHeights.clear();
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        super.onItemsMoved(recyclerView, from, to, itemCount);
        rowHeights.clear();
    }

    private void rememberRows() {
        if (rememberedSpanCount != getSpanCount()) {
            rowHeights.clear();
            rememberedSpanCount = getSpanCount();
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getPosition(child);
            if (getSpanSizeLookup().getSpanIndex(position, getSpanCount()) == 0) {
                rowHeights.put(position, getDecoratedMeasuredHeight(child)
                        + ((RecyclerView.LayoutParams) child.getLayoutParams()).topMargin
                        + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin);
            }
        }
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        View first = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (first == null || getPosition(child) < getPosition(first)) {
                first = child;
            }
        }
        int firstPosition = getPosition(first);
        int offset = getPaddingTop() - getDecoratedTop(first);
        for (int position = 0; position < firstPosition; position++) {
            offset += rowHeights.get(position, 0);
        }
        return offset;
    }
}
