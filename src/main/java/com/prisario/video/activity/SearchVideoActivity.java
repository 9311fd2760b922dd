/*
 * Shows the videos of one media set and filters them by title as the user types into a search
 * field placed in the toolbar. onPrepare picks the set, and reloadData leads to loadInBackground
 * and then onLoadFinished, which copies the result into allItems and reruns the current query.
 * onQueryTextChange rebuilds searchResults from allItems and hands that list to the adapter. The
 * adapter picks a grid, list or full-name row holder from the saved view mode. The holders read
 * searchKeyword to highlight matches, and on a tap they either start playback or open an item
 * menu.
 */
package com.prisario.video.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.music.view.SearchView;
import com.prisario.music.view.SeekBar;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.view.recycle.VideoRecyclerView;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mediaplayer.mp3.audio.musicplayer.R;

import app.ui.DialogHelper;

import playback.PlaybackController;

import app.art.ImageLoader;
import image.ImageRequest;

import theme.Theme;
import theme.ThemeManager;

import media.MediaFormatter;
import media.MediaItemUtil;
import settings.VideoSettings;

import video.hide.MediaSetUtil;
import videodata.TextHighlighter;

import lyric.LyricUtils;

import decoration.DividerDecoration;

import util.ViewHelper;

import events.MediaQueueEvent;
import events.SelectMediaEvent;

import util.DateUtil;
import util.DensityUtils;
import util.KeyboardUtils;
import util.ScreenUtils;
import util.StatusBarUtil;
import util.StringUtils;

import bus.Subscribe;

