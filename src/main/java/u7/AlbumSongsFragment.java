/*
 * Shows the songs of one music set in a RecyclerView, with header rows, optional native-ad rows,
 * an index bar and an optional location view from the host activity. setupViews reads the set,
 * builds the position mapper, layout manager, adapter, empty view, drag support and index bar,
 * then requests a load. onLoadFinished applies the LoadResult built by loadData to the adapter,
 * the album header and a hosting AlbumFragment. Adapter positions and list indexes differ because
 * of header and ad rows, so every conversion goes through sectionHelper. Track changes, bus events
 * and onResume either move the highlighted row or reload the list.
 */
package u7;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.ActivityThemeEdit;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.AlbumHeaderView;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.index.IndexBarController;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.AndroidUtil;
import com.lb.library.CollectionUtils;

import database.MusicDatabase;

import executor.ThreadPool;

import res.DrawableCache;

import menu.AlbumPopupMenu;

import app.helpers.MusicPreferences;
import app.helpers.MusicSetUtils;
import app.helpers.NativeAdPositionMapper;
import app.helpers.TextViewStyler;

import player2.AudioController;
import player2.MusicUtils;

import skin.NativeAdListener;
import theme.Theme;
import theme.ThemeManager;

import app.event.MusicChangeEvent;
import app.event.SetChangeEvent;

import decoration.ItemDecorationBuilder;
import app.ui.drag.ItemMoveListener;
import app.ui.drag.ItemTouchCallback;
import app.ui.drag.ItemTouchViewHolder;

import app.art.ImageLoader;

import app.dialogs.BaseMusicFragment;
import app.fragment.AlbumFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import app.ui.empty.RecyclerEmptyModel;

import util.ClickUtil;
import util.DensityUtils;
import util.DimenUtil;
import util.DrawableUtils;
import util.ToastUtils;
import util.ViewUtils;

import app.history.PlayHistory;

import app.ui.adapter.ScrollProgressHelper;

import app.dialog.MusicOptionsDialog;
import app.dialog.SongSortDialog2;

public class AlbumSongsFragment extends BaseMusicFragment {

    /**
     * The set being shown, assigned in loadArguments; its id decides grid support, stable ids,
     * dragging, the empty-view button, header icons and reload triggers throughout the class.
     */
    public MusicSet musicSet;

    /**
     * Switches between the empty-view stub and the list, and shows a progress indicator until the
     * first accepted load.
     */
    private RecyclerEmptyModel emptyState;
    /**
     * Converts between adapter positions and indexes into the song list, and reports which
     * positions are header or ad rows; its header count must match getHeaderCount.
     */
    private NativeAdPositionMapper sectionHelper;
    /**
     * Leading-article preference as it was when the current data was loaded; checkSortChange
     * compares it with the live preference.
     */
    private boolean ignoreArticles;
    /**
     * Found in the host activity rather than in this fragment's view, so it may be null and every
     * use is guarded.
     */
    private RecyclerLocationView locationView;
    private IndexBarController indexBarHelper;
    private MusicRecyclerView recyclerView;
    private AlbumHeaderView albumHeader;
    private MusicAdapter adapter;
    /**
     * Stays false until onLoadFinished accepts a result, so checkSortChange cannot trigger a
     * reload before the first load.
     */
    private boolean dataLoaded;

    /**
     * Reads the set stored by newInstance under "set", and falls back to MusicSetUtils.songsSet
     * when there are no arguments or the value is missing.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            musicSet = args.getParcelable("set");
        }
        if (musicSet == null) {
            musicSet = MusicSetUtils.songsSet(activity);
        }
    }

    /**
     * Runs on resume. Only title and artist sorts depend on leading articles, so a changed
     * preference reloads the list only for those sorts; for example, a "date" sort with the
     * preference toggled leaves the list as it is.
     */
    private void checkSortChange() {
        if (!dataLoaded || musicSet == null) {
            return;
        }
        String newSort = MusicPreferences.getInstance().getSortStyle(musicSet.getId());
        if (("title".equals(newSort) || "artist".equals(newSort))
                && ignoreArticles != MusicPreferences.getInstance().getBoolean("ignore_leading_articles", false)) {
            requestLoad(); // reload data when ignoreArticles changes and sort is by title/artist
        }
    }

