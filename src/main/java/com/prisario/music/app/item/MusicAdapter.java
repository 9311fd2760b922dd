/*
 * Shows grouped search results as one flat RecyclerView list. setGroups or setSearchText runs
 * applySearchText, which filters every MusicGroup by the shared searchText; buildRows then
 * flattens the groups into rows, and the whole list is redrawn. getItemViewType and the holders
 * read rows by position, so rows must be rebuilt whenever a group's items, filter or expanded
 * state change. The MusicGroup objects are shared with the caller, and filtering and folding
 * change them in place. Taps go to the one listener, which may be null.
 */
package com.prisario.music.app.item;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import app.art.ImageLoader;
import app.helpers.MusicSetUtils;
import mediaplayer.mp3.audio.musicplayer.R;
import player2.AudioController;
import theme.ThemeManager;
import util.ViewUtils;

/**
 * The search result list: for each group that has matches, a title row with the number of
 * matches, then (when the group is expanded) its songs or sets. A tap on a title row folds the
 * group. With more than one group the title's button opens the group's own tab. canScan adds a
 * last row that starts a library scan, for songs not found.
 */
public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        /** A song or set row, or its menu button (view id music_item_menu), was tapped. */
        void onItemClick(View view, FolderItem item, int position);

        /** A group's title row was tapped. */
        void onItemClick(int position);

        /** The title's button of a group was tapped; the string resource names the group. */
        default void selectParentTab(int groupTitleResId) {
        }
    }

    /**
     * Row kinds, chosen in getItemViewType from what the row object is: a MusicGroup, a FolderItem
     * that is or is not a song, or null.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_MUSIC = 1;
    private static final int TYPE_SET = 2;
    private static final int TYPE_SCAN = 3;

    private final Activity activity;
    private final LayoutInflater inflater;
    private final boolean canScan;
    /**
     * The groups in the caller's order; each keeps its own filtered sub-list and expanded flag.
     */
    private final List<MusicGroup> groups = new ArrayList<>();
    /** What each row shows: a MusicGroup, a FolderItem, or null for the scan row. */
    private final List<Object> rows = new ArrayList<>();
    /**
     * Kept so that setGroups can filter newly given groups by the last text; null counts as empty
     * and shows everything.
     */
    private String searchText;
    private OnItemClickListener listener;

    public MusicAdapter(Activity activity, boolean canScan) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.canScan = canScan;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the list, not the groups; a null list leaves no groups and so no rows, not even the
     * scan row.
     */
    public void setGroups(List<MusicGroup> groups) {
        this.groups.clear();
        if (groups != null) {
            this.groups.addAll(groups);
        }
        applySearchText();
    }

    /**
     * The adapter's own list: changing it does not rebuild rows until setGroups or setSearchText
     * runs.
     */
    public List<MusicGroup> getGroups() {
        return groups;
    }

    public int getGroupCount() {
        return groups.size();
    }

    /** Keeps in every group the rows that hold the text; an empty text shows all. */
    public void setSearchText(String text) {
        searchText = text;
        applySearchText();
    }

    /** The query typed before the page was made. */
    public void setTitle(String query) {
        setSearchText(query);
    }

    /**
     * Like setTitle, this only sets the search text; nothing here scrolls.
     */
    public void scrollToTitle(String query) {
        setSearchText(query);
    }

    private void applySearchText() {
        for (MusicGroup group : groups) {
            group.filter(searchText);
        }
        buildRows();
        notifyDataSetChanged();
    }

    /**
     * Example: group A with 3 matches and expanded, B with none, and C with 2 and collapsed give
     * rows A, its 3 items, C, and the scan row when canScan, 6 rows in all. A group with no
     * matches gets no title row, and groups start collapsed because MusicGroup's flag defaults to
     * false.
     */
    private void buildRows() {
        rows.clear();
        for (MusicGroup group : groups) {
            if (group.getSubItems().isEmpty()) {
                continue;
            }
            rows.add(group);
            if (group.isExpanded()) {
                rows.addAll(group.getSubItems());
            }
        }
        // The scan row goes only below results, so a search with no matches shows no rows at all.
        if (canScan && !rows.isEmpty()) {
            rows.add(null);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        if (row == null) {
            return TYPE_SCAN;
        }
        if (row instanceof MusicGroup) {
            return TYPE_GROUP;
        }
        // Anything else must be a FolderItem; the casts in onBindViewHolder rely on this split.
        return ((FolderItem) row).isMusicItem() ? TYPE_MUSIC : TYPE_SET;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_GROUP) {
            holder = new GroupHolder(inflater.inflate(R.layout.fragment_home_recycler_header, parent, false));
        } else if (viewType == TYPE_MUSIC) {
            holder = new MusicHolder(inflater.inflate(R.layout.activity_directory_music_item, parent, false));
        } else if (viewType == TYPE_SET) {
            holder = new SetHolder(inflater.inflate(R.layout.fragment_album_list_item, parent, false));
        } else {
            holder = new ScanHolder(inflater.inflate(R.layout.fragment_folder_footer, parent, false));
        }
        // The theme is applied once for each created view, not on each rebind.
        ThemeManager.getInstance().applyTheme(holder.itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        // A ScanHolder has nothing to bind: its text and tap are set in its constructor.
        if (holder instanceof GroupHolder) {
            ((GroupHolder) holder).bind((MusicGroup) row);
        } else if (holder instanceof MusicHolder) {
            ((MusicHolder) holder).bind((MusicItem) row);
        } else if (holder instanceof SetHolder) {
            ((SetHolder) holder).bind((MusicSetItem) row);
        }
    }

    private class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView titleView;
        private final View moreView;
        private MusicGroup group;

        GroupHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.music_item_title);
            moreView = itemView.findViewById(R.id.music_item_more);
            itemView.setOnClickListener(this);
            moreView.setOnClickListener(this);
        }

        void bind(MusicGroup group) {
            this.group = group;
            // The number counts the matching items, not all items of the group.
            titleView.setText(activity.getString(group.getTitle()) + " (" + group.getSubItems().size() + ")");
            // The button shows only when the adapter has two or more groups, counting groups whose
            // rows are hidden for having no match.
            ViewUtils.setGone(moreView, groups.size() < 2);
        }

        @Override
        public void onClick(View v) {
            if (v == moreView) {
                if (listener != null) {
                    listener.selectParentTab(group.getTitle());
                }
                return;
            }
            // Read before notifyDataSetChanged, after which RecyclerView reports no adapter
            // position until the next layout. Folding changes only the rows below the title, so
            // this position still points at it.
            int position = getAdapterPosition();
            group.setExpanded(!group.isExpanded());
            buildRows();
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemClick(position);
            }
        }
    }

    private abstract class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView imageView;
        final TextView titleView;
        final TextView artistView;
        FolderItem item;

        ItemHolder(View itemView, int imageId) {
            super(itemView);
            imageView = itemView.findViewById(imageId);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            itemView.setOnClickListener(this);
            itemView.findViewById(R.id.music_item_menu).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // item is null until the first bind; v is either the row or its menu button, so the
            // listener tells them apart by id.
            if (listener != null && item != null) {
                listener.onItemClick(v, item, getAdapterPosition());
            }
        }
    }

    private class MusicHolder extends ItemHolder {
        private final View stateView;

        MusicHolder(View itemView) {
            super(itemView, R.id.music_item_album);
            stateView = itemView.findViewById(R.id.music_item_state);
        }

        void bind(MusicItem item) {
            this.item = item;
            // The playing mark is worked out only here, so it follows a change of song only when
            // the row is bound again; with no current song it stays hidden.
            Music music = item.getMusic();
            titleView.setText(music.getTitle());
            artistView.setText(music.getArtist());
            ImageLoader.loadCover(imageView, music, 3);
            // Marks the song that is playing.
            ViewUtils.setGone(stateView, !music.equals(AudioController.getInstance().getCurrentMusic()));
        }
    }

    private class SetHolder extends ItemHolder {
        private final TextView countView;

        SetHolder(View itemView) {
            super(itemView, R.id.music_item_image);
            countView = itemView.findViewById(R.id.music_item_des);
        }

        void bind(MusicSetItem item) {
            this.item = item;
            MusicSet musicSet = item.getMusicSet();
            // as the tabs show them: a folder by its name with its path below, an album with its artist
            titleView.setText(MusicSetUtils.musicSetPath(musicSet));
            artistView.setText(musicSet.getId() == -6 ? musicSet.getPath() : musicSet.getArtist());
            countView.setText(MusicSetUtils.songCountText(musicSet.getMusicCount()));
            ImageLoader.load(imageView, musicSet, 3);
        }
    }

    private class ScanHolder extends RecyclerView.ViewHolder {
        ScanHolder(View itemView) {
            super(itemView);
            TextView scanView = itemView.findViewById(R.id.folder_footer_scan);
            scanView.setText(R.string.scan_library);
            // Opens the scan screen from the adapter's activity; the tap is set once, as every
            // scan row does the same.
            scanView.setOnClickListener(v -> ScanMusicActivity.start(activity, true));
        }
    }
}
