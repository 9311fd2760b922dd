/*
 * Shows a searchable list of the device's videos. loadData fetches the videos of the media set
 * chosen in onPrepare, and onDataLoaded copies them into allItems and reapplies the current
 * keyword. onQueryTextChange fills filteredItems with the titles that contain the lowercased query
 * and hands that list to the adapter. The adapter uses one row type for all rows, set by
 * updateLayoutManager from the list view type setting, and it picks grid, list or progress holders
 * from that type. Each holder highlights the keyword in the title and opens an options dialog or
 * starts playback on click. Queue and subtitle events call refreshList, which clears the empty
 * view until onDataLoaded sets it again.
 */
package com.prisario.music.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.player.module.PlayerManager;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.music.view.SearchView;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.view.recycle.VideoItemDecoration;
import com.prisario.video.view.recycle.VideoRecyclerView;
import com.lb.library.AndroidUtil;
import util.DateUtil;
import com.lb.library.DeviceUtil;
import util.DimenUtil;
import com.lb.library.KeyboardUtil;
import util.StatusBarUtil;
import com.lb.library.StringUtil;

import lib.bus.annotation.EventHandler;
import theme.Theme;
import theme.ThemeManager;
import lib.core.dialog.video.VideoOptionsDialog;
import loader.MediaLoader;
import events.MediaQueueEvent;
import lib.core.player.event.media.VideoSubtitleEvent;
import lib.core.player.util.FormatUtil;
import lib.core.player.util.MediaQueueUtil;
import lib.core.player.util.PlayerSettings;
import app.art.ImageLoader;
import image.ImageRequest;
import lib.core.video.module.image.MediaItemImageRequest;
import lib.core.video.util.TextHighlightUtil;
import lib.core.video.util.VideoDataUtil;
import settings.VideoSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mediaplayer.mp3.audio.musicplayer.R;

public class SearchVideoActivityNew extends VideoBaseActivity implements SearchView.OnQueryTextListener {
    private VideoRecyclerView recyclerView;
    private VideoAdapter adapter;
    private SearchView searchView;
    private MediaSet mediaSet;
    private String searchKeyword;
    private View emptyView;
    private VideoItemDecoration itemDecoration;
    private MediaItem selectedItem;
    /**
     * Holds the rows that match the current keyword. Once a query has run, the adapter keeps this
     * same list object, so onQueryTextChange changes what is shown by clearing and refilling it.
     */
    private final List<MediaItem> filteredItems = new ArrayList<>();
    /**
     * Holds every video from the last load. initViews gives this list to the adapter, so it is
     * shown until the first query switches the adapter to filteredItems.
     */
    private final List<MediaItem> allItems = new ArrayList<>();

    @Override
    protected void onDataLoaded(Object requestId, Object data) {
        if (adapter != null) {
            // Unchecked cast that relies on loadData returning the list from
            // MediaLoader.loadVideos.
            List<MediaItem> loadedItems = (List<MediaItem>) data;
            allItems.clear();
            allItems.addAll(loadedItems);
            // Runs the filter again on the fresh data, so a reload keeps the user's keyword. It
            // also moves the adapter onto filteredItems.
            onQueryTextChange(searchKeyword);
            // Restores the empty view that refreshList cleared before the load started.
            recyclerView.setEmptyView(emptyView);
            // The decoration is removed before it is added again, so repeated loads do not stack a
            // second copy.
            recyclerView.removeItemDecoration(itemDecoration);
            itemDecoration.setIncludeEdge(false);
            recyclerView.addItemDecoration(itemDecoration);
        }
        super.onDataLoaded(requestId, data);
    }

