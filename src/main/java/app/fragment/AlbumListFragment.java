/*
 * Shows the music sets chosen by setId in a RecyclerView, as a list or a grid, with an optional
 * header row, native ad rows and, for set -6, a footer row. onViewCreated reads the arguments and
 * then builds the position mapper, adapter, layout manager, empty view and index bar before
 * starting a load. loadData builds an AlbumListData, which onDataLoaded later receives and hands
 * to the adapter, the index bar and the empty view. The NativeAdPositionMapper is shared by the
 * adapter, the grid span lookup and the index bar, and converts between adapter positions and
 * positions in the data list. Opening an item saves the scroll position in ArgumentStore, and it
 * is restored after each accepted load and on resume.
 */
package app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.art.AlbumCoverRes;
import app.art.ImageLoader;
import app.dialogs.BaseMusicFragment;
import app.helpers.AdNavigator;
import app.helpers.MusicPreferences;
import app.helpers.MusicSetUtils;
import app.helpers.NativeAdPositionMapper;
import app.helpers.TextViewStyler;
import app.ui.adapter.ScrollProgressHelper;
import app.ui.empty.FolderFooterHolder;
import app.ui.empty.RecyclerEmptyModel;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityFolderMusic;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ActivityMusicDirectory;
import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.GridSpacingDecoration;
import com.prisario.music.view.index.IndexBarController;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.AndroidUtil;
import com.lb.library.CollectionUtil;

import database.MusicDatabase;

import java.io.File;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;
import theme.ThemeManager;

import menu.MusicSetPopupMenu;

import musicevent.MusicChangedEvent;
import events.MusicSetChangedEvent;


import player2.MusicUtils;

import util.ClickUtil;
import util.DimenUtil;
import util.DensityUtils;
import util.FileNameUtils;
import util.ArgumentStore;
import util.ScreenUtils;
import util.ViewUtils;

import app.dialog.ArtistSortDialog;
import app.dialog.GenreSortDialog;
import app.dialog.MusicSetDialog;
import app.dialog.SongSortDialog;
import app.dialog.SortDialogFirst;
import event.HiddenFoldersEvent;
import events.ShowDirectoryEvent;

public class AlbumListFragment extends BaseMusicFragment {

    /**
     * Picks which group of sets is listed. It defaults to -5, and the values -4, -5, -6 and -8
     * decide the layouts, count labels, sort dialogs and extra rows used below.
     */
    public int setId;
    /**
     * hasLoaded turns true after the first accepted result. ignoreLeadingArticles holds the
     * preference value that result was built with, so refreshIgnoreArticles can tell when the
     * preference has changed.
     */
    private boolean hasLoaded, ignoreLeadingArticles;

    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.ItemDecoration itemDecoration;
    private MusicRecyclerView recyclerView;
    private AlbumAdapter adapter;
    private IndexBarController indexController;
    /**
     * Converts between adapter and data positions, taking the header, footer and ad rows into
     * account. The adapter, the span lookup and the index bar all use this one instance.
     */
    private NativeAdPositionMapper sectionAdapter;
    private RecyclerEmptyModel emptyViewController;
    /**
     * When true, one header row is reserved in front of the data rows.
     */
    private boolean showRandomItem;

