/*
 * Shows the videos returned by PrivateVideoManager.getHiddenVideos() in a swipe-to-refresh
 * RecyclerView, as a grid, a list or name-only rows, picked by the saved video view mode.
 * initViews builds the toolbar, the controller fragment, the recycler and the adapter, then calls
 * reloadData; loadData supplies the list and onDataLoaded passes it to the adapter. Swipe refresh,
 * video media-change events and a successful lock check all reload through the same path. On each
 * resume a required privacy lock opens verification with request 3001, and its result either hides
 * the items handed in by startWithItems, refreshes the list, or closes the screen. The inner view
 * holders share the activity's mediaSet, adapter and selectedItem.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.player.module.PlayerManager;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.video.activity.LockVerifyActivity;
import com.prisario.video.activity.VideoEditActivity;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.activity.fragment.VideoControllerFragment;
import recycler.GridDividerDecoration;
import com.prisario.video.view.recycle.VideoRecyclerView;
import com.lb.library.AndroidUtil;
import util.DateUtil;
import com.lb.library.DeviceUtil;
import util.DimenUtil;
import com.lb.library.ListUtil;
import util.StatusBarUtil;

import module.event.bus.EventSubscribe;
import module.media.player.event.media.MediaChangeEvent;
import module.media.player.util.FormatUtil;
import module.media.player.util.SettingsManager;
import theme.Theme;
import theme.ThemeManager;
import module.media.ui.dialog.VideoOptionsDialog;
import module.media.ui.util.ToolbarUtil;
import module.media.video.core.PrivacyLockManager;
import module.media.video.core.ThemeConstants;
import app.art.ImageLoader;
import image.ImageRequest;
import module.media.video.core.image.MediaItemImageRequest;
import module.media.video.menu.VideoPopupMenu;
import com.prisario.music.model.image.ImageOptions;
import module.media.video.util.PrivateVideoManager;
import module.media.video.util.VideoItemUtil;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

public class HideVideoActivityNew extends VideoBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private VideoAdapter adapter;
    /**
     * Its empty view is the layout_list_empty view, set in initViews.
     */
    private VideoRecyclerView recyclerView;
    /**
     * One decoration instance is reused for the whole life of the activity; updateDividerColor
     * recolours it and registers it again.
     */
    private GridDividerDecoration itemDecoration;
    private View controlContainer;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Created in initViews with id -14; the view holders read this id to decide on long-press and
     * the recent-added flag.
     */
    private MediaSet mediaSet;
    /**
     * Set to the row whose more button was last tapped.
     */
    private MediaItem selectedItem;
    /**
     * Replaced by a new instance on every updateLayoutManager call.
     */
    private GridLayoutManager layoutManager;

    /**
     * Passes a null list, so after a successful lock check the screen only refreshes and hides
     * nothing.
     */
    public static void start(Context context) {
        startWithItems(context, null);
    }

    /**
     * The items travel in the intent under "key_video_item_list" and are hidden only when request
     * 3001 comes back with RESULT_OK in onActivityResult.
     */
    public static void startWithItems(Context context, ArrayList<MediaItem> arrayList) {
        Intent intent = new Intent(context, HideVideoActivityNew.class);
        intent.putParcelableArrayListExtra("key_video_item_list", arrayList);
        context.startActivity(intent);
    }

    @Override
    protected void onDataLoaded(Object param1, Object param2) {
        // Unchecked cast: the second argument is taken to be the List<MediaItem> that loadData
        // returned.
        List<MediaItem> videoItems = (List<MediaItem>) param2;
        // If the adapter does not exist yet the result is dropped; initViews creates the adapter
        // before it calls reloadData.
        if (adapter != null) {
            adapter.setItems(videoItems);
        }
    }

    /**
     * The decoration is removed before its colour changes and added again afterwards, so it stays
     * registered once and the recycler redraws with the new colour. A light theme gets the opaque
     * 0xfff4f4f4; any other theme gets the same RGB at alpha 0x0d.
     */
    public void updateDividerColor() {
        if (ThemeManager.getInstance().getCurrentTheme().isLightTheme()) {
            recyclerView.removeItemDecoration(itemDecoration);
            itemDecoration.setColor(0xfff4f4f4);
        } else {
            recyclerView.removeItemDecoration(itemDecoration);
            itemDecoration.setColor(0x0df4f4f4);
        }
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void onRefresh() {
        // The spinner is cleared at once instead of waiting for the reload. onActivityResult also
        // calls this method directly.
        refreshLayout.setRefreshing(false);
        reloadData();
    }

    /**
     * View type 0 is a grid with 3 columns on tablets or in landscape and 2 on a phone in
     * portrait. For example, a phone held upright gets 2 columns and the same phone turned
     * sideways gets 3. Any other view type uses a single column. The adapter must already exist,
     * because its view type is set here.
     */
    public void updateLayoutManager(int viewType, Configuration configuration) {
        if (recyclerView != null) {
            if  (viewType == 0) {
                int spanCount = 3;
                if (!DeviceUtil.isTablet(this) && configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    spanCount = 2;
                }
                layoutManager = new GridLayoutManager(this, spanCount);
            } else {
                layoutManager = new GridLayoutManager(this, 1);
            }
            // onCreateViewHolder and onBindViewHolder read this type, so it must match the layout
            // manager installed on the next line.
            adapter.setViewType(viewType);
            recyclerView.setLayoutManager(layoutManager);
            updateDividerColor();
        }
    }

    @Override
    public void applyTheme(Theme skinContext) {
        super.applyTheme(skinContext);
        // After the base theme is applied, views inside the recycler tagged "TAG_RECYCLER_DIVIDER"
        // are themed with ThemeConstants.SKIN_ATTRS.
        ThemeManager.getInstance().applyTaggedTheme(recyclerView, ThemeConstants.SKIN_ATTRS, "TAG_RECYCLER_DIVIDER");
    }

    @EventSubscribe
    public void mediaChange(MediaChangeEvent mediaChangeEvent) {
        // Media changes that do not touch videos leave the list alone.
        if (mediaChangeEvent.isVideoChanged()) {
            reloadData();
        }
    }

    /**
     * Request 3001 is the lock verification started in onResume. Request 3002 only closes the
     * screen when its result is 12305 and is ignored otherwise. Any other request code returns
     * after the super call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 3001) {
            if (requestCode != 3002) {
                return;
            }
            if (resultCode == 12305) {
                AndroidUtil.end(this);
                return;
            }
            return;
        }
        // When verification succeeds there are two paths. With no pending item list the screen
        // refreshes. With a pending list those items are hidden and the screen closes.
        if (resultCode == RESULT_OK) {
            ArrayList<MediaItem> videoItems = null;
            if (getIntent() != null) {
                videoItems = getIntent().getParcelableArrayListExtra("key_video_item_list");
                // The extra is cleared after it is read, so a later verification on the same
                // intent cannot hide the same items again.
                getIntent().putParcelableArrayListExtra("key_video_item_list", null);
            }
            if (videoItems == null) {
                onRefresh();
            } else {
                // Hides the pending items with the arguments 1 and false, then ends the activity.
                PrivateVideoManager.hideVideos(this, videoItems, 1, false);
                AndroidUtil.end(this);
            }
        } else {
            // A verification that does not return RESULT_OK closes the screen, so the hidden list
            // is never shown without it.
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.menu_more) {
            // Opens the overflow popup with menu type 6, anchored to the tapped view.
            new VideoPopupMenu(this, 6).show(view);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back to this screen asks for verification again
        // whenever the lock manager says it is required.
        if (PrivacyLockManager.getInstance().isLockRequired()) {
            LockVerifyActivity.startForResult(this, 3001);
        }
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.video_vector_menu_back);
        toolbar.setTitle(R.string.video_private_video);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HideVideoActivityNew.this.onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.video_menu_activity_safe);
        // The menu item uses an action view, so its clicks come through the action view's listener
        // and reach this activity's onClick.
        toolbar.getMenu().findItem(R.id.menu_more).getActionView().setOnClickListener(this);
        ToolbarUtil.setupToolbar(toolbar);

        controlContainer = findViewById(R.id.main_control_container);

        // The controller fragment is added only on first creation; after a recreation the fragment
        // manager restores it, so it is not added twice.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction().replace( R.id.main_control_container, new VideoControllerFragment(), VideoControllerFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
        // A negative id turns on long-press editing in VideoViewHolder, and the value -14 leaves
        // the recent-added flag untouched.
        mediaSet = new MediaSet(-14);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.video_main_refresh);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (VideoRecyclerView) view.findViewById(R.id.recyclerview);
        // The divider is 1dp wide. It starts with the dark-theme colour, and updateDividerColor
        // corrects it for a light theme.
        itemDecoration = new GridDividerDecoration(DimenUtil.dpToPx(this, 1.0f), 0x0df4f4f4);
        recyclerView.setEmptyView(view.findViewById(R.id.layout_list_empty));
        // The adapter has to be created before updateLayoutManager, which calls
        // adapter.setViewType.
        adapter = new VideoAdapter(getLayoutInflater());
        updateLayoutManager(SettingsManager.getInstance().getVideoViewMode(), getResources().getConfiguration());
        recyclerView.setAdapter(adapter);
        reloadData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.video_activity_hide_video;
    }

    @Override
    protected Object loadData(Object param) {
        // The parameter is ignored; every load reads the full hidden-video list.
        return PrivateVideoManager.getHiddenVideos();
    }

    /**
     * Every row uses the one viewType field. Type 0 is a grid cell, type 1 a list row, and
     * anything else a name-only row.
     */
    public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<MediaItem> items;
        private final LayoutInflater inflater;
        public int viewType;

        public VideoAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * Gives the options dialog and the player their own list; a null item list becomes an
         * empty list.
         */
        private List<MediaItem> copyItems() {
            if (items != null) {
                return new ArrayList<MediaItem>(items);
            }
            return new ArrayList<MediaItem>();
        }

        public void setItems(List<MediaItem> list) {
            // The list reference is kept as given and the whole recycler is rebound.
            items = list;
            notifyDataSetChanged();
        }

        public void setViewType(int i) {
            viewType = i;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtil.getSize(items);
        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Dispatch by the holder's type matches onCreateViewHolder, so each cast is to the
            // class that was created for that type.
            MediaItem item = items.get(position);
            if (holder.getItemViewType() == 1) {
                ((ListViewHolder) holder).bind(item);
            } else if (holder.getItemViewType() == 0) {
                ((GridViewHolder) holder).bind(item);
            } else {
                ((FullNameViewHolder) holder).bind(item);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            if (viewType == 0) {
                return new GridViewHolder(inflater.inflate(R.layout.video_list_item_grid, viewGroup, false));
            } else if (viewType == 1) {
                return new ListViewHolder(inflater.inflate(R.layout.video_fragment_video_item, viewGroup, false));
            } else {
                return new FullNameViewHolder(inflater.inflate(R.layout.video_list_item_full_name, viewGroup, false));
            }
        }
    }

    /**
     * A list row shows the thumbnail, the name with the item's prefix, duration, size, the date as
     * yyyy-MM-dd and the playback progress.
     */
    private class ListViewHolder extends VideoViewHolder {
        ImageView frameView;
        TextView nameView;
        TextView timeView;
        TextView sizeView;
        ProgressBar progressBar;
        TextView percentView;
        LinearLayout percentLayout;
        TextView dateView;

        public ListViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_video_name);
            dateView = itemView.findViewById(R.id.tv_video_date);
            timeView = itemView.findViewById(R.id.tv_video_time);
            sizeView = itemView.findViewById(R.id.tv_video_size);
            frameView = itemView.findViewById(R.id.image_video_frame);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            percentView = itemView.findViewById(R.id.percent);
            percentLayout = itemView.findViewById(R.id.ll_percent);
        }

        @Override
        public void bind(MediaItem item) {
            super.bind(item);
            // An empty title shows the unknown label; otherwise the name comes from
            // VideoItemUtil.getDisplayName, not from the title itself.
            nameView.setText(item.getNamePrefix() + (TextUtils.isEmpty(item.getTitle()) ? getString(R.string.video_unknown) : VideoItemUtil.getDisplayName(item)));
            timeView.setText(item.getDuration() <= 0 ? getString(R.string.video_unknown) : FormatUtil.formatDuration(item.getDuration()));
            sizeView.setText(item.getSize() <= 0 ? getString(R.string.video_unknown) : FormatUtil.formatSize(item.getSize()));
            dateView.setText(item.getDate() <= 0 ? getString(R.string.video_unknown) : DateUtil.format(item.getDate(), "yyyy-MM-dd"));
            // Progress appears only when the duration and the last position are both positive and
            // the show-progress setting is on.
            if (item.getDuration() > 0 && item.getLastPosition() > 0 && SettingsManager.getInstance().isShowPlayProgress()) {
                int playPosition = item.getLastPosition();
                percentLayout.setVisibility(View.VISIBLE);
                // Multiplying by 100L does the math in long, so large positions cannot overflow
                // int. Example: position 30000 and duration 120000 give 3000000 / 120000 = 25, so
                // the row shows "25%".
                int percent = (int) ((100L * playPosition) / item.getDuration());
                progressBar.setProgress(percent);
                percentView.setText(percent + "%");
            } else {
                // A list row uses GONE, so the row closes up the space; the grid and full-name
                // rows use INVISIBLE and keep it.
                percentLayout.setVisibility(View.GONE);
            }
            ImageRequest imageRequest = new MediaItemImageRequest(item);
            // Thumbnail requests use ImageOptions.create(false, false).
            imageRequest.setOptions(ImageOptions.create(false, false));
            ImageLoader.load(frameView, imageRequest);
            // The name gets the theme's highlight colour only when highlighting is enabled and the
            // item is the current one.
            if (SettingsManager.getInstance().isHighlightPlaying() && VideoItemUtil.isCurrentItem(item)) {
                nameView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getHighlightColor());
            }
        }
    }

    /**
     * A name-only row has no thumbnail and no name prefix; it shows the name, duration and
     * progress.
     */
    private class FullNameViewHolder extends VideoViewHolder {
        TextView nameView;
        TextView timeView;
        ProgressBar progressBar;
        TextView percentView;
        LinearLayout percentLayout;

        public FullNameViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_video_name);
            timeView = itemView.findViewById(R.id.tv_video_time);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            percentView = itemView.findViewById(R.id.percent);
            percentLayout = itemView.findViewById(R.id.ll_percent);
        }

        @Override
        void bind(MediaItem mediaItem) {
            super.bind(mediaItem);
            nameView.setText(TextUtils.isEmpty(mediaItem.getTitle()) ? getString(R.string.video_unknown) : VideoItemUtil.getDisplayName(mediaItem));
            if (mediaItem.getDuration() <= 0 || mediaItem.getLastPosition() <= 0 || !SettingsManager.getInstance().isShowPlayProgress()) {
                percentLayout.setVisibility(View.INVISIBLE);
            } else {
                int playPosition = mediaItem.getLastPosition();
                percentLayout.setVisibility(View.VISIBLE);
                int percent = (int) ((100L * playPosition) / mediaItem.getDuration());
                progressBar.setProgress(percent);
                percentView.setText(percent + "%");
            }
            timeView.setText(mediaItem.getDuration() <= 0 ? getString(R.string.video_unknown) : FormatUtil.formatDuration(mediaItem.getDuration()));
            if (SettingsManager.getInstance().isHighlightPlaying() && VideoItemUtil.isCurrentItem(mediaItem)) {
                nameView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getHighlightColor());
            }
        }
    }

    /**
     * Grid cells decide whether a name is known by the file name, not the title as the other rows
     * do.
     */
    private class GridViewHolder extends VideoViewHolder {
        ImageView frameView;
        TextView nameView;
        TextView timeView;
        TextView sizeView;
        ProgressBar progressBar;
        TextView percentView;
        LinearLayout percentLayout;

        public GridViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_video_name);
            timeView = itemView.findViewById(R.id.tv_video_time);
            sizeView = itemView.findViewById(R.id.tv_video_size);
            frameView = itemView.findViewById(R.id.image_video_frame);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            percentView = itemView.findViewById(R.id.percent);
            percentLayout = itemView.findViewById(R.id.ll_percent);
        }

        @Override
        public void bind(MediaItem mediaItem) {
            super.bind(mediaItem);
            nameView.setText(TextUtils.isEmpty(mediaItem.getFileName()) ? getString(R.string.video_unknown) : VideoItemUtil.getDisplayName(mediaItem));
            timeView.setText(mediaItem.getDuration() <= 0 ? getString(R.string.video_unknown) : FormatUtil.formatDuration(mediaItem.getDuration()));
            sizeView.setText(mediaItem.getSize() <= 0 ? getString(R.string.video_unknown) : FormatUtil.formatSize(mediaItem.getSize()));
            if (mediaItem.getDuration() <= 0 || mediaItem.getLastPosition() <= 0 || !SettingsManager.getInstance().isShowPlayProgress()) {
                percentLayout.setVisibility(View.INVISIBLE);
            } else {
                // The position is widened to long here, but the percentage is computed as in the
                // list row.
                long playPosition = mediaItem.getLastPosition();
                percentLayout.setVisibility(View.VISIBLE);
                int percent = (int) ((100L * playPosition) / mediaItem.getDuration());
                progressBar.setProgress(percent);
                percentView.setText(percent + "%");
            }
            ImageRequest imageRequest = new MediaItemImageRequest(mediaItem);
            imageRequest.setOptions(ImageOptions.create(false, false));
            ImageLoader.load(frameView, imageRequest);
            if (SettingsManager.getInstance().isHighlightPlaying() && VideoItemUtil.isCurrentItem(mediaItem)) {
                nameView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getHighlightColor());
            }
        }
    }

    /**
     * Holds the bound item and wires the click listeners once, in the constructor. Its subclasses
     * fill in the rest of the row. mediaSet must already be set when holders are created, and
     * initViews sets it before the adapter is attached.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        MediaItem mediaItem;
        ImageView moreButton;
        ImageView selectorView;
        TextView recentFlagView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            moreButton = itemView.findViewById(R.id.image_more);
            selectorView = itemView.findViewById(R.id.image_video_selector);
            recentFlagView = itemView.findViewById(R.id.tv_recent_add_flag);
            itemView.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            // Long-press editing is registered only for a negative set id, and the id -14 from
            // initViews meets that test.
            if (mediaSet.getId() < 0) {
                itemView.setOnLongClickListener(this);
            }
        }

        void bind(MediaItem mediaItem) {
            this.mediaItem = mediaItem;
            moreButton.setVisibility(View.VISIBLE);
            selectorView.setVisibility(View.GONE);
            // For the id -14 the recent-added flag keeps the visibility it was inflated with.
            if (mediaSet.getId() != -14) {
                recentFlagView.setVisibility(VideoItemUtil.isRecentlyAdded(mediaItem) ? View.VISIBLE : View.GONE);
            }
            // The current theme is applied to the row on every bind.
            ThemeManager.getInstance().applyViewTheme(itemView, HideVideoActivityNew.this);
        }

        @Override
        public void onClick(View view) {
            if (view == moreButton) {
                // The item is remembered before the options dialog opens. The dialog gets
                // mediaSet, a snapshot of all items, the tapped item and the mode 2, and showNow
                // adds it at once.
                selectedItem = mediaItem;
                VideoOptionsDialog dialog = VideoOptionsDialog.newInstance(mediaSet, adapter.copyItems(), mediaItem, 2);
                dialog.showNow(getSupportFragmentManager(), "video");
            } else {
                // Any tap other than the more button sets the play source from the set and the
                // item first. It then opens the player with a snapshot of the whole list and the
                // tapped item.
                PlayerManager.getInstance().setPlaySource(VideoItemUtil.getPlaySource(mediaSet, mediaItem));
                VideoPlayOpener.doVideoItemClicked(HideVideoActivityNew.this, adapter.copyItems(), mediaItem);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Opens the edit screen at this row's adapter position. Returning true consumes the
            // long press.
            VideoEditActivity.open(HideVideoActivityNew.this, mediaSet, getAdapterPosition());
            return true;
        }
    }
}
