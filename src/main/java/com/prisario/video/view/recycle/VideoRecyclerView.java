/*
 * Wires an AdapterDataObserver into the RecyclerView so that the empty view's visibility follows
 * the adapter's item count. setAdapter moves the observer from the old adapter to the new one.
 * Every full change, insert or remove then calls updateEmptyView, which also runs whenever the
 * empty view or the adapter is set. updateEmptyView switches the empty view and the list between
 * VISIBLE and GONE in opposite directions.
 */
package com.prisario.video.view.recycle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The video lists' RecyclerView: with an empty view set, that view shows while the adapter holds
 * no items, and the list while it holds some.
 */
public class VideoRecyclerView extends RecyclerView {

    /**
     * Stays null until setEmptyView is called; while it is null, the list's visibility is left to
     * the caller.
     */
    private View emptyView;

    /**
     * Registered on each adapter through setAdapter. A full change, an insert and a remove are the
     * callbacks here that can move the item count across zero.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public VideoRecyclerView(Context context) {
        super(context);
    }

    public VideoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** null detaches the empty view: it is hidden and the list shows. */
    public void setEmptyView(View emptyView) {
        // A replaced empty view is hidden so it does not stay on screen beside the list.
        if (this.emptyView != null && this.emptyView != emptyView) {
            this.emptyView.setVisibility(View.GONE);
        }
        this.emptyView = emptyView;
        if (emptyView == null) {
            // With no empty view, updateEmptyView returns at once, so the list is made visible
            // here in case it was hidden for an empty adapter.
            setVisibility(View.VISIBLE);
        }
        updateEmptyView();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        // Unregistering from the old adapter stops a dropped adapter's changes from still toggling
        // these views.
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        // No adapter counts as empty. For example, an adapter going from 1 item to 0 shows the
        // empty view and sets the list GONE.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
