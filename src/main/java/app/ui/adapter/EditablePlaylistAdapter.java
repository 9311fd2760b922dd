/*
 * Backs an editable playlist screen where rows can be checked and sortable playlists reordered by
 * dragging. Rows are MusicSet objects: id 0 is a separator row that setItems inserts, ids up to 1
 * are fixed playlists, and ids above 1 are user playlists, which can be dragged and which
 * getCountText counts. Check state lives in selectedSets, and every state refresh reports its size
 * to the count listener. A drag swaps rows at once, and 1.5 seconds later the new order of the
 * sortable playlists is written to the database on a background task.
 */
package app.ui.adapter;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.MusicSet;
import com.lb.library.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import database.MusicDatabase;
import data.TaskRunner;
import app.ui.drag.ItemMoveListener;
import app.ui.drag.ItemTouchViewHolder;
import event.ActivityChangedEvent;
import app.helpers.MusicSetUtils;
import executor.DelayedExecutor;
import skin.NativeAdListener;
import theme.Theme;
import theme.ThemeManager;
import util.ViewUtils;

import player2.AudioController;

import mediaplayer.mp3.audio.musicplayer.R;

public abstract class EditablePlaylistAdapter extends BaseListAdapter implements ItemMoveListener, NativeAdListener {

    /**
     * Keeps the selection in insertion order; holders add to it and remove from it directly.
     */
    protected final Set selectedSets = new LinkedHashSet();
    /**
     * Set by attachRecyclerView; holders use it to start drags and to hold back refreshes until
     * layout ends.
     */
    private RecyclerView recyclerView4;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Holds the number of checkable rows, excluding the separator; isAllSelected compares the
     * selection size with it.
     */
    private int selectableCount;
    private IndexSelectListener countListener;

    public EditablePlaylistAdapter(LayoutInflater layoutInflater) {
        super(layoutInflater);
    }


    /**
     * Adds without notifying the view or the count listener.
     */
    public void addSelected(List list) {
        this.selectedSets.addAll(list);
    }

    public void clearSelection() {
        selectedSets.clear();
        notifyStateChanged();
    }

    /**
     * Counts only user playlists (id above 1), leaving out fixed rows and the separator; ids [1,
     * 0, 5, 7] give "(2)".
     */
    protected String getCountText() {
        int count = 0;
        if (items != null) {
            for (Object object : items) {
                MusicSet set = (MusicSet) object;
                if (set.getId() > 1)
                    count++;
            }
        }
        return "(" + count + ")";
    }

    public Set<MusicSet> getSelected() {
        return selectedSets;
    }

    public boolean isMusicItemPosition(int position) {
        // True only for a sortable playlist row within the list's bounds.
        return position >= 0 && position < items.size() && getItemViewType(position) == 100;
    }

    public boolean isAllSelected() {
        // A count of zero never reads as all selected, so an empty list does not show select-all
        // as on.
        return selectableCount > 0 && selectedSets.size() == selectableCount;
    }