    /**
     * The values go into the fragment's arguments Bundle rather than fields, so they are still
     * there when the framework re-creates the fragment.
     */
    public static AlbumListFragment newInstance(int setId, boolean showRandomItem) {
        AlbumListFragment fragment = new AlbumListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("setId", setId);
        bundle.putBoolean("showRandomItem", showRandomItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview2;
    }

    @Override
    public void onViewCreated(final View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Without arguments the set defaults to -5 and showRandomItem keeps its default of false.
        if (getArguments() != null) {
            setId = getArguments().getInt("setId", -5);
            showRandomItem = getArguments().getBoolean("showRandomItem", false);
        } else {
            setId = -5;
        }
        sectionAdapter = new NativeAdPositionMapper(activity, true);
        // The header count (0 or 1) must be known to the mapper before the adapter asks it for
        // item counts.
        sectionAdapter.setHeaderCount(getRandomItemCount());
        // Only set -6 gets a footer row, which the adapter shows as view type 12.
        if (setId == -6) {
            sectionAdapter.setFooterCount(1);
        }
        adapter = new AlbumAdapter(inflater);

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);

        // Runs after the adapter exists because it calls adapter.setGridMode.
        updateLayoutManager();

        recyclerView.setAdapter(adapter);

        // The progress indicator stays visible until a result is accepted, and the empty view's
        // button opens the library scan screen.
        emptyViewController = new RecyclerEmptyModel(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyViewController.setExtraTextVisible(true);
        emptyViewController.setEmptyButtonEnabled(true);
        emptyViewController.setEmptyButtonText(((BaseActivity) activity).getString(R.string.rescan_library));
        emptyViewController.setEmptyButtonIcon(((BaseActivity) activity).getDrawable(R.drawable.vector_scan));
        emptyViewController.setEmptyButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.start(activity, ScanMusicActivity.class);
            }
        });
        emptyViewController.setProgressVisible(true);

        RecyclerIndexBar indexBar = view.findViewById(R.id.recyclerview_index);
        indexController = new IndexBarController(recyclerView, indexBar);
        // Giving the index bar the mapper lets it translate data positions past the header and ad
        // rows.
        indexController.setPositionMapper(sectionAdapter);

        reloadData();
    }

    @Override
    public void reloadData() {
        startLoad();
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        // adapter is null until onViewCreated has run. A full rebind makes onBindViewHolder apply
        // the current theme to every row.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDataLoaded(Object tag, Object resultTag) {
        AlbumListData resultData = (AlbumListData) resultTag;
        // When MusicUtils.shouldSkipResult rejects the result for this set and size, nothing
        // changes and the progress indicator stays up.
        if (MusicUtils.shouldSkipResult(setId, CollectionUtil.size(resultData.musicSets))) {
            return;
        }
        emptyViewController.setProgressVisible(false);
        this.ignoreLeadingArticles = resultData.ignoreLeadingArticles;
        this.hasLoaded = true;
        if (adapter != null) {
            adapter.setData(resultData.musicSets);
            // getItemCount is in adapter positions from the mapper, so header, ad and footer rows
            // count toward this test too.
            if (adapter.getItemCount() == 0) {
                emptyViewController.showEmptyView();
            } else {
                emptyViewController.showRecyclerView();
            }
            indexController.setData(setId, resultData.musicSets);
        }
        // Restoring after setData means the saved position exists in the new data.
        restoreScrollPosition();
    }

    @Override
    protected void onOrientationChanged(boolean landscape) {
        super.onOrientationChanged(landscape);
        // Only grid mode has a decoration to rebuild. Its spacing depends on isLandscape and the
        // span count, so it is recreated with the current span count.
        if (adapter != null && adapter.gridMode) {
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                updateItemDecoration(((GridLayoutManager) layoutManager).getSpanCount());
            }
        }
    }

    @Override
    protected AlbumListData loadData(Object tag) {
        AlbumListData resultData = new AlbumListData();
        // The list returned here is changed in place by the two inserts below.
        resultData.musicSets = MusicDatabase.getInstance().getMusicSets(setId);
        if (setId == -6) {
            if (MusicPreferences.getInstance().getBoolean("show_directory", true)) {
                // The directory entry goes first and the hidden-folders entry last. bindCount
                // reads the same two preferences to subtract them from the shown count.
                resultData.musicSets.add(0, MusicSetUtils.musicDirectorySet(activity));
            }
            if (MusicPreferences.getInstance().getBoolean("show_hidden_folders", true)) {
                resultData.musicSets.add(MusicSetUtils.hiddenFoldersSet(activity));
            }
        }
        resultData.musicCount = MusicDatabase.getInstance().getMusicCount(-1);
        // Read together with the data so onDataLoaded can store the value this result was built
        // with.
        resultData.ignoreLeadingArticles = MusicPreferences.getInstance().getBoolean("ignore_leading_articles", false);
        return resultData;
    }

    @Override
    public void hideFloatingAndLocation(final CustomFloatingActionButton fabButton, RecyclerLocationView recyclerLocationView) {
        if (fabButton != null) {
            fabButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_shuffle));
            fabButton.setSelected(false);
            fabButton.attachToRecyclerView(recyclerView, null);
            if (recyclerLocationView != null) {
                recyclerLocationView.setAllowShown(false);
            }
        }
    }

    @Override
    public void onMenuClick(View view) {
        if (view.getId() == R.id.menu_more || view.getId() == R.id.toolbar) {
            // The popup gets the adapter's current items, so it works on the list as shown.
            new MusicSetPopupMenu((BaseActivity) activity, setId, adapter.items).show(view);
        }
    }

    @Override
    public void updateGridSize() {
        updateLayoutManager();
    }

    /**
     * Used as the header count for both the mapper and the grid decoration.
     */
    private int getRandomItemCount() {
        return showRandomItem ? 1 : 0;
    }

    /**
     * The old decoration is removed first on every call, because updateItemDecoration only adds
     * one. In grid mode, header and ad rows span all columns while set rows take one. After the
     * switch the index bar is told that the layout changed.
     */
    public void updateLayoutManager() {
        if (recyclerView != null) {
            // The set with id -6 is always shown as a list. Only mode 1 gives a grid, with the
            // columns of the saved grid size (index 0 to 3 for one to four).
            int viewType = setId == -6 ? 0 : MusicPreferences.getInstance().getViewAs(setId);
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
                itemDecoration = null;
            }
            if (viewType == 1) {
                // The saved grid size is zero-based: a stored 2 gives 3 columns.
                int spanCount = MusicPreferences.getInstance().getGridSize(setId) + 1;
                updateItemDecoration(spanCount);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, spanCount);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int i) {
                        return sectionAdapter.isHeaderPosition(i) || sectionAdapter.isAdPosition(i) ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
                layoutManager = gridLayoutManager;
                adapter.setGridMode(true);
            } else {
                // List mode clears any padding left over from grid mode.
                recyclerView.setPadding(0, 0, 0, 0);
                layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
                adapter.setGridMode(false);
            }
            recyclerView.setLayoutManager(layoutManager);
            if (indexController != null) {
                indexController.onLayoutChanged();
            }
        }
    }

    /**
     * In landscape both spacings are (8 - spanCount) times 4dp, so 3 columns give 5 × 4dp = 20dp.
     * In portrait the spacing is 2dp horizontal and 10dp vertical. The decoration is given the
     * header count and view type 2, the grid item type. Callers remove any previous decoration
     * first.
     */
    private void updateItemDecoration(int spanCount) {
        int spacingHorizontal, spacingVertical;
        if (isLandscape) {
            spacingHorizontal = spacingVertical = (8 - spanCount) * DensityUtils.dp2px(activity, 4.0F);
        } else {
            spacingHorizontal = DensityUtils.dp2px(activity, 2.0F);
            spacingVertical = DensityUtils.dp2px(activity, 10.0F);
        }
        itemDecoration = new GridSpacingDecoration(spacingHorizontal, spacingVertical)
                .setHeaderCount(getRandomItemCount())
                .setViewType(2);
        recyclerView.setPadding(0, 0, 0, 0);
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void onDestroyView() {
        // Ads and the index controller are released before the base class tears down the view.
        sectionAdapter.releaseAds();
        indexController.release();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings back the position saved when an item was opened, and reloads if the
        // leading-article preference changed while the screen was away.
        restoreScrollPosition();
        refreshIgnoreArticles();
    }

    @Override
    public void onEvent(Object object) {
        super.onEvent(object);
        // Library, set, directory and hidden-folder changes all lead to a full reload.
        if (object instanceof MusicSetChangedEvent || object instanceof MusicChangedEvent
                || object instanceof ShowDirectoryEvent || object instanceof HiddenFoldersEvent) {
            startLoad();
        }
    }

    /**
     * Only applies to set -4 sorted by the "artist" style, and only after a first load. It reloads
     * when the stored preference differs from the value the shown data was built with.
     */
    private void refreshIgnoreArticles() {
        if (hasLoaded && setId == -4 && "artist".equals(MusicPreferences.getInstance().getArtistSortStyle())) {
            boolean newIgnoreArticles = MusicPreferences.getInstance().getBoolean("ignore_leading_articles", false);
            if (newIgnoreArticles != ignoreLeadingArticles) {
                startLoad();
            }
        }
    }

    /**
     * Both the position and the offset must be present. GridLayoutManager extends
     * LinearLayoutManager, so the check passes in grid and list mode alike.
     */
    private void restoreScrollPosition() {
        Object lastPosition = ArgumentStore.get("FragmentAlbum_lastPosition", true);
        Object lastOffset = ArgumentStore.get("FragmentAlbum_lastOffset", true);
        if (lastPosition != null && lastOffset != null) {
            int position = (Integer) lastPosition;
            int offset = (Integer) lastOffset;
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
            }
        }
    }

    /**
     * Stores the first attached child's adapter position and its top offset in pixels. If row 7
     * sits 30px above the top, offset -30 and position 7 are stored. Nothing is stored when the
     * list is at position 0 with offset 0.
     */
    private void saveScrollPosition() {
        View view = layoutManager.getChildAt(0);
        if (view != null) {
            int top = view.getTop();
            int position = layoutManager.getPosition(view);
            if (top != 0 || position != 0) {
                ArgumentStore.put("FragmentAlbum_lastOffset", top);
                ArgumentStore.put("FragmentAlbum_lastPosition", position);
            }
        }
    }

    /**
     * Serves the list, grid and folder item layouts alike. A tap opens the set, a long tap opens
     * the edit screen and the menu button opens a dialog.
     */
    private class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        MusicSet musicSet;
        ImageView image, menu;
        TextView title, artist, description;

        AlbumViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.music_item_image);
            menu = itemView.findViewById(R.id.music_item_menu);
            title = itemView.findViewById(R.id.music_item_title);
            artist = itemView.findViewById(R.id.music_item_artist);
            description = itemView.findViewById(R.id.music_item_des);
            TextViewStyler.apply(title, artist);
            menu.setOnClickListener(this);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
            // Set -5 shortens long artist text in the middle, other sets at the end.
            if (setId == -5) {
                artist.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            } else {
                artist.setEllipsize(TextUtils.TruncateAt.END);
            }
        }

        public void bind(MusicSet musicSet) {
            this.musicSet = musicSet;
            // Items with id -6 get a folder cover chosen by the path type of their name. Other
            // items get a grid or list cover, depending on the adapter's current mode.
            if (musicSet.getId() == -6) {
                ImageLoader.loadImage(image, musicSet, AlbumCoverRes.getFolderCover(FileNameUtils.getPathType(musicSet.getName())));
            } else if (adapter.gridMode) {
                ImageLoader.loadGridImage(image, musicSet, AlbumCoverRes.getGridCover(musicSet.getId(), true));
            } else {
                ImageLoader.loadImage(image, musicSet, AlbumCoverRes.getListCover(musicSet.getId()));
            }

            // hidden-folders and directory entries have no artist line or menu
            boolean red = musicSet.getId() == -14 || musicSet.getId() == -16;
            ViewUtils.setGone(artist, red);
            ViewUtils.setGone(menu, red);
            // Only some item layouts have a description view. Where present, it is always hidden.
            if (description != null) {
                ViewUtils.setGone(description, true);
            }
            if (red) {
                // The special entries get 24dp of right padding on the title, since their menu
                // button is gone.
                title.setPadding(0, 0, DensityUtils.dp2px(activity, 24.0F), 0);
            } else {
                title.setPadding(0, 0, 0, 0);
            }

            if (musicSet.getId() == -6) {
                // For these items the name is a path, so only the last segment is shown:
                // "/music/rock" shows as "rock".
                title.setText(new File(musicSet.getName()).getName());
            } else {
                title.setText(musicSet.getName());
            }
            artist.setText(MusicSetUtils.musicSetTitle(musicSet));
        }

        @Override
        public void onClick(View view) {
            if (view == menu) {
                // ClickUtil.isClickAllowed gates the menu dialog against rapid repeat taps.
                if (ClickUtil.isClickAllowed()) {
                    MusicSetDialog.newInstance(musicSet).show(getDialogFragmentManager(), null);
                }
            } else {
                // Saved before leaving, so the list comes back at this spot on resume.
                saveScrollPosition();
                if (musicSet.getId() == (-16)) {
                    ActivityMusicDirectory.launch(activity);
                } else if (musicSet.getId() == (-14)) {
                    ActivityHiddenFolders.start(activity);
                } else {
                    if (musicSet.getId() == -6) {
                        ActivityFolderMusic.start(activity, musicSet);
                    } else {
                        ActivityAlbumMusic.start(activity, musicSet, false);
                    }
                    // The feature ad is shown only after opening a folder or album, not after
                    // opening the two special entries.
                    AdNavigator.showFeatureAd(activity, true);
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // The special entries cannot be edited. Returning true for every long press consumes
            // it, so no normal click follows.
            if (musicSet.getId() != -14 && musicSet.getId() != -16) {
                ActivityMusicSetEdit.start(activity, setId, adapter.items, musicSet, view.getTop());
            }
            return true;
        }

    }

    /**
     * Holds the count label, the sort button and one toggle button. For sets -5, -4 and -8 the
     * toggle switches between grid and list. For set -6 it is a select-all button.
     */
    private class AlbumHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView countView;
        ImageView sortView, selectAllView;

        public AlbumHeaderHolder(View itemView) {
            super(itemView);
            countView = itemView.findViewById(R.id.count_tv);
            sortView = itemView.findViewById(R.id.image_sort_by);
            sortView.setOnClickListener(this);
            selectAllView = itemView.findViewById(R.id.image_select_all);
            selectAllView.setOnClickListener(this);
            if (setId == -5 || setId == -4 || setId == -8) {
                selectAllView.setImageResource(R.drawable.vector_view_as_grid);
                // The button is selected when the saved mode is 0, the list mode.
                selectAllView.setSelected(MusicPreferences.getInstance().getViewAs(setId) == 0);
            } else if (setId == -6) {
                selectAllView.setImageResource(R.drawable.vector_select_all);
            }
            TextViewStyler.apply(countView);
        }

        /**
         * For set -6 the count drops by one for each special entry that is enabled: 12 items with
         * both entries on show as 10. The label then takes the plural form of that adjusted count.
         */
        public void bindCount(int count) {
            if (setId == -6) {
                if (MusicPreferences.getInstance().getBoolean("show_directory", true)) {
                    count--;
                }
                if (MusicPreferences.getInstance().getBoolean("show_hidden_folders", true)) {
                    count--;
                }
            }
            String countText = String.valueOf(count);
            if (setId == -6) {
                countText += " " + ((BaseActivity) activity).getResources().getQuantityString(R.plurals.plurals_folder, count);
            } else if (setId == -5) {
                countText += " " + ((BaseActivity) activity).getResources().getQuantityString(R.plurals.plurals_album, count);
            } else if (setId == -4) {
                countText += " " + ((BaseActivity) activity).getResources().getQuantityString(R.plurals.plurals_artist, count);
            } else if (setId == -8) {
                countText += " " + ((BaseActivity) activity).getResources().getQuantityString(R.plurals.plurals_genre, count);
            }
            countView.setText(countText);
        }

        @Override
        public void onClick(View view) {
            if (view == selectAllView) {
                if (setId == -5 || setId == -4 || setId == -8) {
                    // (viewAs + 1) % 2 flips 0 and 1, so grid mode (1) becomes list mode (0). The
                    // new mode is saved before the layout is rebuilt.
                    int currentViewType = (MusicPreferences.getInstance().getViewAs(setId) + 1) % 2;
                    MusicPreferences.getInstance().setViewAs(setId, currentViewType);
                    selectAllView.setSelected(currentViewType == 0);
                    updateLayoutManager();
                } else {
                    // Any other set opens the edit screen with all items and no item preselected.
                    ActivityMusicSetEdit.start(activity, setId, adapter.items, null, 0);
                }
            } else if (view == sortView && ClickUtil.isClickAllowed()) {
                // Each set has its own sort dialog, and any other set opens none. The dialog is
                // also gated by ClickUtil.
                if (setId == -6) {
                    SongSortDialog.newInstance().show(((BaseActivity) activity).getSupportFragmentManager(), null);
                } else if (setId == -5) {
                    SortDialogFirst.newInstance().show(((BaseActivity) activity).getSupportFragmentManager(), null);
                } else if (setId == -4) {
                    ArtistSortDialog.newInstance().show(((BaseActivity) activity).getSupportFragmentManager(), null);
                } else if (setId == -8) {
                    GenreSortDialog.newInstance().show(((BaseActivity) activity).getSupportFragmentManager(), null);
                }
            }
        }
    }

    /**
     * Row order and counts come from the shared mapper, and rows are themed as they are bound.
     */
    private class AlbumAdapter extends ScrollProgressHelper {

        private LayoutInflater inflater;
        private List items;
        private boolean gridMode;

        AlbumAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        protected int getItemSpan(int position) {
            if (position == 2) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                    int spacingHorizontal, spacingVertical;
                    if (isLandscape) {
                        spacingHorizontal = spacingVertical = (8 - spanCount) * DensityUtils.dp2px(activity, 4.0F);
                    } else {
                        spacingHorizontal = DensityUtils.dp2px(activity, 2.0F);
                        spacingVertical = DensityUtils.dp2px(activity, 10.0F);
                    }
                    return ScreenUtils.getScreenWidth(activity) / spanCount - 2 * spacingHorizontal + 2 * spacingVertical + DimenUtil.getDimen(activity, R.dimen.music_list_item_title_height) + DimenUtil.getDimen(activity, R.dimen.music_list_item_artist_height) + DensityUtils.dp2px(activity, 10.0F);
                }
                // Outside grid mode a grid item has no height here.
                return 0;
            } else if (position == 0) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                    int spacing = isLandscape ? (8 - spanCount) * DensityUtils.dp2px(activity, 4.0F) : DensityUtils.dp2px(activity, 2.0F);
                    // In grid mode the header height is 40dp plus the horizontal grid spacing.
                    return DensityUtils.dp2px(activity, 40.0F) + spacing;
                }
                return DensityUtils.dp2px(activity, 40.0F);
            } else if (position == 12) {
                // The folder footer is estimated at 170dp. Every other value gets the list item
                // height.
                return DensityUtils.dp2px(activity, 170.0F);
            }
            return DimenUtil.getDimen(activity, R.dimen.music_list_item_height);
        }

        @Override
        public int getItemCount() {
            // The mapper turns the data size into an adapter count that includes the header,
            // footer and ad rows.
            return sectionAdapter.toAdapterPosition(CollectionUtil.size(items));
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so an item's id changes when the rows before it change.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            if (sectionAdapter.isHeaderPosition(position)) {
                return 0;
            }
            if (sectionAdapter.isAdPosition(position)) {
                // native ad banner row
                return 5000;
            } else if (sectionAdapter.isFooterPosition(position, CollectionUtil.size(items))) {
                return 12;
            }

            if (gridMode) {
                return 2;
            }

            return 1;
        }

        /**
         * Replaces the list and rebinds every row, including the header whose count depends on it.
         */
        public void setData(List data) {
            this.items = data;
            notifyDataSetChanged();
        }

        /**
         * Does not notify the RecyclerView. updateLayoutManager sets a new layout manager right
         * after calling it.
         */
        public void setGridMode(boolean gridMode) {
            this.gridMode = gridMode;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Ad and footer rows take the theme through their own bind and return early, before
            // the general applyTheme call.
            if (holder.getItemViewType() == 5000) {
                ((NativeAdPositionMapper.NativeAdViewHolder) holder).bindStyle(ThemeManager.getInstance().getCurrentTheme());
                return;
            } else if (holder.getItemViewType() == 12) {
                ((FolderFooterHolder) holder).bind(ThemeManager.getInstance().getCurrentTheme());
                return;
            } else if (holder.getItemViewType() == 0) {
                ((AlbumHeaderHolder) holder).bindCount(CollectionUtil.size(items));
            } else {
                ((AlbumViewHolder) holder).bind((MusicSet) items.get(sectionAdapter.toDataPosition(position)));
            }
            // Applied to header and set rows after they are bound.
            ThemeManager.getInstance().applyTheme(holder.itemView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each view type gets its own layout. List rows for set -6 use the folder item layout.
            if (viewType == 5000) {
                return new NativeAdPositionMapper.NativeAdViewHolder(sectionAdapter.createAdContainer(R.layout.layout_native_banner_item));
            } else if (viewType == 12) {
                return new FolderFooterHolder(inflater.inflate(R.layout.fragment_folder_footer, parent, false));
            } else if (viewType == 0) {
                return new AlbumHeaderHolder(inflater.inflate(R.layout.fragment_album_header, parent, false));
            }
            if (viewType == 2) {
                return new AlbumViewHolder(inflater.inflate(R.layout.fragment_album_grid_item_2, parent, false));
            } else {
                if (setId == -6) {
                    return new AlbumViewHolder(inflater.inflate(R.layout.fragment_album_folder_item, parent, false));
                }
                return new AlbumViewHolder(inflater.inflate(R.layout.fragment_album_list_item, parent, false));
            }
        }
    }

    /**
     * Carries the result of loadData into onDataLoaded.
     */
    private static class AlbumListData {
        int musicCount;
        List musicSets;
        boolean ignoreLeadingArticles;
    }
}