    /**
     * View type 0 gives a grid with 3 columns on tablets or in landscape, and 2 columns otherwise;
     * any other type gives a single column. For example, a phone in portrait with type 0 gets 2
     * columns. The adapter must already exist, because it is used here without a null check.
     */
    public void updateLayoutManager(int viewType, Configuration configuration) {
        if (recyclerView != null) {
            GridLayoutManager layoutManager;
            if (viewType == 0) {
                int spanCount = (DeviceUtil.isTablet(this) || configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) ? 3 : 2;
                layoutManager = new GridLayoutManager(this, spanCount);
            } else {
                layoutManager = new GridLayoutManager(this, 1);
            }
            // The adapter's view type is set before the layout manager, so rows created from now
            // on use the holder class that matches the new layout.
            adapter.setViewType(viewType);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    public void onSkinChanged(Theme context) {
        super.onSkinChanged(context);
        if (adapter != null) {
            // Light themes use an opaque divider colour. Dark themes use the same colour with a
            // low alpha of 0x0D, which is also the colour initViews starts with.
            if (ThemeManager.getInstance().getCurrentTheme().isLightTheme()) {
                recyclerView.removeItemDecoration(itemDecoration);
                itemDecoration.setColor(0xFFF4F4F4);
            } else {
                recyclerView.removeItemDecoration(itemDecoration);
                itemDecoration.setColor(0x0DF4F4F4);
            }
            recyclerView.addItemDecoration(itemDecoration);
            // Rebinds every row so titles are highlighted again in the new theme's accent colour.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Matches by substring. The query is lowercased with Locale.ENGLISH and each title with
     * Locale.CHINA. For example, the query "Cat" becomes "cat", and the title "My Cat.mp4" becomes
     * "my cat.mp4", which contains it, so that item is kept. An empty query stores "" as the
     * keyword and copies every item.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        if (StringUtil.isEmpty(query)) {
            searchKeyword = "";
            filteredItems.clear();
            filteredItems.addAll(allItems);
        } else {
            // The lowercased keyword is stored, and the holders later use it to highlight matches
            // in titles.
            searchKeyword = query.toLowerCase(Locale.ENGLISH);
            filteredItems.clear();
            for (MediaItem mediaItem : allItems) {
                if (mediaItem.getTitle().toLowerCase(Locale.CHINA).contains(searchKeyword)) {
                    filteredItems.add(mediaItem);
                }
            }
        }
        if (adapter != null) {
            adapter.setItems(filteredItems);
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Filtering already happens on each keystroke, so submitting only hides the keyboard.
        KeyboardUtil.hideSoftInput(searchView.getEditText(), this);
        return false;
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before the activity ends, so it does not stay on screen over the
        // previous one.
        KeyboardUtil.hideSoftInput(searchView.getEditText(), this);
        AndroidUtil.end(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        // Recomputes the column count, because landscape changes the grid from 2 columns to 3.
        updateLayoutManager(VideoSettings.getInstance().getListViewType(), getResources().getConfiguration());
    }

    @EventHandler
    public void onMediaQueueChanged(MediaQueueEvent event) {
        // Only queue events that report a data change trigger a reload.
        if (event.isDataChanged()) {
            refreshList();
        }
    }

    @EventHandler
    public void onVideoSubtitleChange(VideoSubtitleEvent event) {
        refreshList();
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarSpace(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        searchView = new SearchView(this);
        searchView.setOnQueryTextListener(this);
        searchView.getEditText().setHint(R.string.video_scan_keyword);
        // Uses match-parent width and wrap-content height, so the search field fills the toolbar.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(-1, -2);
        toolbar.addView(searchView, layoutParams);
        KeyboardUtil.hideSoftInput(searchView.getEditText(), this);
        recyclerView = (VideoRecyclerView) findViewById(R.id.recyclerview);
        // The divider is 1dp thick and starts in the dark-theme colour.
        itemDecoration = new VideoItemDecoration(DimenUtil.dp2px(this, 1.0f), 0x0DF4F4F4);
        emptyView = findViewById(R.id.layout_list_empty);
        ((TextView) emptyView.findViewById(R.id.empty_text)).setText(R.string.video_no_search_result_tips);
        adapter = new VideoAdapter(LayoutInflater.from(this));
        adapter.setItems(allItems);
        // Must run after the adapter is created, because updateLayoutManager calls
        // adapter.setViewType.
        updateLayoutManager(VideoSettings.getInstance().getListViewType(), getResources().getConfiguration());
        recyclerView.setAdapter(adapter);
        // Starts the first load; the list fills in when onDataLoaded runs.
        refreshList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_video_list_search;
    }

    @Override
    protected boolean onPrepare(Bundle savedInstanceState) {
        // The media set has to be resolved before super.onPrepare, because loadData and the click
        // handlers read it.
        mediaSet = VideoDataUtil.getMediaSet(this, 1);
        return super.onPrepare(savedInstanceState);
    }

    @Override
    protected void refreshList() {
        if (recyclerView != null) {
            // Removes the empty view during a reload, so the empty text is not shown while the
            // data is still loading.
            recyclerView.setEmptyView(null);
        }
        super.refreshList();
    }

    @Override
    protected Object loadData(Object requestParam) {
        return MediaLoader.loadVideos(1, mediaSet, true);
    }

    /**
     * Base row holder that binds title, duration and the recently-added flag, and handles clicks
     * for every layout. Subclasses look up moreButton again in their own layouts.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MediaItem mediaItem;
        ImageView moreButton;
        TextView nameText;
        TextView timeText;
        TextView newFlag;

        public VideoViewHolder(View itemView) {
            super(itemView);
            moreButton = itemView.findViewById(R.id.image_more);
            nameText = itemView.findViewById(R.id.tv_video_name);
            timeText = itemView.findViewById(R.id.tv_video_time);
            newFlag = itemView.findViewById(R.id.tv_recent_add_flag);
            moreButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
            ThemeManager.getInstance().bindView(itemView, SearchVideoActivityNew.this);
        }

        /**
         * A missing title or a duration of zero or less shows the unknown text. Otherwise the
         * title is highlighted with the current searchKeyword in the theme's accent colour.
         */
        void bind(MediaItem mediaItem) {
            this.mediaItem = mediaItem;
            if (TextUtils.isEmpty(mediaItem.getTitle())) {
                nameText.setText(SearchVideoActivityNew.this.getString(R.string.video_unknown));
            } else {
                nameText.setText(TextHighlightUtil.highlight(mediaItem.getTitle(), SearchVideoActivityNew.this.searchKeyword, ThemeManager.getInstance().getCurrentTheme().getAccentColor()));
            }
            if (mediaItem.getDuration() <= 0) {
                timeText.setText(SearchVideoActivityNew.this.getString(R.string.video_unknown));
            } else {
                timeText.setText(FormatUtil.formatDuration(mediaItem.getDuration()));
            }
            newFlag.setVisibility(MediaQueueUtil.isRecentlyAdded(mediaItem) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // The more button records the item in selectedItem and opens the options dialog with
            // the filtered list as its context.
            if (v == moreButton) {
                selectedItem = mediaItem;
                VideoOptionsDialog.newInstance(mediaSet, filteredItems, mediaItem, 3)
                        .showNow(SearchVideoActivityNew.this.getSupportFragmentManager(), "video");
            } else {
                // A row tap sets the play queue from the media set and this item, then opens the
                // player with a copy of the rows now shown.
                PlayerManager.getInstance().setPlayQueue(MediaQueueUtil.buildQueue(mediaSet, mediaItem));
                VideoPlayOpener.doVideoItemClicked(SearchVideoActivityNew.this, adapter.getItems(), mediaItem);
            }
        }
    }

    /**
     * List row that adds the date added, file size, thumbnail and playback progress to the base
     * fields.
     */
    private class ListVideoViewHolder extends VideoViewHolder {
        TextView dateText;
        TextView sizeText;
        ImageView frameImage;
        ProgressBar progressBar;
        TextView percentText;
        LinearLayout percentLayout;

        public ListVideoViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_video_date);
            sizeText = itemView.findViewById(R.id.tv_video_size);
            moreButton = itemView.findViewById(R.id.image_more);
            frameImage = itemView.findViewById(R.id.image_video_frame);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            percentText = itemView.findViewById(R.id.percent);
            percentLayout = itemView.findViewById(R.id.ll_percent);
        }

        @Override
        public void bind(MediaItem mediaItem) {
            super.bind(mediaItem);
            long size = mediaItem.getSize();
            if (size <= 0) {
                sizeText.setText(SearchVideoActivityNew.this.getString(R.string.video_unknown));
            } else {
                sizeText.setText(FormatUtil.formatSize(mediaItem.getSize()));
            }
            long addTime = mediaItem.getDateAdded();
            if (addTime <= 0) {
                dateText.setText(SearchVideoActivityNew.this.getString(R.string.video_unknown));
            } else {
                dateText.setText(DateUtil.format(mediaItem.getDateAdded(), "yyyy-MM-dd"));
            }
            // Progress is shown only when both the duration and the saved position are positive
            // and the progress setting is on.
            if (mediaItem.getDuration() > 0 && mediaItem.getPlayPosition() > 0 && PlayerSettings.getInstance().isShowPlayProgress()) {
                int playPos = mediaItem.getPlayPosition();
                percentLayout.setVisibility(View.VISIBLE);
                // Multiplying by 100L does the math in long, so a large position does not overflow
                // int. For example, a position of 45000 and a duration of 180000 give 4500000 /
                // 180000 = 25%.
                int percent = (int) (playPos * 100L / mediaItem.getDuration());
                progressBar.setProgress(percent);
                percentText.setText(percent + "%");
            } else {
                // INVISIBLE keeps the space the progress area takes, so row height stays the same
                // whether or not progress is shown.
                percentLayout.setVisibility(View.INVISIBLE);
            }

            ImageRequest imageRequest = new MediaItemImageRequest(mediaItem);
            imageRequest.setOptions(VideoDataUtil.getImageOptions(false, false));
            ImageLoader.load(frameImage, imageRequest);
            // Reapplies theme colours to the row after its content has changed.
            ThemeManager.getInstance().refreshView(this.itemView);
        }
    }

    /**
     * Full-name row with progress but no thumbnail, size or date. It sets the progress before
     * calling the base bind.
     */
    private class ProgressVideoViewHolder extends VideoViewHolder {
        ProgressBar progressBar;
        TextView percentText;
        LinearLayout percentLayout;

        public ProgressVideoViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            percentText = itemView.findViewById(R.id.percent);
            percentLayout = itemView.findViewById(R.id.ll_percent);
        }

        @Override
        void bind(MediaItem mediaItem) {
            if (mediaItem.getDuration() > 0 && mediaItem.getPlayPosition() > 0 && PlayerSettings.getInstance().isShowPlayProgress()) {
                int playPos = mediaItem.getPlayPosition();
                percentLayout.setVisibility(View.VISIBLE);
                int percent = (int) (playPos * 100L / mediaItem.getDuration());
                progressBar.setProgress(percent);
                percentText.setText(percent + "%");
            } else {
                percentLayout.setVisibility(View.INVISIBLE);
            }
            super.bind(mediaItem);
        }
    }

    /**
     * Grid cell with size, thumbnail and progress, but no date.
     */
    private class GridVideoViewHolder extends VideoViewHolder {
        TextView sizeText;
        ImageView frameImage;
        ProgressBar progressBar;
        TextView percentText;
        LinearLayout percentLayout;

        public GridVideoViewHolder(View itemView) {
            super(itemView);
            sizeText = itemView.findViewById(R.id.tv_video_size);
            moreButton = itemView.findViewById(R.id.image_more);
            frameImage = itemView.findViewById(R.id.image_video_frame);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            percentText = itemView.findViewById(R.id.percent);
            percentLayout = itemView.findViewById(R.id.ll_percent);
        }

        @Override
        public void bind(MediaItem mediaItem) {
            super.bind(mediaItem);
            this.mediaItem = mediaItem;
            long size = mediaItem.getSize();
            if (size <= 0) {
                sizeText.setText(SearchVideoActivityNew.this.getString(R.string.video_unknown));
            } else {
                sizeText.setText(FormatUtil.formatSize(mediaItem.getSize()));
            }
            if (mediaItem.getDuration() > 0 && mediaItem.getPlayPosition() > 0 && PlayerSettings.getInstance().isShowPlayProgress()) {
                int playPos = mediaItem.getPlayPosition();
                percentLayout.setVisibility(View.VISIBLE);
                int percent = (int) (playPos * 100L / mediaItem.getDuration());
                progressBar.setProgress(percent);
                percentText.setText(percent + "%");
            } else {
                percentLayout.setVisibility(View.INVISIBLE);
            }
            ImageRequest imageRequest = new MediaItemImageRequest(mediaItem);
            imageRequest.setOptions(VideoDataUtil.getImageOptions(false, false));
            ImageLoader.load(frameImage, imageRequest);
            ThemeManager.getInstance().refreshView(this.itemView);
        }
    }

    private class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        /**
         * Keeps a reference to the list it is given, not a copy, so outside changes to that list
         * show up after the next notify.
         */
        private List<MediaItem> items;
        private int viewType;

        public VideoAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * Returns a snapshot, so the list passed to the player does not change when a later query
         * refills filteredItems.
         */
        public List<MediaItem> getItems() {
            List<MediaItem> copycat = new ArrayList<>();
            if (items != null) {
                copycat.addAll(items);
            }
            return copycat;
        }

        public void setItems(List<MediaItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Returns the position only when the list is empty; otherwise it keeps RecyclerView's
         * default id.
         */
        @Override
        public long getItemId(int index) {
            return items.size() == 0 ? index : super.getItemId(index);
        }

        @Override
        public int getItemViewType(int index) {
            // Every row has the same type, which is the current layout mode.
            return viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
            MediaItem mediaItem = items.get(index);
            // Every holder made in onCreateViewHolder extends VideoViewHolder, so this cast holds.
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            videoHolder.bind(mediaItem);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 makes grid cells, type 1 makes list rows, and any other value makes full-name
            // rows with progress.
            if (viewType == 0) {
                return new GridVideoViewHolder(inflater.inflate(R.layout.video_list_item_grid, parent, false));
            } else if (viewType == 1) {
                return new ListVideoViewHolder(inflater.inflate(R.layout.video_fragment_video_item, parent, false));
            } else {
                return new ProgressVideoViewHolder(inflater.inflate(R.layout.video_list_item_full_name, parent, false));
            }
        }
    }
}
