/*
 * Lists music sets as rows: a header row with add, sort and more buttons, the four fixed sets from
 * MusicSetUtils, a title row with the custom count, then the database playlists. loadData builds
 * the list, and a tagged reload after each track change rebuilds only recentPlaySet and
 * mostPlaySet and patches their rows in place. Custom playlists can be dragged to reorder; the new
 * order is saved through TaskRunner and broadcast as an ActivityChangedEvent. Such events from
 * other activity classes trigger a full reload. Adapter positions map onto items with an offset of
 * one before the title row and two after it.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.art.AlbumCoverRes;
import app.art.ImageLoader;
import app.dialog.MusicSetDialog;
import app.dialog.NewPlaylistDialog;
import app.dialog.PlaylistSortDialog;
import app.dialogs.BaseMusicFragment;
import app.helpers.MusicSetUtils;
import app.ui.empty.RecyclerEmptyModel;

import com.prisario.music.activity.ActivityFolderMusic;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.CollectionUtil;

import database.MusicDatabase;
import data.TaskRunner;

import menu.PlaylistPopupMenu;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.ThemeManager;

import event.ActivityChangedEvent;

import androidx.recyclerview.widget.DefaultItemAnimator;
import app.ui.drag.ItemMoveListener;
import app.ui.drag.ItemTouchCallback;
import app.ui.drag.ItemTouchViewHolder;

import player2.AudioController;

import util.ClickUtil;
import util.MainThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistFragment extends BaseMusicFragment implements Toolbar.OnMenuItemClickListener {
    private PlaylistAdapter adapter;
    private RecyclerEmptyModel listState;
    private MusicRecyclerView recyclerView;


    public static PlaylistFragment newInstance() {
        return new PlaylistFragment();

    }


    @Override
    public void reloadData() {
        startLoading();
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recyclerview);
        adapter = new PlaylistAdapter(inflater);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        listState = new RecyclerEmptyModel(recyclerView, view.findViewById(R.id.layout_list_empty));
        // The spinner stays until the first full load arrives in onDataLoaded.
        listState.setProgressVisible(true);

        new ItemTouchHelper(new ItemTouchCallback(new ItemTouchCallback.DragCheck() {
            @Override
            public boolean canDrag(int position) {
                // Position 0 is the header, 1 to 4 are the fixed sets and 5 is the title, so only
                // custom playlists at 6 and above can be dragged.
                return position > 5;
            }
        })).attachToRecyclerView(recyclerView);

        reloadData();
    }


    @Override
    protected List loadData(Object tag) {
        // The "update_recent_task" tag skips the recently added, favourite and custom sets and
        // returns only the two play-based sets.
        boolean isUpdateRecent = "update_recent_task".equals(tag);
        List<MusicSet> list = new ArrayList<>();
        if (!isUpdateRecent) {
            MusicSet musicSet = MusicSetUtils.recentAddSet(activity);
            MusicDatabase.getInstance().updateMusicSet(musicSet);
            list.add(musicSet);

            musicSet = MusicSetUtils.favoriteSet(activity);
            MusicDatabase.getInstance().updateMusicSet(musicSet);
            list.add(musicSet);
        }
        // Order matters: the tagged branch of onDataLoaded reads list.get(0) as recentPlaySet and
        // list.get(1) as mostPlaySet.
        MusicSet  musicSet1 = MusicSetUtils.recentPlaySet(activity);
        MusicDatabase.getInstance().updateMusicSet(musicSet1);
        MusicSet musicSet2 = MusicSetUtils.mostPlaySet(activity);
        MusicDatabase.getInstance().updateMusicSet(musicSet2);
        list.add(musicSet1);
        list.add(musicSet2);
        // In a full load, custom playlists follow the four fixed sets and start at items index 4.
        if (!isUpdateRecent)
            list.addAll(MusicDatabase.getInstance().getPlaylists(false));
        return list;
    }


    @Override
    protected void onDataLoaded(Object tag, Object data) {
        List<MusicSet> list = (List<MusicSet>) data;
        if ("update_recent_task".equals(tag)) {
            List<MusicSet> items = adapter.items;
            // Needs at least four items so that indices 2 and 3, which hold recentPlaySet and
            // mostPlaySet after a full load, exist. copyFrom updates those objects in place, and
            // the "updateCount" payload makes bound rows refresh only their count text.
            if (CollectionUtil.getSize(items) > 3) {
                items.get(2).copyFrom(list.get(0));
                items.get(3).copyFrom(list.get(1));
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "updateCount");
            }
        } else {
            listState.setProgressVisible(false);
            if (adapter != null)
                adapter.setItems(list);
        }
    }

    @Override
    public void hideFloatingAndLocation(CustomFloatingActionButton fab, RecyclerLocationView locationView) {
        // This screen never shows the index location view.
        if (locationView != null) {
            locationView.setAllowShown(false);
        }
    }

    @Override
    public void onMenuClick(View targetView) {
        // Both the overflow item and the toolbar itself open the playlist popup, anchored to the
        // view that was clicked.
        if (targetView.getId() == R.id.menu_more || targetView.getId() == R.id.toolbar) {
            new PlaylistPopupMenu((BaseActivity) activity, adapter.items).show(targetView);
        }
    }

    @Override
    public void onMusicChanged(Music oldMusic) {
        super.onMusicChanged(oldMusic);
        // Waits half a second after a track change, then refreshes only the play-based sets
        // through the tagged load.
        MainThread.getInstance().postDelayed(() -> loadWithTag("update_recent_task"), 500);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            ActivitySearch.start(activity);
        } else if (item.getItemId() == R.id.menu_more) {
            // Looks the item up in the whole fragment view, not only the toolbar, and reports the
            // click handled even when no view is found.
            View menuItView = rootView.findViewById(item.getItemId());
            if (menuItView == null) {
                return true;
            }
            new PlaylistPopupMenu((BaseActivity) activity, adapter.items).show(menuItView);
        }
        return true;
    }

        @Override
    public void onEvent(Object object) {
        if (object instanceof ActivityChangedEvent) {
            ActivityChangedEvent event = (ActivityChangedEvent) object;
            // Events carrying this activity's own class are ignored; the reorder in onItemMove
            // sends exactly that, so dragging does not reload this list.
            if (event.getActivityClass() != ((BaseActivity) activity).getClass()) {
                reloadData();
            }
        }
    }

    /**
     * Adapter over items that adds a header row and a title row, and persists drag reorders of the
     * custom rows.
     */
    private class PlaylistAdapter extends RecyclerView.Adapter implements ItemMoveListener {
        private List<MusicSet> items;
        private LayoutInflater inflater;

        PlaylistAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // adapter rows past the custom title are offset by the header and title rows
            fromPosition -= 2;
            // For example, a drag from adapter position 6 to 7 swaps items 4 and 5, the first two
            // custom playlists.
            toPosition -= 2;
            if (items == null || fromPosition >= getItemCount() || toPosition >= getItemCount()) {
                return;
            }
            Collections.swap(items, fromPosition, toPosition);
            // The snapshot is given to the background task, and every set, fixed ones included,
            // gets a 1-based position; for example, the first custom playlist at index 4 gets
            // position 5.
            final List<MusicSet> list = new ArrayList<>(items);
            for (int i = 0, size = list.size(); i < size; i++) {
                MusicSet set = list.get(i);
                set.setPosition(i + 1);
            }
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    // The order is saved before the event is dispatched, so listeners that reload
                    // read the new order.
                    MusicDatabase.getInstance().updateMusicSetOrder(list);
                    AudioController.getInstance().dispatchEvent(new ActivityChangedEvent(((BaseActivity) activity).getClass()));
                }
            });
        }

        public void setItems(List<MusicSet> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // An empty or null list shows no rows at all, not even the header.
            int count = CollectionUtil.getSize(items);
            if (count == 0) {
                return 0;
            }
            // one header row, plus a title row once custom playlists follow the four fixed sets
            if (count > 4) {
                // For example, 6 items give 8 rows (header, 4 fixed, title, 2 custom), while 4
                // items give 5 rows and no title.
                return count + 2;
            } else {
                return count + 1;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is the header, 4 the custom title at position 5, and 3 the fixed sets. Custom
            // rows fall through to the default type, and onCreateViewHolder makes a
            // MusicItemHolder for both 3 and the default.
            if (position == 0) {
                return 1;
            }
            if (position == 5) {
                return 4;
            }
            if (position < 5) {
                return 3;
            }

            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
            // A count-only refresh rebinds just the song-count text; any other payload falls back
            // to a full bind.
            if (payloads.contains("updateCount")) {
                if (holder instanceof MusicItemHolder) {
                    ((MusicItemHolder) holder).updateExtra();
                }
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new RandomHolder(inflater.inflate(R.layout.fragment_playlist_item_random, parent, false));
            }
            if (viewType == 4) {
                return new CustomTitleHolder(inflater.inflate(R.layout.fragment_playlist_item_custom_title, parent, false));
            }
            return new MusicItemHolder(inflater.inflate(R.layout.fragment_playlist_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The current theme is applied on every bind because holders are reused across rows.
            ThemeManager.getInstance().applyTheme(holder.itemView);
            if (holder instanceof RandomHolder) {
                ((RandomHolder) holder).setCount(CollectionUtil.getSize(items));
            } else if (holder instanceof CustomTitleHolder) {
                ((CustomTitleHolder) holder).setCount(CollectionUtil.getSize(items));
            } else if (holder instanceof MusicItemHolder) {
                MusicItemHolder itemHolder = (MusicItemHolder) holder;
                // Skips the header before the title row and both extra rows after it; for example,
                // position 3 reads items[2] and position 6 reads items[4].
                MusicSet musicSet = items.get(position <= 4 ? position - 1 : position - 2);
                // These four types always show their built-in drawable; other sets load a cover
                // with the type's drawable as fallback.
                if (musicSet.getType() == 1 || musicSet.getType() == -3
                        || musicSet.getType() == -2 || musicSet.getType() == -11) {
                    ImageLoader.loadDrawable(itemHolder.cover, AlbumCoverRes.getResource(musicSet.getType()));
                } else {
                    ImageLoader.showMusicSetCover(itemHolder.cover, musicSet, AlbumCoverRes.getResource(musicSet.getType()));
                }
                itemHolder.titleView.setText(musicSet.getName());
                itemHolder.extraView.setText(MusicSetUtils.songCountText(musicSet.getSongCount()));
                itemHolder.musicSet = musicSet;
                // Resets the 0.6 alpha a recycled holder may still carry from onItemSelected
                // during a drag.
                holder.itemView.setAlpha(1);
            }
        }
    }

    /**
     * Header row holding the total count and the add, sort and more buttons.
     */
    private class RandomHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView countView;
        private ImageView addButton;
        private ImageView moreButton;
        private TextView nameView;
        private ImageView sortButton;

        public RandomHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.music_item_shuffle_name);
            countView = itemView.findViewById(R.id.music_item_shuffle_count);
            addButton = itemView.findViewById(R.id.main_playlist_add);
            addButton.setImageResource(R.drawable.vector_music_item_add);
            moreButton = itemView.findViewById(R.id.main_playlist_more);

            sortButton = itemView.findViewById(R.id.main_playlist_sort_by);
            sortButton.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            nameView.setText(R.string.playlists);
            addButton.setOnClickListener(this);
        }

        public void setCount(int count) {
            // Shows the full items size, fixed sets included; for example, 7 items display "7 ".
            countView.setText(count + " ");
        }

        @Override
        public void onClick(View v) {
            if (v == addButton) {
                if (ClickUtil.isClickAllowed()) {
                    NewPlaylistDialog.newInstance(0).show(getDialogFragmentManager(), null);
                }
            } else if (v == moreButton) {
                new PlaylistPopupMenu((BaseActivity) activity, adapter.items).show(v);
            } else if (v == sortButton) {
                if (ClickUtil.isClickAllowed()) {
                    PlaylistSortDialog.newInstance().show(getDialogFragmentManager(), null);
                }
            }
        }
    }

    private class CustomTitleHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public CustomTitleHolder(@NonNull View view) {
            super(view);
            titleView = view.findViewById(R.id.custom_title);
        }

        public void setCount(int count) {
            // Subtracts the four fixed sets; for example, 7 items show "(3)".
            titleView.setText("(" + (count - 4) + ")");
        }
    }

    /**
     * Row for one set: it dims while dragged and restores on release, and it opens the set's
     * dialog from the menu button or the set itself from the row.
     */
    private class MusicItemHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder, View.OnClickListener {
        ImageView cover;
        View menuButton;
        TextView titleView, extraView;
        MusicSet musicSet;

        MusicItemHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.music_item_image);
            menuButton = view.findViewById(R.id.music_item_menu);
            titleView = view.findViewById(R.id.music_item_title);
            extraView = view.findViewById(R.id.music_item_extra);
            menuButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onItemClear() {
            itemView.setAlpha(1);
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.6f);
        }

        public void updateExtra() {
            // Null until the first full bind, so an early count refresh leaves the text alone.
            if (musicSet != null) {
                extraView.setText(MusicSetUtils.songCountText(musicSet.getSongCount()));
            }
        }

        @Override
        public void onClick(View v) {
            // The menu button opens the set's options dialog; a tap anywhere else on the row opens
            // the set's song list.
            if (v == menuButton) {
                MusicSetDialog.newInstance(musicSet).show(getDialogFragmentManager(), null);
            } else {
                ActivityFolderMusic.start(activity, musicSet);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_playlist;
    }
}