    /**
     * Returns false once any fixed playlist (id 1 or below) is checked; an empty selection returns
     * true.
     */
    public boolean allSelectedValid() {
        for (MusicSet set : (Set<MusicSet>) selectedSets) {
            if (set.getId() <= 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes the sets from both the selection and the list, then recomputes selectableCount.
     * Removing A from [fav(1), sep(0), A(5)] leaves no id above 1, so the separator goes too,
     * leaving [fav] and a count of 1.
     */
    public void removeSets(List list) {
        selectedSets.removeAll(list);
        if (items != null) {
            items.removeAll(list);
            int index = CollectionUtils.indexOfMatch(items, (item) -> ((MusicSet) item).getId() > 1);
            if (index == -1) {
                // no sortable playlist left, so the separator goes too
                CollectionUtils.removeMatching(items, (item) -> ((MusicSet) item).getId() == 0);
                selectableCount = CollectionUtils.sizeOf(items);
            } else {
                // Counts every remaining row except the separator, if there is one.
                selectableCount = CollectionUtils.sizeOf(items)
                        - (CollectionUtils.indexOfMatch(items, (item) -> ((MusicSet) item).getId() == 0) == -1 ? 0 : 1);
            }
            notifyDataSetChanged();
        }
        // The selection size is reported even when items is null.
        if (countListener != null) {
            countListener.onIndexSelected(selectedSets.size());
        }
    }

    public void setCountListener(IndexSelectListener indexSelectListener) {
        this.countListener = indexSelectListener;
    }

    /**
     * Select-all takes every row except the separator, fixed playlists included.
     */
    public void selectAll(boolean selectAll) {
        selectedSets.clear();
        if (selectAll) {
            for (Object object : items) {
                MusicSet set = (MusicSet) object;
                if (set.getId() != 0)
                    selectedSets.add(set);
            }
        }
        notifyStateChanged();
    }

    public void attachRecyclerView(RecyclerView recyclerView, ItemTouchHelper touchHelper) {
        this.recyclerView4 = recyclerView;
        this.itemTouchHelper = touchHelper;
    }

    /**
     * Ids missing from the array get a song count of 0, since SparseIntArray.get returns 0 for
     * absent keys.
     */
    public void updateCounts(SparseIntArray sparseIntArray) {
        if (items != null) {
            for (MusicSet set : (List<MusicSet>) items) {
                set.setSongCount(sparseIntArray.get(set.getId()));
            }
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    /**
     * Finds the row by equals, puts the new instance in its place and redraws only that row; a set
     * not in the list is ignored.
     */
    public void replaceSet(MusicSet set) {
        if (items != null && set != null) {
            int index = items.indexOf(set);
            if (index >= 0) {
                items.set(index, set);
                notifyItemChanged(index);
            }
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Out-of-range positions do nothing; a valid move swaps just the two given rows.
        if (!CollectionUtils.isOutOfRange(items, fromPosition) && !CollectionUtils.isOutOfRange(items, toPosition)) {
            Collections.swap(items, fromPosition, toPosition);
            // The order is saved after 1500 ms, posted under the key "updateListSort".
            DelayedExecutor.postDelayed("updateListSort", () -> {
                if (items != null) {
                    List list = new ArrayList();
                    for (Object object : items) {
                        MusicSet set = (MusicSet) object;
                        // Numbers only playlists with id above 1, from 1 upward in list order;
                        // [fav(1), sep(0), B(7), A(5)] gives B order 1 and A order 2. Fixed rows
                        // keep their existing values.
                        if (set != null && set.getId() > 1) {
                            list.add(set);
                            set.setSortOrder(list.size());
                        }
                    }
                    // The database write and the change event run together on a TaskRunner task.
                    TaskRunner.execute(() -> {
                        MusicDatabase.getInstance().updateSetOrder(list);
                        AudioController.getInstance().dispatchEvent(new ActivityChangedEvent());
                    });
                }
            }, 1500);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so a row's id changes when it moves.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // 1: separator, 0: fixed playlist, 100: sortable playlist
        MusicSet set = (MusicSet) items.get(position);
        if (set.getId() == 0)
            return 1;
        else if (set.getId() <= 1) {
            return 0;
        } else {
            return 100;
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object data, View convertView) {
        // Returns false for every theme.
        return false;
    }

    @Override
    public void notifyStateChanged() {
        // Both state refreshes also report the selection size to the count listener.
        super.notifyStateChanged();
        if (countListener != null) {
            countListener.onIndexSelected(selectedSets.size());
        }
    }

    @Override
    public void notifyItemStateChanged(int position) {
        super.notifyItemStateChanged(position);
        if (countListener != null) {
            countListener.onIndexSelected(selectedSets.size());
        }
    }

    @Override
    public void setItems(List list) {
        // Counted before the separator is added, so the separator never counts as selectable.
        selectableCount = CollectionUtils.sizeOf(list);
        // insert a separator before the first sortable playlist
        if (CollectionUtils.indexOfMatch(list, (s) -> ((MusicSet) s).getId() == 0) == -1) {
            int index = CollectionUtils.indexOfMatch(list, (s) -> ((MusicSet) s).getId() > 1);
            // Adds the separator only when none exists and at least one fixed playlist comes
            // before the first sortable one (index above 0); [fav(1), A(5)] becomes [fav, sep, A].
            // The list passed in is changed in place.
            if (index > 0) {
                list.add(index, new MusicSet(0, "disable list", 0, "disable list"));
            }
        }
        super.setItems(list);
    }

    public static class SetHeaderViewHolder extends BaseViewHolder {
        public final TextView count;

        public SetHeaderViewHolder(EditablePlaylistAdapter editablePlaylistAdapter, View view) {
            super(editablePlaylistAdapter, view);
            this.count = view.findViewById(R.id.item_count);
            ((TextView) view.findViewById(R.id.item_name)).setText(R.string.my_playlists);
            ThemeManager.getInstance().bindTheme(view, editablePlaylistAdapter);
        }

        @Override
        public void refreshState() {
        }

        @Override
        public void bindContent(Object musicSet) {
            bind((MusicSet) musicSet);
        }


        public void bind(MusicSet musicSet) {
            EditablePlaylistAdapter adapter = (EditablePlaylistAdapter) getAdapter();
            // Shows the adapter's count of user playlists, whatever set is bound.
            this.count.setText(adapter.getCountText());
        }
    }

    public static abstract class EditableSetViewHolder extends BaseViewHolder implements ItemTouchViewHolder, View.OnTouchListener {
        public final ImageView checkbox;
        public final ImageView dragHandle;
        public final ImageView album;
        public final TextView title;
        public final TextView extra;
        /**
         * Redraws the whole list, retrying every 100 ms while the RecyclerView is computing
         * layout, because notifying during layout is not allowed. removeCallbacks keeps a single
         * retry pending.
         */
        public Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                EditablePlaylistAdapter adapter = (EditablePlaylistAdapter) getAdapter();
                if (adapter.recyclerView4 != null) {
                    if (!adapter.recyclerView4.isComputingLayout()) {
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    adapter.recyclerView4.removeCallbacks(this);
                    adapter.recyclerView4.postDelayed(this, 100);
                }
            }
        };

        public EditableSetViewHolder(EditablePlaylistAdapter editablePlaylistAdapter, View view) {
            super(editablePlaylistAdapter, view);
            this.checkbox = view.findViewById(R.id.music_item_checkbox);
            // Taps go to the row, not to the checkbox.
            this.checkbox.setClickable(false);
            this.dragHandle = view.findViewById(R.id.music_item_drag);
            this.album = view.findViewById(R.id.music_item_album);
            this.title = view.findViewById(R.id.music_item_title);
            this.extra = view.findViewById(R.id.music_item_extra);
            view.setOnClickListener(this);
            this.dragHandle.setOnTouchListener(this);
            ThemeManager.getInstance().bindTheme(view, editablePlaylistAdapter);

        }

        @Override
        public void onItemClear() {
            this.itemView.setAlpha(1f);
            // When a drag ends, restores full opacity and redraws the list so the rows match the
            // swapped data.
            refreshRunnable.run();
        }

        @Override
        public void onItemSelected() {
            this.itemView.setAlpha(0.8f);
        }

        @Override
        public void refreshState() {
            EditablePlaylistAdapter adapter = (EditablePlaylistAdapter) getAdapter();
            boolean isSelected = adapter.selectedSets.contains(item);
            this.checkbox.setSelected(isSelected);
        }

        public void onClick(View view) {
            EditablePlaylistAdapter adapter = (EditablePlaylistAdapter) getAdapter();
            // Uses the checkbox's shown state to choose between adding and removing, then
            // refreshes this row, which also reports the count.
            if (!this.checkbox.isSelected()) {
                adapter.selectedSets.add((MusicSet) item);
            } else {
                adapter.selectedSets.remove(item);
            }
            adapter.notifyItemStateChanged(getAdapterPosition());
        }

        public boolean onTouch(View view, MotionEvent motionEvent) {
            // A press on the handle starts a drag only when the RecyclerView and touch helper are
            // attached and an item animator exists and is idle; the press is consumed in every
            // case.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                EditablePlaylistAdapter adapter = (EditablePlaylistAdapter) getAdapter();
                if (adapter.recyclerView4 != null && adapter.itemTouchHelper != null) {
                    RecyclerView.ItemAnimator itemAnimator = adapter.recyclerView4.getItemAnimator();
                    if (itemAnimator != null && !itemAnimator.isRunning()) {
                        adapter.itemTouchHelper.startDrag(this);
                    }
                }
                return true;
            }
            return false;
        }

        public void bind(MusicSet musicSet) {
            this.title.setText(musicSet.getPath());
            this.extra.setText(MusicSetUtils.songCountText(musicSet.getSongCount()));
            // Fixed playlists (id 1 or below) have no drag handle.
            ViewUtils.setGone(dragHandle, musicSet.getId() <= 1);
        }
    }
}
