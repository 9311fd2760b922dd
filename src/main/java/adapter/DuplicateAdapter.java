/*
 * Lists duplicate videos for deletion and keeps a set of marked rows beside the list. setItems
 * replaces the list and drops marks on videos no longer in it. updateItems removes deleted videos
 * and any video left without a copy, and setAllSelected marks every copy but the first of each
 * group. Each change to the marks reports the marked count to the IndexSelectListener. Copies of
 * one video must sit next to each other, because setAllSelected compares only neighbouring keys.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.ui.adapter.IndexSelectListener;
import format.FileSizeUtils;
import media.MediaFormatter;
import mediaplayer.mp3.audio.musicplayer.R;
import scanner.DuplicateScanner;

/**
 * The duplicate videos, copies of one video one after another, each row with its picture, name,
 * size, length and folder. A tap marks a row for deletion; the listener hears how many are marked.
 */
public class DuplicateAdapter extends RecyclerView.Adapter<DuplicateAdapter.Holder> {
    private final LayoutInflater inflater;
    private final List items = new ArrayList();
    /**
     * Holds the marked items in the order they were marked, with at most one mark per item.
     */
    private final Set selected = new LinkedHashSet();
    private IndexSelectListener selectListener;

    public DuplicateAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setSelectListener(IndexSelectListener listener) {
        this.selectListener = listener;
    }

    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        // Keeps marks only on videos still listed, so a removed video does not stay counted.
        selected.retainAll(this.items);
        notifyDataSetChanged();
        notifySelection();
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List getItems() {
        return items;
    }

    /**
     * Takes the deleted videos off the list; a video left with no copy is no longer listed.
     */
    public void updateItems(List deleted) {
        // Example: A1, A2, B1, B2 with A2 deleted leaves A1, B1, B2; A1 is then alone on its key
        // and is dropped, giving B1, B2 in their old order.
        List left = new ArrayList(items);
        left.removeAll(deleted);
        List result = new ArrayList();
        for (Object o : left) {
            String key = DuplicateScanner.keyOf((MediaItem) o);
            int count = 0;
            // The count includes the item itself, so a count above 1 means at least one other copy
            // remains.
            for (Object other : left) {
                if (key.equals(DuplicateScanner.keyOf((MediaItem) other))) {
                    count++;
                }
            }
            if (count > 1) {
                result.add(o);
            }
        }
        setItems(result);
    }

    public List getSelectedItems() {
        return new ArrayList(selected);
    }

    public long getSelectedSize() {
        long size = 0;
        // Summed as a long so that the total of many large files stays in range.
        for (Object o : selected) {
            size += ((MediaItem) o).getSize();
        }
        return size;
    }

    /**
     * Marks every copy but the first of each video, so one of each stays; false clears the marks.
     */
    public void setAllSelected(boolean select) {
        selected.clear();
        if (select) {
            String lastKey = null;
            for (Object o : items) {
                String key = DuplicateScanner.keyOf((MediaItem) o);
                // Example: keys A, A, B, B, B mark the second A and the last two B's, three in
                // all. lastKey starts null, so the first row is never marked.
                if (key.equals(lastKey)) {
                    selected.add(o);
                }
                lastKey = key;
            }
        }
        notifyDataSetChanged();
        notifySelection();
    }

    public void clearSelection() {
        setAllSelected(false);
    }

    private void notifySelection() {
        if (selectListener != null) {
            selectListener.onIndexSelected(selected.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.video_item_duplicate, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MediaItem item = (MediaItem) items.get(position);
        holder.title.setText(item.getTitle());
        // Only the folder is shown, taken as the parent of the path.
        String folder = item.getPath() == null ? "" : new java.io.File(item.getPath()).getParent();
        holder.info.setText(FileSizeUtils.formatFileSize(holder.itemView.getContext(), item.getSize()) + " · "
                + MediaFormatter.formatTime(item.getDuration()) + " · " + folder);
        holder.check.setChecked(selected.contains(item));
        Glide.with(holder.image.getContext()).load(item.getPath() == null ? "" : item.getPath()).into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (at == RecyclerView.NO_POSITION) {
                return;
            }
            Object o = items.get(at);
            // When remove returns false the row was not marked, so it gets marked; each tap
            // toggles the mark.
            if (!selected.remove(o)) {
                selected.add(o);
            }
            // Only the tapped row is redrawn, and the new count still goes to the listener.
            notifyItemChanged(at);
            notifySelection();
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView info;
        final CheckBox check;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.duplicate_item_image);
            title = itemView.findViewById(R.id.duplicate_item_title);
            info = itemView.findViewById(R.id.duplicate_item_info);
            check = itemView.findViewById(R.id.duplicate_item_check);
        }
    }
}
