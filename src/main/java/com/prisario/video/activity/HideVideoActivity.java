/*
 * Shows the hidden videos in a pull-to-refresh grid or list, and asks for the lock again on each
 * resume. initView builds the toolbar, the control fragment, the divider and the adapter, then
 * calls reloadData. loadData returns the hidden videos from MediaHideUtils, and onDataLoaded hands
 * that list to VideoListAdapter. The adapter's view type is the current layout mode, and it picks
 * one of three holders that share BaseVideoHolder: a tap plays the item, the more button opens its
 * menu, and a long press opens VideoEditActivity. Bus events reload the list on media changes and
 * hide the control container in full-screen playback.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prisario.adv.BannerAdsContainer;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.music.view.SeekBar;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.view.recycle.VideoRecyclerView;
import com.lb.library.AndroidUtil;
import com.lb.library.CollectionUtil;

import app.helpers.ToolbarStyler;
import app.ui.DialogHelper;
import control.MoreFragment;
import playback.PlaybackController;
import thumbnail.ThumbnailLoader;
import thumbnail.ThumbnailRequest;
import popup.VideoPopupMenu;
import theme.Theme;
import theme.ThemeManager;
import media.MediaFormatter;
import settings.VideoSettings;
import decoration.DividerDecoration;
import ui.state.ResumeDelayGate;
import ui.state.ThemeApplier;
import tint.ViewTinter;
import changes.MediaChangeEvent;
import video.hide.ExternalIntentUtils;
import video.hide.MediaHideUtils;
import video.hide.MediaSetUtil;
import display.DisplayChangeEvent;
import util.DateUtil;
import util.ScreenUtils;
import util.StatusBarUtil;
import util.ViewUtils;
import bus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

public class HideVideoActivity extends VideoBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created in initView with id -14. The holders read its id to decide whether long press is
     * wired up and whether the recent flag is updated.
     */
    private MediaSet mediaSet;
    private SwipeRefreshLayout refreshLayout;
    private VideoRecyclerView recyclerView;
    private VideoListAdapter adapter;
    private DividerDecoration dividerDecoration;
    private GridLayoutManager layoutManager;
    /**
     * Holds the item whose more button was tapped last, set just before the item menu opens.
     */
    private MediaItem selectedItem;
    /**
     * Container for MoreFragment. It is hidden while the playback display mode is 3.
     */
    private View controlContainer;

    /**
     * Passes no items, so a successful unlock only refreshes the list.
     */
    public static void start(Context context) {
        startWithItems(context, null);
    }

    /**
     * The list travels under key_video_item_list and may be null. After the unlock with request
     * 3001 returns RESULT_OK, onActivityResult hides these items and closes the screen.
     */
    public static void startWithItems(Context context, ArrayList<MediaItem> paths) {
        Intent intent = new Intent(context, HideVideoActivity.class);
        intent.putParcelableArrayListExtra("key_video_item_list", paths);
        context.startActivity(intent);
    }

    /**
     * The decoration is removed and then added again so the RecyclerView redraws with the new
     * color and never holds it twice. Dark and light themes get different colors.
     */
    public void updateDividerColor() {
        if (ThemeManager.getInstance().getCurrentTheme().isDark()) {
            recyclerView.removeItemDecoration(dividerDecoration);
            dividerDecoration.setDividerColor(0xfff4f4f4);
            recyclerView.addItemDecoration(dividerDecoration);
        } else {
            recyclerView.removeItemDecoration(dividerDecoration);
            dividerDecoration.setDividerColor(0x0df4f4f4);
            recyclerView.addItemDecoration(dividerDecoration);
        }
    }

    /**
     * Style 0 is a grid with 3 columns on a tablet or in landscape, and 2 otherwise; any other
     * style uses a single column. For example, style 0 on a phone in portrait gives 2 columns. The
     * adapter's layout mode is set too, because it becomes the view type that picks the holder.
     * The null check skips everything if the views are not built yet.
     */
    public void updateLayoutManager(int style, Configuration configuration) {
        if (recyclerView != null) {
            if (style == 0) {
                layoutManager = new GridLayoutManager(this,
                        ScreenUtils.isPad(this) || configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2);
            } else {
                layoutManager = new GridLayoutManager(this, 1);
            }
            adapter.setLayoutMode(style);
            recyclerView.setLayoutManager(layoutManager);
            updateDividerColor();
        }
    }

    @Override
    public void onRefresh() {
        // Stops the swipe spinner at once; reloadData then refreshes the list.
        refreshLayout.setRefreshing(false);
        reloadData();
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.fillStatusBarSpace(findViewById(R.id.status_bar_space));
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.video_private_video);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The more item uses an action view, so its clicks come to onClick, which opens
        // VideoPopupMenu.
        toolbar.inflateMenu(R.menu.video_menu_activity_safe);
        MenuItem menuItem = toolbar.getMenu().findItem(R.id.menu_more);
        menuItem.getActionView().setOnClickListener(this);
        ToolbarStyler.apply( toolbar);
        controlContainer = findViewById(R.id.main_control_container);
        // MoreFragment is added only on first creation. After recreation the fragment manager
        // restores it, and replacing it again would throw away the restored instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_control_container, new MoreFragment(), MoreFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
        mediaSet = new MediaSet(-14);
        refreshLayout = contentView.findViewById(R.id.video_main_refresh);
        refreshLayout.setOnRefreshListener(this);
        // The banner view may be missing from the layout, hence the null check; if present, ads
        // are turned off here.
        BannerAdsContainer adsContainer = findViewById(R.id.main_adv_banner_layout);
        if (adsContainer != null) {
            adsContainer.setAdEnable(false);
        }

        recyclerView = contentView.findViewById(R.id.recyclerview);
        // The theme's divider color is only a starting value: updateLayoutManager calls
        // updateDividerColor, which replaces it straight away.
        dividerDecoration = new DividerDecoration(1,
                ThemeManager.getInstance().getCurrentTheme().getDividerColor());
        recyclerView.setEmptyView(contentView.findViewById(R.id.layout_list_empty));
        adapter = new VideoListAdapter(getLayoutInflater());
        // Must run after the adapter is created, because updateLayoutManager calls
        // adapter.setLayoutMode.
        updateLayoutManager(VideoSettings.getInstance().getLayoutMode(), getResources().getConfiguration());
        recyclerView.setAdapter(adapter);
        reloadData();
        // Applies the current playback display state now, instead of waiting for the next bus
        // event, so the control container starts with the right visibility.
        onMediaDisplayChanged(DisplayChangeEvent.create(PlaybackController.getInstance().getState()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_hide_video;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Registers the list under the divider tag so ThemeApplier can restyle it when the theme
        // changes.
        ThemeManager.getInstance().register(recyclerView, ThemeApplier.INSTANCE, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    protected Object loadData(Object arg) {
        // The list returned here arrives in onDataLoaded as data, where it is cast to
        // List<MediaItem>.
        return MediaHideUtils.getHiddenVideos();
    }

    @Override
    protected void onDataLoaded(Object arg, Object data) {
        List<MediaItem> list = (List<MediaItem>) data;
        // The adapter may not exist yet if data arrives before initView creates it; in that case
        // the result is dropped.
        if (adapter != null) {
            adapter.setItems(list);
        }
    }

    @Subscribe
    public void mediaChange(MediaChangeEvent event) {
        // Reloads only when the event reports an actual change.
        if (event.isChanged()) {
            reloadData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3001 is the request code onResume uses for LockVerifyActivity. On success, any items
        // passed at launch are hidden and the screen closes; without such items the list is
        // refreshed. Any other result closes the screen.
        if (requestCode == 3001) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<MediaItem> list = null;
                if (getIntent() != null) {
                    list = getIntent().getParcelableArrayListExtra("key_video_item_list");
                    // Clears the extra so a later unlock on this same intent does not hide the
                    // items a second time.
                    getIntent().putParcelableArrayListExtra("key_video_item_list", null);
                }
                if (list != null) {
                    MediaHideUtils.hide(this, list, 1, false);
                    AndroidUtil.end(this);
                } else {
                    onRefresh();
                }
            } else {
                AndroidUtil.end(this);
            }
        } else if (requestCode == 3002) {
            // For request 3002, only result code 12305 closes the screen; other results are
            // ignored.
            if (resultCode == 12305) {
                AndroidUtil.end(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menu_more) {
            // Opens the popup menu with mode 6 on the action view that was clicked.
            new VideoPopupMenu(this, 6).show(v);
        }
    }

    @Subscribe
    public void onMediaDisplayChanged(DisplayChangeEvent event) {
        // Mode 3 counts as full screen; the control container is shown in every other mode.
        boolean fullScreen = event.getState().getMode() == 3;
        ViewUtils.setVisible(controlContainer, !fullScreen);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the gate is enabled, each resume opens the lock check. Its result comes back to
        // onActivityResult under 3001.
        if (ResumeDelayGate.getInstance().isEnabled()) {
            LockVerifyActivity.start(this, 3001);
        }
    }

    /**
     * The view type of every row is the single layoutMode, so all rows use the same holder kind.
     * Changing the mode rebinds the whole list.
     */
    public class VideoListAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private List<MediaItem> items;

        public int layoutMode;

        public VideoListAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * Returns a new list, empty when items is null, so the menu and the player get their own
         * list rather than the adapter's.
         */
        private List<MediaItem> copyItems() {
            return this.items != null ? new ArrayList<>(items) : new ArrayList<>();
        }

        /**
         * Keeps the caller's list reference without copying it and rebinds every row.
         */
        public void setItems(List<MediaItem> list) {
            items = list;
            notifyDataSetChanged();
        }

        public void setLayoutMode(int layoutMode) {
            this.layoutMode = layoutMode;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return CollectionUtil.getSize(items);
        }

        @Override
        public int getItemViewType(int position) {
            return layoutMode;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MediaItem item = items.get(position);
            // The dispatch must match onCreateViewHolder: 1 is the list holder, 0 the grid holder,
            // any other value the full-name holder.
            if (holder.getItemViewType() == 1) {
                ((ListHolder) holder).bind(item);
            } else if (holder.getItemViewType() == 0) {
                ((GridHolder) holder).bind(item);
            } else {
                ((FullNameHolder) holder).bind(item);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new GridHolder(inflater.inflate(R.layout.video_list_item_grid, parent, false));
            } else if (viewType == 1) {
                return new ListHolder(inflater.inflate(R.layout.video_fragment_video_item, parent, false));
            } else {
                return new FullNameHolder(inflater.inflate(R.layout.video_list_item_full_name, parent, false));
            }
        }
    }

    /**
     * Shared by all three row layouts. It holds the bound item and routes item taps, more-button
     * taps and long presses.
     */
    private abstract class BaseVideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView moreButton, selectorView;
        MediaItem mediaItem;
        TextView recentFlag;

        public BaseVideoHolder(View itemView) {
            super(itemView);

            moreButton = itemView.findViewById(R.id.image_more);
            selectorView = itemView.findViewById(R.id.image_video_selector);
            recentFlag = itemView.findViewById(R.id.tv_recent_add_flag);

            itemView.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            // Long press to edit is wired only when the set's id is negative.
            if (mediaSet.getId() < 0) {
                itemView.setOnLongClickListener(this);
            }
        }

        void bind(MediaItem item) {
            mediaItem = item;
            // Holders are recycled, so the more button and selector visibility are reset on every
            // bind.
            moreButton.setVisibility(View.VISIBLE);
            selectorView.setVisibility(View.GONE);
            // For the set with id -14 the recent flag is not touched, so it keeps whatever state
            // the layout inflated.
            if (mediaSet.getId() != -14) {
                recentFlag.setVisibility(ExternalIntentUtils.isRecent(item) ? View.VISIBLE : View.GONE);
            }
            // Themes the row on each bind, because a recycled row may have been styled under
            // another theme.
            ThemeManager.getInstance().applyTheme(itemView, HideVideoActivity.this);
        }

        @Override
        public void onClick(View v) {
            if (v == moreButton) {
                selectedItem = mediaItem;
                // Passes a copy of the adapter's list together with the chosen item and mode 2.
                DialogHelper.showItemMenu(HideVideoActivity.this, mediaSet, adapter.copyItems(), mediaItem, 2, v);
            } else {
                // The playlist is set before the player opens, so playback starts from a list
                // built for this set and item.
                PlaybackController.getInstance().setPlaylist(ExternalIntentUtils.createPlaylist(mediaSet, mediaItem));
                VideoPlayOpener.doVideoItemClicked(HideVideoActivity.this, adapter.copyItems(), mediaItem);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Opens the editor for this set at the row's current adapter position; returning true
            // consumes the press.
            VideoEditActivity.start(HideVideoActivity.this, mediaSet, getAdapterPosition());
            return true;
        }
    }

    private class ListHolder extends BaseVideoHolder {
        TextView nameView, dateView, timeView, sizeView, percentView;
        ImageView frameView;
        SeekBar progressBar;
        View percentContainer;

        public ListHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_video_name);
            dateView = itemView.findViewById(R.id.tv_video_date);
            timeView = itemView.findViewById(R.id.tv_video_time);
            sizeView = itemView.findViewById(R.id.tv_video_size);
            frameView = itemView.findViewById(R.id.image_video_frame);
            progressBar = itemView.findViewById(R.id.progressbar);
            percentView = itemView.findViewById(com.google.android.material.R.id.percent);
            percentContainer = itemView.findViewById(R.id.ll_percent);
            // The frame image is tinted only when the default padding is positive.
            int padding = DialogHelper.getDefaultPadding(itemView.getContext());
            if (padding > 0) {
                ViewTinter.tint(frameView, padding);
            }
        }

        @Override
        public void bind(MediaItem item) {
            super.bind(item);
            // The title decides whether a name is shown, but the text shown is the display name
            // from ExternalIntentUtils, not the title itself.
            nameView.setText(TextUtils.isEmpty(item.getTitle()) ? getString(R.string.video_unknown)
                    : ExternalIntentUtils.getDisplayName(item));
            if (item.getDuration() > 0) {
                timeView.setText(MediaFormatter.formatDuration(item.getDuration()));
            } else {
                timeView.setText(getString(R.string.video_unknown));
            }
            if (item.getSize() > 0) {
                sizeView.setText(MediaFormatter.formatSize(HideVideoActivity.this, item.getSize()));
            } else {
                sizeView.setText(getString(R.string.video_unknown));
            }
            if (item.getDateAdded() <= 0) {
                dateView.setText(getString(R.string.video_unknown));
            } else {
                // Dates are shown as year-month-day, for example 2020-01-31.
                dateView.setText(DateUtil.format(item.getDateAdded(), "yyyy-MM-dd"));
            }
            // The percent is lastPosition × 100 / duration in long arithmetic, so the product
            // cannot overflow int before the cast. For example, position 30 000 with duration 120
            // 000 gives 25. It is shown only when both values are positive and the progress
            // setting is on.
            if (item.getDuration() > 0 && item.getLastPosition() > 0
                    && VideoSettings.getInstance().isShowProgress()) {
                long val = item.getLastPosition();
                percentContainer.setVisibility(View.VISIBLE);
                int process = (int) (val * 100 / item.getDuration());
                progressBar.setProgress(process);
                percentView.setText(process + "%");
            } else {
                // The list row removes the progress area (GONE). The grid and full-name rows keep
                // its space with INVISIBLE.
                percentContainer.setVisibility(View.GONE);
            }

            ThumbnailLoader.load(frameView, new ThumbnailRequest(item)
                    .withOptions(MediaSetUtil.createOptions(false, false)));
            // The highlight color is set only when both the setting and the item's highlighted
            // state hold.
            if (VideoSettings.getInstance().isHighlightNew() && ExternalIntentUtils.isHighlighted(item)) {
                nameView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getHighlightColor());
            }
        }
    }

    /**
     * Grid row: it has no date view, and unlike the other holders it checks the item's path, not
     * its title, to decide whether the name is unknown.
     */
    private class GridHolder extends BaseVideoHolder {
        TextView nameView, timeView, sizeView, percentView;
        ImageView frameView;
        SeekBar progressBar;
        View percentContainer;

        public GridHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_video_name);
            timeView = itemView.findViewById(R.id.tv_video_time);
            sizeView = itemView.findViewById(R.id.tv_video_size);
            frameView = itemView.findViewById(R.id.image_video_frame);
            progressBar = itemView.findViewById(R.id.progressbar);
            percentView = itemView.findViewById(com.google.android.material.R.id.percent);
            percentContainer = itemView.findViewById(R.id.ll_percent);
        }

        @Override
        public void bind(MediaItem item) {
            super.bind(item);
            nameView.setText(TextUtils.isEmpty(item.getPath()) ? getString(R.string.video_unknown)
                    : ExternalIntentUtils.getDisplayName(item));
            if (item.getDuration() > 0) {
                timeView.setText(MediaFormatter.formatDuration(item.getDuration()));
            } else {
                timeView.setText(getString(R.string.video_unknown));
            }
            if (item.getSize() > 0) {
                sizeView.setText(MediaFormatter.formatSize(HideVideoActivity.this, item.getSize()));
            } else {
                sizeView.setText(getString(R.string.video_unknown));
            }
            if (item.getDuration() > 0 && item.getLastPosition() > 0
                    && VideoSettings.getInstance().isShowProgress()) {
                long val = item.getLastPosition();
                percentContainer.setVisibility(View.VISIBLE);
                int process = (int) (val * 100 / item.getDuration());
                progressBar.setProgress(process);
                percentView.setText(process + "%");
            } else {
                percentContainer.setVisibility(View.INVISIBLE);
            }
            ThumbnailLoader.load(frameView, new ThumbnailRequest(item)
                    .withOptions(MediaSetUtil.createOptions(false, false)));
            if (VideoSettings.getInstance().isHighlightNew() && ExternalIntentUtils.isHighlighted(item)) {
                nameView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getHighlightColor());
            }
        }
    }

    /**
     * Full-name row: it shows only the name, the duration and the progress, with no thumbnail,
     * size or date.
     */
    private class FullNameHolder extends BaseVideoHolder {
        TextView nameView, timeView, percentView;
        SeekBar progressBar;
        View percentContainer;
        public FullNameHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_video_name);
            timeView = itemView.findViewById(R.id.tv_video_time);
            progressBar = itemView.findViewById(R.id.progressbar);
            percentView = itemView.findViewById(com.google.android.material.R.id.percent);
            percentContainer = itemView.findViewById(R.id.ll_percent);
        }

        @Override
        void bind(MediaItem item) {
            super.bind(item);
            nameView.setText(TextUtils.isEmpty(item.getTitle()) ? getString(R.string.video_unknown)
                    : ExternalIntentUtils.getDisplayName(item));
            if (item.getDuration() > 0 && item.getLastPosition() > 0
                    && VideoSettings.getInstance().isShowProgress()) {
                long val = item.getLastPosition();
                percentContainer.setVisibility(View.VISIBLE);
                int process = (int) (val * 100 / item.getDuration());
                progressBar.setProgress(process);
                percentView.setText(process + "%");
            } else {
                percentContainer.setVisibility(View.INVISIBLE);
            }
            if (item.getDuration() > 0) {
                timeView.setText(MediaFormatter.formatDuration(item.getDuration()));
            } else {
                timeView.setText(getString(R.string.video_unknown));
            }
            if (VideoSettings.getInstance().isHighlightNew() && ExternalIntentUtils.isHighlighted(item)) {
                nameView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getHighlightColor());
            }
        }
    }

}
