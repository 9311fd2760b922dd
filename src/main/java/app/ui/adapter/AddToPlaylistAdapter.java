/*
 * Lists playlists so several can be picked as targets at once. Adapter position 0 is a fixed
 * "create playlist" row, and each playlist sits at its list index plus one. The choice lives in
 * one set shared by the adapter and its row holders. Every change through addSelected, setSelected
 * or a row tap reports the new set size to the SelectionCountListener, if one is set. Rows read
 * that set when bound, so the whole-list refresh after addSelected or setSelected redraws every
 * checkbox.
 */
package app.ui.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.lb.library.CollectionUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.art.AlbumCoverRes;
import app.art.ImageLoader;

import app.dialog.NewPlaylistDialog;

import app.helpers.MusicSetUtils;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.ThemeManager;

import util.ClickUtil;
import util.DensityUtils;
import util.ViewUtils;

public class AddToPlaylistAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;

    private List items;
    /**
     * Holds the chosen playlists. It is created once and never replaced, so the reference handed
     * out by getSelected stays current.
     */
    private final Set selectedSets;
    private SelectionCountListener listener;

    public AddToPlaylistAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        this.selectedSets = new HashSet();
    }

    public void addSelected(MusicSet musicSet) {
        this.selectedSets.add(musicSet);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onCountChanged(selectedSets.size());
        }
    }

    /**
     * Returns the live set itself, so callers see later taps, and any change a caller makes here
     * fires no count callback.
     */
    public Set getSelected() {
        return selectedSets;
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(SelectionCountListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given elements into the existing set instead of keeping the caller's set, so
     * later changes to the argument do not reach the adapter.
     */
    public void setSelected(Set selectedSets) {
        this.selectedSets.clear();
        this.selectedSets.addAll(selectedSets);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onCountChanged(this.selectedSets.size());
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so three playlists give four rows.
        return CollectionUtils.sizeOf(items) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 is the create-playlist header and 2 is a playlist row.
        return position == 0 ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header has no data to bind; its holder sets itself up once in its constructor.
        if (holder.getItemViewType() == 1) {
            return;
        } else {
            // Shifts by one for the header, so position 1 binds items[0].
            MusicSet set = (MusicSet) items.get(position - 1);
            PlaylistItemViewHolder itemHolder = (PlaylistItemViewHolder) holder;
            itemHolder.bind(set);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new CreatePlaylistViewHolder(inflater.inflate(R.layout.activity_add_to_playlist_header, parent, false));
        }
        View itemView = inflater.inflate(R.layout.activity_add_to_playlist_item, parent, false);
        return new PlaylistItemViewHolder(itemView);
    }

    public interface SelectionCountListener {
        void onCountChanged(int count);
    }

    private class PlaylistItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image;
        ImageView checkbox;
        TextView title;
        TextView extra;
        MusicSet set;

        public PlaylistItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.music_item_image);
            checkbox = itemView.findViewById(R.id.music_item_checkbox);
            title = itemView.findViewById(R.id.music_item_title);
            extra = itemView.findViewById(R.id.music_item_extra);
            itemView.setOnClickListener(this);
            ThemeManager.getInstance().applyTheme(itemView);
        }

        public void bind(MusicSet set) {
            this.set = set;
            // A set with id 1 gets the fixed type-1 cover and the name from
            // MusicSetUtils.favoriteSet instead of its own name; every other set loads its own art
            // with the type-2 cover as fallback.
            if (set.getId() == 1) {
                ImageLoader.loadResource(image, AlbumCoverRes.forType(1));
            } else {
                ImageLoader.loadSetImage(image, this.set, AlbumCoverRes.forType(2));
            }
            title.setText(set.getId() == 1 ? MusicSetUtils.favoriteSet(itemView.getContext()).getName() : set.getName());
            extra.setText(MusicSetUtils.songCountText(set.getSongCount()));
            checkbox.setSelected(selectedSets.contains(set));
            // Rows whose state is the string "disabled" are drawn disabled.
            ViewUtils.setEnabled(itemView, !"disabled".equals(set.getState()));
        }

        @Override
        public void onClick(View view) {
            // remove returns true only when the set was already chosen, so one call both tests and
            // clears it; otherwise the set is added. Only this row's checkbox changes, with no
            // rebind.
            if (selectedSets.remove(set)) {
                checkbox.setSelected(false);
            } else {
                selectedSets.add(set);
                checkbox.setSelected(true);
            }
            if (listener != null) {
                listener.onCountChanged(selectedSets.size());
            }
        }
    }

    private class CreatePlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CreatePlaylistViewHolder(View inflate) {
            super(inflate);
            this.itemView.setOnClickListener(this);
            ImageView imageView = inflate.findViewById(R.id.music_item_album);
            GradientDrawable gradientDrawable = new GradientDrawable();
            // Gives the add icon a background with 4dp rounded corners, filled with a mostly
            // transparent white.
            gradientDrawable.setCornerRadius(DensityUtils.dpToPx(inflate.getContext(), 4.0f));
            gradientDrawable.setColor(0x0FFFFFFF);
            imageView.setBackground(gradientDrawable);
            ImageLoader.loadResource(imageView, R.drawable.vector_playlist_add);
            ThemeManager.getInstance().applyTheme(inflate);
        }

        public void onClick(View view) {
            // ClickUtil.canClick must allow the tap before the dialog opens, which screens out
            // repeated taps.
            if (ClickUtil.canClick()) {
                // Relies on the row's context being a BaseActivity, whose fragment manager shows
                // the new-playlist dialog.
                BaseActivity activity = (BaseActivity) view.getContext();
                NewPlaylistDialog.newInstance(0).show(activity.getSupportFragmentManager(), (String) null);
            }
        }
    }
}
