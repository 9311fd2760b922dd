package app.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports item insertions and removals as a general change.
 */
public abstract class DataChangeObserver extends RecyclerView.AdapterDataObserver {

    /**
     * Positions and counts are dropped, so subclasses only ever receive onChanged.
     */
    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        onChanged();
    }
}
