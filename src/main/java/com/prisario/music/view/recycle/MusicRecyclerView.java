/*
 * Keeps the list and its empty view in step: an observer on the current adapter reruns
 * updateEmptyView on a full change, an insert or a removal, and setAdapter and setEmptyView rerun
 * it too, so whichever of the two is set first, the later call brings both views in line.
 */
package com.prisario.music.view.recycle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that shows its empty view, and hides itself, while its adapter has no items.
 */
public class MusicRecyclerView extends RecyclerView {

    private View emptyView;

    /**
     * Registered only on the adapter held now; setAdapter moves it from the old adapter to the new
     * one.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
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

    public MusicRecyclerView(Context context) {
        this(context, null);
    }

    public MusicRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        updateEmptyView();
    }

    /** A null view stops the switching and leaves the list shown. */
    public void setEmptyView(View emptyView) {
        // Turning the switching off while the list may be GONE shows it again, since
        // updateEmptyView will no longer touch it.
        if (this.emptyView != null && emptyView == null) {
            setVisibility(VISIBLE);
        }
        this.emptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        Adapter adapter = getAdapter();
        // No adapter at all counts as empty.
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }
}