    /**
     * Only set -1 can change between grid and list. Any other set gets a linear manager once, when
     * none exists yet. Example for set -1: the current manager is linear and grid is true, so the
     * instanceof test gives false, the inner condition is false, and a two-column grid replaces
     * it.
     */
    private void updateLayoutManager(boolean grid) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        boolean layoutCreated = lm != null;
        boolean layoutChanged = false;
        if (musicSet.getId() == -1 && !(layoutCreated && grid == (lm instanceof GridLayoutManager))) {
            if (grid) {
                GridLayoutManager glm = new GridLayoutManager(activity, 2);
                glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                    @Override
                    public int getSpanSize(int position) {
                        // Header and ad rows take both columns, so they fill a full row, while
                        // each song takes one of the two columns.
                        return sectionHelper.isHeaderPosition(position) || sectionHelper.isAdPosition(position) ? 2 : 1;
                    }
                });
                recyclerView.setLayoutManager(glm);
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            }
            layoutChanged = true;
        } else if (!layoutCreated) {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        }
        // The index bar is told only when an existing manager was replaced, not when the first one
        // is created.
        if (layoutCreated && layoutChanged) {
            indexBarHelper.onLayoutManagerChanged();
        }
    }

    /**
     * Expects setData to have run first, since the highlight lookup searches the new song list; it
     * then picks the empty or list view by item count and rebuilds the index from the same songs.
     */
    private void updateContent() {
        adapter.updatePlaying(AudioController.getInstance().getCurrentMusic());
        if (adapter.getItemCount() == 0) {
            emptyState.showEmptyView();
        } else {
            emptyState.showRecyclerView();
        }
        indexBarHelper.updateIndex(musicSet, adapter.songs);
    }

    /**
     * Stores the set under the "set" key that loadArguments reads back.
     */
    public static AlbumSongsFragment newInstance(MusicSet set) {
        AlbumSongsFragment fragment = new AlbumSongsFragment();
        Bundle args = new Bundle();
        args.putParcelable("set", set);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * One fixed header row with play and shuffle, plus the album header row when it exists. For
     * set -4 this gives 2, and the drag callback uses the same value to keep header rows from
     * being dragged.
     */
    private int getHeaderCount() {
        int headerCount = 1;
        if (albumHeader != null) {
            headerCount++;
        }
        return headerCount;
    }

    @Override
    protected LoadResult loadData(Object object) {
        LoadResult loadResult = new LoadResult();
        ArrayList<Music> songs = MusicDatabase.getInstance().getMusicList(musicSet);
        loadResult.songCount = songs.size();
        loadResult.songList = songs;
        loadResult.ignoreArticles = MusicPreferences.getInstance().getBoolean("ignore_leading_articles", false);
        if (musicSet.getId() == -4) {
            loadResult.albums = MusicDatabase.getInstance().getAlbumsByArtist(musicSet.getName());
        }
        return loadResult;
    }

    @Override
    public void refreshData() {
        requestLoad();
    }

    @Override
    public void setupViews(View view, LayoutInflater layoutInflater, Bundle bundle) {
        loadArguments();
        if (musicSet.getId() == -4) {
            albumHeader = new AlbumHeaderView((BaseActivity) activity);
        }
        sectionHelper = new NativeAdPositionMapper(activity, musicSet.getId() != -1);
        // Ads and section mapping are only active for sets with negative ids, and never inside the
        // theme editor.
        sectionHelper.setEnabled(musicSet.getId() < 0 && !(activity instanceof ActivityThemeEdit));
        sectionHelper.setHeaderCount(getHeaderCount());

        // configure recyclerview
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.addItemDecoration(new ItemDecorationBuilder().setSpace(DensityUtils.dp2px(activity, 24.0f)));
        // gridMode comes from the base fragment; for sets other than -1 it has no effect and a
        // linear manager is created.
        updateLayoutManager(gridMode);
        recyclerView.setHasFixedSize(true);
        adapter = new MusicAdapter(layoutInflater);
        // Stable ids only for negative-id sets; getItemId then returns the adapter position.
        adapter.setHasStableIds(musicSet.getId() < 0);
        recyclerView.setAdapter(adapter);

        // configure empty view
        emptyState = new RecyclerEmptyModel(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        // Sets -1 and -3 show a rescan button that opens ScanMusicActivity. Positive-id sets show
        // a button that opens song selection for this set. Other sets get no button.
        if (musicSet.getId() > 0 || musicSet.getId() == -1 || musicSet.getId() == -3) {
            boolean requestScan = musicSet.getId() == -1 || musicSet.getId() == -3;
            if (requestScan) {
                emptyState.setExtraTextVisible(true);
                emptyState.setEmptyButtonText(((BaseActivity) activity).getString(R.string.rescan_library));
                emptyState.setEmptyButtonIcon(((BaseActivity) activity).getDrawable(R.drawable.vector_scan));
            }
            emptyState.setEmptyButtonEnabled(true);
            emptyState.setEmptyButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (musicSet.getId() == -1 || musicSet.getId() == -3) {
                        ScanMusicActivity.start(activity, true);
                        return;
                    }
                    ActivityMusicSelect.start(activity, musicSet);
                }
            });
        }
        // Hidden in onLoadFinished once a result is accepted; an ignored result leaves the
        // progress indicator showing.
        emptyState.setProgressVisible(true);

        // configure item touch action
        if (musicSet.getId() > 0) {
            // Only positive-id sets can be reordered by dragging. The predicate rejects positions
            // below the header count, so header rows cannot be moved.
            ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchCallback(position -> position >= getHeaderCount()));
            touchHelper.attachToRecyclerView(recyclerView);
        }

        // configure index view
        RecyclerIndexBar indexBar = view.findViewById(R.id.recyclerview_index);
        indexBarHelper = new IndexBarController(recyclerView, indexBar);
        // The index bar converts its positions through the same mapper the adapter uses.
        indexBarHelper.setPositionMapper(sectionHelper);

        // configure location view
        locationView = ((BaseActivity) activity).findViewById(R.id.recyclerview_location);
        if (locationView != null) {
            locationView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When the host is ActivityAlbumMusic and its main container holds an
                    // AlbumFragment, a click on the location view also collapses that fragment.
                    locationView.onClick(indexBar);
                    if (activity instanceof ActivityAlbumMusic) {
                        Fragment fragment = ((BaseActivity) activity).getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                        if (fragment instanceof AlbumFragment) {
                            ((AlbumFragment) fragment).collapse();
                        }
                    }
                }
            });
        }

        // Attaches the location view before any data exists; selectedPosition is still -1 at this
        // point.
        updateLocation();

        refreshData();
    }

    /**
     * Rebinds the visible rows when the theme changes.
     */
    @Override
    public void onSkinChanged(Theme theme) {
        // Rebinds every row so colors read during binding pick up the new theme. The null check
        // covers calls made before setupViews has created the adapter.
        super.onSkinChanged(theme);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onLoadFinished(Object loadTag, Object loadResult0) {
        LoadResult loadResult = (LoadResult) loadResult0;
        if (MusicUtils.shouldIgnoreResult(musicSet, loadResult.songCount)) {
            return;
        }
        emptyState.setProgressVisible(false);
        ignoreArticles = loadResult.ignoreArticles;
        dataLoaded = true;
        // setData clears the highlight, and updateContent restores it by looking up the current
        // track in the new list.
        adapter.setData(loadResult.songList);
        musicSet.setCount(loadResult.songCount);
        updateContent();
        if (albumHeader != null) {
            // The album header is hidden when the artist has no albums. Otherwise each album is
            // given the artist of the first song, but only when there is at least one song.
            if (CollectionUtils.size(loadResult.albums) == 0) {
                albumHeader.getView().setVisibility(View.GONE);
            } else {
                albumHeader.getView().setVisibility(View.VISIBLE);
                if (CollectionUtils.size(loadResult.songList) > 0 && CollectionUtils.size(loadResult.albums) > 0) {
                    for (MusicSet item : (ArrayList<MusicSet>) loadResult.albums) {
                        item.setArtist(((Music) loadResult.songList.get(0)).getArtist());
                    }
                }
                albumHeader.setAlbums(loadResult.albums);
            }
        }
        // When an AlbumFragment is in the main container, it receives the sum of getDuration over
        // all loaded songs; for example, durations 180000 and 240000 pass 420000.
        if (((BaseActivity) activity).getSupportFragmentManager().findFragmentById(
                R.id.main_fragment_container) instanceof AlbumFragment) {
            AlbumFragment albumFragment = (AlbumFragment) ((BaseActivity) activity).getSupportFragmentManager()
                    .findFragmentById(R.id.main_fragment_container);
            if (albumFragment != null) {
                int totalCapacity = 0;
                for (Music music : (ArrayList<Music>) loadResult.songList) {
                    totalCapacity += music.getDuration();
                }
                albumFragment.onSpaceChanged(totalCapacity);
            }

        }
    }

    @Override
    protected void onPageSelected(boolean selected) {
        super.onPageSelected(selected);
        updateLayoutManager(selected);
    }

    @Override
    public void hideFloatingAndLocation(CustomFloatingActionButton fab, RecyclerLocationView location) {
        if (fab != null) {
            fab.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_shuffle));
            fab.setSelected(false);
            fab.attachToRecyclerView(recyclerView, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (adapter != null) {
                        AudioController.getInstance().playMusicList(musicSet, adapter.getCurrentList());
                    }
                }
            });
        }
        if (locationView != null) {
            locationView.setAllowShown(true);
        }
    }

    @Override
    public void onMenuClick(View view) {
        if (view.getId() == R.id.menu_more) {
            AlbumPopupMenu popupMenu = new AlbumPopupMenu((BaseActivity) activity, musicSet);
            popupMenu.show(view);
        }
    }

    @Override
    public void onMusicChanged(Music music) {
        adapter.updatePlaying(music);
        if (musicSet.getId() == -2 || musicSet.getId() == -11 || (adapter != null && "count".equals(adapter.sortKey))) {
            if (recyclerView != null) {
                recyclerView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refreshData();
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onDestroyView() {
        sectionHelper.releaseAds();
        indexBarHelper.release();
        releaseLocation();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkSortChange();
    }

    @Override
    public void onEvent(Object value) {
        super.onEvent(value);
        if (value instanceof MusicChangeEvent) {
            if (((MusicChangeEvent) value).getType() == 1) {
                return;
            } else {
                refreshData();
            }
        } else if (value instanceof SetChangeEvent) {
            int setId = ((SetChangeEvent) value).getSetId();
            if (setId == musicSet.getId()) {
                adapter.sortKey = MusicPreferences.getInstance().getSortStyle(setId);
                indexBarHelper.updateIndex(musicSet, adapter.songs);
            }
        }
    }

    // ADAPTER
    private class MusicAdapter extends ScrollProgressHelper implements ItemMoveListener {
        private final LayoutInflater inflater;
        private final int titleColor;
        private final int extraColor;
        /**
         * Raw list from the database; drag swaps change it in place, and getCurrentList hands out
         * copies.
         */
        private List songs;
        /**
         * Adapter position of the playing song, or -1 when no row is highlighted.
         */
        private int selectedPosition = -1;
        /**
         * Sort style of this set; bind uses it to choose the trailing text of each row.
         */
        private String sortKey;
        /**
         * Set by each drag swap and cleared by saveOrder, so the order is written once per drag
         * rather than once per step.
         */
        private boolean orderChanged;

        MusicAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.titleColor = ((BaseActivity) activity).getResources().getColor(R.color.color_text_1);
            this.extraColor = ((BaseActivity) activity).getResources().getColor(R.color.color_text_2);
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            int fromIndex = sectionHelper.toDataPosition(fromPosition);
            int toIndex = sectionHelper.toDataPosition(toPosition);
            if (CollectionUtils.isOutOfRange(songs, fromIndex) || CollectionUtils.isOutOfRange(songs, toIndex)) {
                return;
            }
            if (selectedPosition == fromPosition) {
                selectedPosition = toPosition;
            } else if (selectedPosition == toPosition) {
                selectedPosition = fromPosition;
            }
            Collections.swap(songs, fromIndex, toIndex);
            orderChanged = true;
        }

        @Override
        protected int getItemSpan(int position) {
            if (position == 1) {
                return DimenUtil.getDimen(activity, R.dimen.album_recycler_height) + DensityUtils.dp2px(activity, 80.0f);
            } else {
                return DimenUtil.getDimen(activity, R.dimen.music_list_item_height);
            }
        }

        @Override
        public int getItemCount() {
            return sectionHelper.toAdapterPosition(CollectionUtils.size(songs));
        }

        @Override
        public long getItemId(int position) {
            if (musicSet.getId() < 0) {
                return position;
            }
            return super.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            if (sectionHelper.isHeaderPosition(position)) {
                if (position == 0 && albumHeader != null) {
                    return 1;
                }
                return 3;
            } else if (sectionHelper.isAdPosition(position)) {
                return 5000;
            }
            return 2;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            if (payloads.contains("updateState") && holder.getItemViewType() == 2) {
                ((MusicViewHolder) holder).updatePlayState(position == selectedPosition);
                return;
            }
            super.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 5000) {
                return new NativeAdPositionMapper.NativeAdViewHolder(
                        sectionHelper.createAdContainer(R.layout.layout_native_banner_item));
            }
            if (viewType == 1) {
                return new ExtraViewHolder(albumHeader.getView());
            } else if (viewType == 3) {
                return new HeaderViewHolder(inflater.inflate(R.layout.fragment_music_item_random, parent, false));
            }
            return new MusicViewHolder(inflater.inflate(R.layout.fragment_ad_list_item, parent, false));
        }

        /**
         * Returns a copy, so later drag swaps or reloads do not change a list already handed to
         * the player; it is empty before the first load.
         */
        public List getCurrentList() {
            if (songs == null) {
                return new ArrayList();
            }
            return new ArrayList(adapter.songs);
        }

        /**
         * The list and set id are copied before the executor runs, so the database write uses a
         * snapshot taken when the drag ended, even if songs changes meanwhile.
         */
        public void saveOrder() {
            if (orderChanged) {
                orderChanged = false;
                List list = new ArrayList(songs);
                int setId = musicSet.getId();
                PlayHistory.onSetOrderChanged(musicSet.getId());
                ThreadPool.getExecutor().execute(() -> MusicDatabase.getInstance().updateSortOrder(list, setId));
            }
        }

        /**
         * Clears the highlight and rereads the sort key; callers must call updatePlaying
         * afterwards to restore the highlight, as updateContent does.
         */
        public void setData(List songs) {
            this.songs = songs;
            selectedPosition = -1;
            sortKey = MusicPreferences.getInstance().getSortStyle(musicSet.getId());
            notifyDataSetChanged();
        }

        /**
         * Only the old and new rows are refreshed, with the lightweight payload, and only if they
         * lie inside the item count. Example: 3 to 5 refreshes both rows, while 3 to -1 refreshes
         * only row 3.
         */
        void updateSelected(int position) {
            int prev = selectedPosition;
            if (prev != position) {
                selectedPosition = position;
                if (prev >= 0 && prev < getItemCount()) {
                    notifyItemChanged(prev, "updateState");
                }
                if (position >= 0 && position < getItemCount()) {
                    notifyItemChanged(position, "updateState");
                }
            }
        }

        /**
         * indexOf uses Music.equals, and an empty list skips the search with -1. The index is
         * converted to an adapter position before it reaches the highlight and the location view.
         */
        void updatePlaying(Music music) {
            int index = CollectionUtils.size(songs) == 0 ? -1 : songs.indexOf(music);
            index = sectionHelper.dataToAdapterPosition(index);
            updateSelected(index);
            if (locationView != null) {
                locationView.setPosition(index);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == 5000) {
                ((NativeAdPositionMapper.NativeAdViewHolder) holder)
                        .bindStyle(ThemeManager.getInstance().getCurrentTheme());
                return;
            } else if (holder.getItemViewType() == 3) {
                // Passing the holder lets its applyTheme style the view marked "headerContainer".
                ThemeManager.getInstance().applyCustomTheme(holder.itemView, (HeaderViewHolder) holder);
                ((HeaderViewHolder) holder).setSongCount(songs.size());
                return;
            }
            ThemeManager.getInstance().applyTheme(holder.itemView);
            if (holder.getItemViewType() == 1) {
                return;
            }
            MusicViewHolder vh = (MusicViewHolder) holder;
            Music music = (Music) songs.get(sectionHelper.toDataPosition(position));
            vh.bind(music, position == selectedPosition);
        }
    }

    /**
     * Holds the shared album header view unchanged.
     */
    private class ExtraViewHolder extends RecyclerView.ViewHolder {
        ExtraViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Header row with the song count, the edit, sort and add icons, and the shuffle and play
     * areas; every click goes to onClick below.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            NativeAdListener {
        private TextView songCountView;
        private ImageView editIcon;
        private ImageView tagIcon;
        private ImageView addIcon;

        HeaderViewHolder(View view) {
            super(view);
            songCountView = view.findViewById(R.id.music_item_song_count);
            int size;
            // Set -1 uses 16sp for the count text and every other set uses 14sp.
            if (musicSet.getId() == -1) {
                size = 16;
            } else {
                size = 14;
            }
            songCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            TextViewStyler.apply(songCountView);

            editIcon = view.findViewById(R.id.image_icon1);
            editIcon.setOnClickListener(this);

            tagIcon = view.findViewById(R.id.image_icon2);
            // The sort icon is shown only when MusicSetUtils says this set can be sorted.
            if (MusicSetUtils.isSortable(musicSet)) {
                tagIcon.setOnClickListener(this);
            } else {
                tagIcon.setVisibility(View.GONE);
            }

            addIcon = view.findViewById(R.id.image_add);
            // Adding songs is only offered for sets with ids of 1 or more.
            if (musicSet.getId() >= 1) {
                addIcon.setVisibility(View.VISIBLE);
                addIcon.setOnClickListener(this);
            } else {
                addIcon.setVisibility(View.GONE);
            }

            view.findViewById(R.id.shuffle_layout).setOnClickListener(this);
            view.findViewById(R.id.play_layout).setOnClickListener(this);
        }

        public void setSongCount(int count) {
            songCountView.setText(MusicSetUtils.songCountText(count));
        }

        @Override
        public boolean applyTheme(Theme theme, Object obj, View view) {
            if ("headerContainer".equals(obj)) {
                ViewUtils.setBackground(view, DrawableUtils.createRoundDrawable(0x1AFFFFFF, theme.getPrimaryColor(),
                        DensityUtils.dp2px(activity, 30.0f)));
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.image_icon1) {
                ActivityEdit.start(activity, musicSet, null, 0);
            } else if (v.getId() == R.id.image_icon2) {
                if (ClickUtil.canClick()) {
                    SongSortDialog2.newInstance(musicSet).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                }
            } else if (v.getId() == R.id.image_add) {
                ActivityMusicSelect.start(activity, musicSet);
            } else if (v.getId() == R.id.shuffle_layout) {
                List musicList = new ArrayList(adapter.songs);
                if (musicList.isEmpty()) {
                    ToastUtils.show(activity, R.string.list_is_empty);
                    return;
                }
                AudioController.getInstance().playMusicList(musicSet, musicList);
            } else if (v.getId() == R.id.play_layout) {
                List musicList = new ArrayList(adapter.songs);
                if (musicList.isEmpty()) {
                    ToastUtils.show(activity, R.string.list_is_empty);
                    return;
                }
                AudioController.getInstance().setMusicSet(musicSet, musicList);
            }
        }
    }

    // 歌曲item holder
    private class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener,
            View.OnClickListener, ItemTouchViewHolder {
        Music music;
        TextView titleView;
        TextView durationView;
        TextView countView;
        TextView extraView;
        ImageView imageView;
        View menuView;
        PlayStateView stateView;

        MusicViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.music_item_image);
            menuView = view.findViewById(R.id.music_item_menu);
            titleView = view.findViewById(R.id.music_item_title);
            extraView = view.findViewById(R.id.music_item_extra);
            durationView = view.findViewById(R.id.music_item_duration);
            countView = view.findViewById(R.id.music_item_count);
            stateView = view.findViewById(R.id.music_item_state);
            TextViewStyler.apply(titleView, extraView);
            itemView.setOnClickListener(this);
            menuView.setOnClickListener(this);
            // Long-press editing is only wired for negative-id sets; positive-id sets use dragging
            // instead.
            if (musicSet.getId() < 0) {
                itemView.setOnLongClickListener(this);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Passes the row's top offset to ActivityEdit along with the pressed song.
            ActivityEdit.start(activity, musicSet, music, v.getTop());
            return true;
        }

        @Override
        public void onClick(View v) {
            if (v == menuView) {
                if (ClickUtil.canClick()) {
                    MusicOptionsDialog.newInstance(music, musicSet, true).show(getDialogManager(), null);
                }
            } else {
                List musicList = adapter.getCurrentList(); // copy
                if (MusicPreferences.getInstance().isClickAddQueue()) {
                    AudioController.getInstance().appendMusicWithMode(music, 1);
                } else {
                    // Mode 1 when the track-click setting is on, otherwise 2.
                    int stateType = !MusicPreferences.getInstance().isTrackClickOperation() ? 2 : 1;
                    AudioController.getInstance().setMusicFromSet(musicSet, musicList, music, stateType);
                }
                if (MusicPreferences.getInstance().isTrackClickOperation()) {
                    AndroidUtil.start(activity, MusicPlayActivity.class);
                }
            }
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1);
            adapter.saveOrder();
        }

        @Override
        public void onItemSelected() {
            // Dims the row while it is being dragged.
            itemView.setAlpha(0.6f);
        }

        public void bind(Music music, boolean selected) {
            this.music = music;
            ImageLoader.loadMusicArt(imageView, music);
            titleView.setText(music.getTitle());
            extraView.setText(music.getArtist());
            durationView.setText(MusicUtils.formatDuration(music.getDuration()));
            // The trailing text follows the sort key: size, date added, date modified, play count
            // with an icon, or duration for any other key. Only the count case keeps a compound
            // drawable.
            if ("size".equals(adapter.sortKey)) {
                durationView.setText(MusicUtils.formatSize(activity, music.getSize()));
                durationView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            } else if ("date".equals(adapter.sortKey)) {
                durationView.setText(MusicUtils.formatDate(music.getDateAdded()));
                durationView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            } else if ("date_modified".equals(adapter.sortKey)) {
                durationView.setText(MusicUtils.formatDate(music.getDateModified()));
                durationView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }else if ("count".equals(adapter.sortKey)) {
                durationView.setText(String.valueOf(music.getPlayCount()));
                Drawable icon = DrawableCache.getDrawable(durationView.getContext(), R.drawable.vector_play_count_icon);
                if (icon != null) {
                    // mutate keeps the tint from changing other users of the cached drawable.
                    icon = icon.mutate();
                    icon.setTint(adapter.extraColor);
                }
                durationView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
            } else {
                durationView.setText(MusicUtils.formatDuration(music.getDuration()));
                durationView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }
            updatePlayState(selected);
        }

        /**
         * A highlighted row shows the play-state view, uses the accent color and hides the
         * trailing text. In set -11, rows that are not highlighted show the play count in place of
         * the duration.
         */
        public void updatePlayState(boolean selected) {
            this.stateView.setVisibility(selected);
            if (selected) {
                int themeColor = ThemeManager.getInstance().getCurrentTheme().getAccentColor();
                titleView.setTextColor(themeColor);
                extraView.setTextColor(themeColor);
            } else {
                titleView.setTextColor(adapter.titleColor);
                extraView.setTextColor(adapter.extraColor);
            }
            if (!selected && musicSet.getId() == -11) {
                countView.setText(String.valueOf(music.getPlayCount()));
                countView.setVisibility(View.VISIBLE);
                durationView.setVisibility(View.GONE);
            } else {
                durationView.setVisibility(selected ? View.GONE : View.VISIBLE);
                countView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Carries the data from loadData to onLoadFinished; albums is filled only for set -4.
     */
    private class LoadResult {
        ArrayList songList;
        ArrayList albums;
        boolean ignoreArticles;
        int selectedIndex = -1;
        int songCount;
    }

    /**
     * Binds the location view to this list and moves it to the highlighted row, or -1 before the
     * first load.
     */
    public void updateLocation() {
        if (locationView != null) {
            locationView.attachRecyclerView(recyclerView);
            locationView.setPosition(adapter.selectedPosition);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_recyclerview;
    }

    /**
     * Called from onDestroyView so the location view does not keep this fragment's RecyclerView.
     */
    public void releaseLocation() {
        if (locationView != null) {
            locationView.detachRecyclerView(recyclerView);
        }
    }
}
