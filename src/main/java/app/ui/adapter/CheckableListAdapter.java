/*
 * Keeps a set of checked items on top of the keyword-filtered song list. Each tap toggles the
 * tapped item in the set, redraws that row, reports the new count and then passes the tap on to
 * the base adapter. The set holds items, not positions, so the filter can change the shown rows
 * without touching it.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A filtered list whose rows are checked and unchecked by tapping them; the listener hears the
 * number of checked rows after each tap.
 */
public abstract class CheckableListAdapter extends SongListAdapter {

    /**
     * A LinkedHashSet holds each item once and keeps the order of checking, so getSelectedMusics
     * returns items in that order.
     */
    protected final Set checkedItems = new LinkedHashSet();
    private IndexSelectListener indexSelectListener;

    public CheckableListAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    public void setIndexSelectListener(IndexSelectListener listener) {
        this.indexSelectListener = listener;
    }

    public boolean isChecked(Object item) {
        return checkedItems.contains(item);
    }

    public int getSelectedCount() {
        return checkedItems.size();
    }

    public List getSelectedMusics() {
        return new ArrayList(checkedItems);
    }

    public void setSelectedMusics(List musics) {
        checkedItems.clear();
        checkedItems.addAll(musics);
        notifyStateChanged();
    }

    @Override
    protected void dispatchClick(Object item, View view, int position) {
        // remove returns false when the item was not checked, so this one call either unchecks it
        // or leads to checking it.
        if (!checkedItems.remove(item)) {
            checkedItems.add(item);
        }
        if (position >= 0) {
            notifyItemStateChanged(position);
        }
        if (indexSelectListener != null) {
            indexSelectListener.onIndexSelected(checkedItems.size());
        }
        super.dispatchClick(item, view, position);
    }
}
