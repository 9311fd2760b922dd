/*
 * Shows file browser entries in a RecyclerView. setItems copies the entries into the adapter's own
 * list and redraws, and onBindViewHolder picks each row's icon and name. A row tap passes the
 * entry, the view and the position to the Callback.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.art.AlbumCoverRes;
import app.art.ImageLoader;
import browser.FileEntry;
import browser.FolderEntry;
import listener.Callback;
import mediaplayer.mp3.audio.musicplayer.R;

/**
 * The folders and files of a folder of the file browser, each with its icon and name; a tap goes
 * to the listener.
 */
public class BrowserAdapter extends RecyclerView.Adapter<BrowserAdapter.Holder> {
    private final LayoutInflater inflater;
    private final List<FileEntry> items = new ArrayList<>();
    private Callback listener;

    public BrowserAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setOnItemClickListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * Copies the caller's list rather than keeping it, so later changes to that list show only
     * after another setItems.
     */
    public void setItems(List<FileEntry> entries) {
        items.clear();
        items.addAll(entries);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.activity_lrc_browser_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FileEntry entry = items.get(position);
        // A folder may carry its own icon. A folder without one (0) and every file fall back to
        // the shared folder or file icon. An entry whose isFolder is true must be a FolderEntry.
        int iconRes = entry.isFolder() ? ((FolderEntry) entry).getIconRes() : 0;
        if (iconRes == 0) {
            iconRes = AlbumCoverRes.getFileIcon(entry.isFolder());
        }
        ImageLoader.loadImage(holder.icon, iconRes);
        holder.title.setText(entry.getName());
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time, not bind time, so the tap reaches the entry now in that row;
            // NO_POSITION means the row is being removed.
            int at = holder.getAdapterPosition();
            if (listener != null && at != RecyclerView.NO_POSITION) {
                listener.onItemClick(items.get(at), v, at);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.lrc_browser_item_image);
            title = itemView.findViewById(R.id.lrc_browser_item_title);
        }
    }
}