public class SearchVideoActivity extends VideoBaseActivity implements SearchView.OnQueryTextListener {
    /**
     * Built in onInitView; onThemeChanged and onLoadFinished check it for null so they do nothing
     * when they run before the views exist.
     */
    private SearchResultAdapter adapter;
    private MediaSet mediaSet;
    private String searchKeyword;
    private SearchView searchView;
    private DividerDecoration dividerDecoration;
    private View emptyView;
    private MediaItem clickedItem;
    /**
     * The filtered subset of allItems. The adapter keeps a reference to this very list rather than
     * a copy, so it must be refilled and then followed by setItems or a notify call.
     */
    private final List searchResults = new ArrayList<>();
    /**
     * Every item from the last load, kept unfiltered so that each keystroke can filter it again
     * without reloading.
     */
    private final List allItems = new ArrayList<>();
    private VideoRecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_video_list_search;
    }

    @Override
    protected void onInitView(View rootView,  Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        this.searchView = new SearchView(this);
        this.searchView.setOnQueryTextListener(this);
        this.searchView.getEditText().setHint(R.string.video_scan_keyword);
        // The focus and keyboard request runs 100 ms later, after the hide call below has already
        // run and the search view has been added to the toolbar. The net effect is that the
        // keyboard ends up shown.
        this.searchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                View editText = searchView.getEditText();
                editText.requestFocus();
                KeyboardUtils.showKeyboard(editText, SearchVideoActivity.this);
            }
        }, 100);
        // The -1 and -2 values are MATCH_PARENT and WRAP_CONTENT, so the search view fills the
        // toolbar's width.
        mToolbar.addView(this.searchView, new Toolbar.LayoutParams(-1, -2));
        KeyboardUtils.hideKeyboard(this.searchView.getEditText(), this);
        this.recyclerView = findViewById(R.id.recyclerview);
        // The divider is one dp tall. Its color here is the light-theme value, which
        // onThemeChanged sets again when the theme changes.
        this.dividerDecoration = new DividerDecoration(DensityUtils.dpToPx(this, 1), 234157300);
        this.emptyView = findViewById(R.id.layout_list_empty);
        ((TextView) this.emptyView.findViewById(R.id.empty_text)).setText(R.string.video_no_search_result_tips);
        this.adapter =  new SearchResultAdapter(LayoutInflater.from(this));
        // Until the first query runs, the adapter shows allItems. Both lists are still empty at
        // this point.
        this.adapter.setItems(this.allItems);
        updateLayoutManager(VideoSettings.getInstance().getViewMode(), getResources().getConfiguration());
        this.recyclerView.setAdapter(this.adapter);
        reloadData();
    }

    /**
     * View mode 0 gives a multi-column grid, and any other mode gives one column. The same mode is
     * stored in the adapter so that onCreateViewHolder builds the matching row layout. The method
     * does nothing if the RecyclerView is not yet bound.
     */
    public void updateLayoutManager(int viewType, Configuration configuration) {
        RecyclerView.LayoutManager layoutManager;
        if (recyclerView != null) {
            if (viewType == 0) {
                // Grid mode: three columns on tablets or in landscape, otherwise two
                int gridCount = (ScreenUtils.isPad(this) || (configuration.orientation == 2)) ? 3 : 2;
                layoutManager = new GridLayoutManager(this, gridCount);
            } else {
                layoutManager = new GridLayoutManager(this, 1);
            }
            this.adapter.setViewType(viewType);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (this.adapter != null) {
            // Each branch removes the decoration before adding it back, so that it is never
            // attached twice when the theme changes repeatedly.
            if (ThemeManager.getInstance().getTheme().isDark()) {
                this.recyclerView.removeItemDecoration(this.dividerDecoration);
                this.dividerDecoration.setDividerColor(-723724);
                this.recyclerView.addItemDecoration(this.dividerDecoration);
            } else {
                this.recyclerView.removeItemDecoration(this.dividerDecoration);
                this.dividerDecoration.setDividerColor(234157300);
                this.recyclerView.addItemDecoration(this.dividerDecoration);
            }
            // This rebinds every row, so the title highlight picks up the new theme's accent
            // color.
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean onPrepare(Bundle savedInstanceState) {
        // mediaSet must be assigned before any load runs, because loadInBackground reads it.
        this.mediaSet = MediaSetUtil.getMediaSet(this, 1);
        return super.onPrepare(savedInstanceState);
    }

    @Override
    protected void reloadData() {
        // Clearing the empty view keeps the "no results" text hidden while a reload is in
        // progress. onLoadFinished restores it once data has arrived.
        if (recyclerView != null) {
            recyclerView.setEmptyView(null);
        }
        super.reloadData();
    }

    @Override
    protected Object loadInBackground(Object args) {
        return LyricUtils.loadMediaItems(1, this.mediaSet, true);
    }

    @Override
    protected void onLoadFinished(Object args, Object data) {
        if (this.adapter != null) {
            List items = (List) data;
            this.allItems.clear();
            this.allItems.addAll(items);
            onQueryTextChange(this.searchKeyword);
            // The empty view is attached only now, so an empty result shows the no-result text
            // only after loading has finished.
            this.recyclerView.setEmptyView(this.emptyView);
            // The decoration is removed and added again so that it is attached only once across
            // repeated loads.
            this.recyclerView.removeItemDecoration(this.dividerDecoration);
            this.dividerDecoration.setIgnoreLast(false);
            this.recyclerView.addItemDecoration(this.dividerDecoration);
        }
        super.onLoadFinished(args, data);
    }

    @Override
    public boolean onQueryTextChange(String source) {
        if (StringUtils.isEmpty(source)) {
            this.searchKeyword = "";
            this.searchResults.clear();
            this.searchResults.addAll(this.allItems);
        } else {
            this.searchKeyword = source.toLowerCase(Locale.ENGLISH);
            this.searchResults.clear();
            for (MediaItem item : (List<MediaItem>) allItems) {
                if (item.getTitle().toLowerCase(Locale.CHINA).contains(this.searchKeyword)) {
                    this.searchResults.add(item);
                }
            }
        }
        if (this.adapter != null) {
            this.adapter.setItems(this.searchResults);
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String source) {
        // Submitting only closes the keyboard, because filtering already happened on each text
        // change.
        KeyboardUtils.hideKeyboard(this.searchView.getEditText(), this);
        return false;
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the activity ends so that it does not stay on screen over
        // the previous screen.
        KeyboardUtils.hideKeyboard(this.searchView.getEditText(), this);
        AndroidUtil.end(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation can change the grid's column count, so the layout manager is rebuilt from the
        // current view mode and orientation.
        updateLayoutManager(VideoSettings.getInstance().getViewMode(), getResources().getConfiguration());
    }

    @Subscribe
    public void onMediaQueueChanged(MediaQueueEvent event) {
        // Only queue events flagged as refreshes trigger a reload. Any other queue change is
        // ignored here.
        if (event.isRefresh()) {
            reloadData();
        }
    }

    @Subscribe
    public void onVideoSubtitleChange(SelectMediaEvent event) {
        reloadData();
    }

    private class SearchResultAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private List items;
        private int viewType;

        public SearchResultAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
        }

        /**
         * Returns a new list, so whatever receives it keeps its contents even if later typing
         * refills searchResults.
         */
        public List getItems() {
            List<MediaItem> result = new ArrayList<>();
            if (items != null) {
                result.addAll(items);
            }
            return result;
        }

        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        @Override
        public int getItemCount() {
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        public long getItemId(int i) {
            // When the list is empty, the position itself is used as the id. Otherwise the id
            // comes from the RecyclerView base adapter.
            return this.items.size() == 0 ? i : super.getItemId(i);
        }

        @Override
        public int getItemViewType(int position) {
            // Every row shares the activity's view mode, so all rows use one holder type until
            // updateLayoutManager changes it.
            return viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MediaItem mediaItem = (MediaItem) items.get(position);
            ((SearchItemHolder) holder).bind(mediaItem);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 builds a grid cell and type 1 a list row. Any other value falls through to
            // the full-name row.
            return viewType == 0 ? new GridItemHolder(inflater.inflate(R.layout.video_list_item_grid, parent, false)) : viewType == 1 ? new ListItemHolder(inflater.inflate(R.layout.video_fragment_video_item, parent, false)) : new FullNameItemHolder(inflater.inflate(R.layout.video_list_item_full_name, parent, false));
        }
    }

    /**
     * Every row layout must contain image_more, tv_video_name, tv_video_time and
     * tv_recent_add_flag, because the constructor looks these up and sets listeners without null
     * checks.
     */
    private abstract class SearchItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MediaItem item;
        ImageView moreButton;
        TextView nameView;
        TextView newFlagView;
        TextView timeView;

        public SearchItemHolder(View itemView) {
            super(itemView);
            moreButton = itemView.findViewById(R.id.image_more);
            nameView = itemView.findViewById(R.id.tv_video_name);
            timeView = itemView.findViewById(R.id.tv_video_time);
            newFlagView = itemView.findViewById(R.id.tv_recent_add_flag);
            moreButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
            ThemeManager.getInstance().applyTheme(itemView, SearchVideoActivity.this);
        }

        /**
         * Subclasses call this to fill the shared fields. An empty title or a duration of zero or
         * less shows the "unknown" string instead of a value.
         */
        void bind(MediaItem mediaItem) {
            this.item = mediaItem;
            if (TextUtils.isEmpty(mediaItem.getTitle())) {
                nameView.setText(getString(R.string.video_unknown));
            } else {
                nameView.setText(TextHighlighter.highlight(mediaItem.getTitle(), searchKeyword, ThemeManager.getInstance().getTheme().getAccentColor()));
            }
            if (mediaItem.getDuration() <= 0) {
                timeView.setText(getString(R.string.video_unknown));
            } else {
                timeView.setText(MediaFormatter.formatDuration(mediaItem.getDuration()));
            }
            newFlagView.setVisibility(MediaItemUtil.isNew(mediaItem) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // The more button records the tapped item in clickedItem and opens the item menu with
            // the current filtered list. A tap anywhere else on the row sets the playback queue
            // from the media set and then opens the player with a copy of the visible list.
            if (v == moreButton) {
                clickedItem = item;
                DialogHelper.showItemMenu(SearchVideoActivity.this, mediaSet, searchResults, item, 3, v);
            } else {
                PlaybackController.getInstance().setQueue(MediaItemUtil.getQueueItem(mediaSet, item));
                VideoPlayOpener.doVideoItemClicked(SearchVideoActivity.this, adapter.getItems(), item);
            }
        }
    }

    private class FullNameItemHolder extends SearchItemHolder {
        TextView percentView;
        SeekBar progressBar;
        View percentLayout;

        public FullNameItemHolder(View itemView) {
            super(itemView);
            this.progressBar = itemView.findViewById(R.id.progressbar);
            this.percentView = itemView.findViewById(com.google.android.material.R.id.percent);
            this.percentLayout = itemView.findViewById(R.id.ll_percent);
        }

        @Override
        void bind(MediaItem mediaItem) {
            // The progress bar shows only when both duration and progress are positive and the
            // percent setting is on. For example, progress 30,000 with duration 120,000 gives
            // 3,000,000 / 120,000 = 25%. Multiplying by 100L avoids int overflow for long progress
            // values.
            if (mediaItem.getDuration() <= 0 || mediaItem.getProgress() <= 0 || !VideoSettings.getInstance().isShowPercent()) {
                this.percentLayout.setVisibility(View.INVISIBLE);
            } else {
                int progress = mediaItem.getProgress();
                this.percentLayout.setVisibility(View.VISIBLE);
                int percent = (int) ((progress * 100L) / mediaItem.getDuration());
                this.progressBar.setProgress(percent);
                this.percentView.setText(percent + "%");
            }
            // Unlike the other holders, the percent is set before the shared fields are bound, so
            // the order between the two steps does not matter here.
            super.bind(mediaItem);
        }
    }

    private class GridItemHolder extends SearchItemHolder {
        TextView percentView;
        SeekBar progressBar;
        TextView sizeView;
        ImageView moreView;
        ImageView frameView;
        View percentLayout;

        public GridItemHolder(View itemView) {
            super(itemView);
            sizeView = itemView.findViewById(R.id.tv_video_size);
            moreView = itemView.findViewById(R.id.image_more);
            frameView = itemView.findViewById(R.id.image_video_frame);
            progressBar = itemView.findViewById(R.id.progressbar);
            percentView = itemView.findViewById(com.google.android.material.R.id.percent);
            percentLayout = itemView.findViewById(R.id.ll_percent);
        }

        @Override
        public void bind(MediaItem mediaItem) {
            super.bind(mediaItem);
            item = mediaItem;
            // A size of zero or less shows the "unknown" string.
            if (mediaItem.getSize() > 0) {
                sizeView.setText(MediaFormatter.formatSize(SearchVideoActivity.this, mediaItem.getSize()));
            } else {
                sizeView.setText(getString(R.string.video_unknown));
            }
            // The percent rule and arithmetic match FullNameItemHolder: both values must be
            // positive and the setting must be on.
            if (mediaItem.getDuration() <= 0 || mediaItem.getProgress() <= 0 || !VideoSettings.getInstance().isShowPercent()) {
                this.percentLayout.setVisibility(View.INVISIBLE);
            } else {
                int progress = mediaItem.getProgress();
                this.percentLayout.setVisibility(View.VISIBLE);
                int percent = (int) ((progress * 100L) / mediaItem.getDuration());
                this.progressBar.setProgress(percent);
                this.percentView.setText(percent + "%");
            }
            // The thumbnail is loaded on every bind, so a reused cell is pointed at the new item's
            // frame.
            ImageLoader.display(frameView, new ImageRequest(mediaItem).setOptions(MediaSetUtil.getThumbnailOptions(false, false)));
            ThemeManager.getInstance().applyTheme(itemView);
        }
    }

    private class ListItemHolder extends SearchItemHolder {
        TextView percentView;
        SeekBar progressBar;
        TextView dateView;
        TextView sizeView;
        ImageView moreView;
        ImageView frameView;
        View percentLayout;

        public ListItemHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tv_video_date);
            sizeView = itemView.findViewById(R.id.tv_video_size);
            moreView = itemView.findViewById(R.id.image_more);
            frameView = itemView.findViewById(R.id.image_video_frame);
            progressBar = itemView.findViewById(R.id.progressbar);
            percentView = itemView.findViewById(com.google.android.material.R.id.percent);
            percentLayout = itemView.findViewById(R.id.ll_percent);
            // Thumbnail corners are rounded only when the dialog helper reports a positive default
            // padding, and that padding value is used as the radius.
            int defaultPadding = DialogHelper.getDefaultPadding(itemView.getContext());
            if (defaultPadding > 0) {
                ViewHelper.setCornerRadius(frameView, defaultPadding);
            }
        }

        @Override
        public void bind(MediaItem mediaItem) {
            super.bind(mediaItem);
            if (mediaItem.getSize() > 0) {
                this.sizeView.setText(MediaFormatter.formatSize(SearchVideoActivity.this, mediaItem.getSize()));
            } else {
                this.sizeView.setText(getString(R.string.video_unknown));
            }
            // A date of zero or less shows the "unknown" string. Otherwise the date is formatted
            // as year-month-day.
            if (mediaItem.getDateAdded() <= 0) {
                this.dateView.setText(getString(R.string.video_unknown));
            } else {
                this.dateView.setText(DateUtil.formatDate(mediaItem.getDateAdded(), "yyyy-MM-dd"));
            }
            // This uses the same visibility rule and integer percent arithmetic as the other
            // holders. For example, progress 45,000 with duration 60,000 gives 75%.
            if (mediaItem.getDuration() <= 0 || mediaItem.getProgress() <= 0 || !VideoSettings.getInstance().isShowPercent()) {
                this.percentLayout.setVisibility(View.INVISIBLE);
            } else {
                int progress = mediaItem.getProgress();
                this.percentLayout.setVisibility(View.VISIBLE);
                int percent = (int) ((progress * 100L) / mediaItem.getDuration());
                this.progressBar.setProgress(percent);
                this.percentView.setText(percent + "%");
            }
            // Applying the theme after each bind keeps recycled rows in step with a theme change
            // made since they were created.
            ImageLoader.display(frameView, new ImageRequest(mediaItem).setOptions(MediaSetUtil.getThumbnailOptions(false, false)));
            ThemeManager.getInstance().applyTheme(itemView);
        }
    }
}
