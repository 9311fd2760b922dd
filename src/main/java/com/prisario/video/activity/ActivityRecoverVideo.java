/*
 * Shows a list of video items loaded in the background by LyricUtils.queryItems(1), lets the user
 * pick rows or select them all, and then either restores the picked items or passes them to
 * DeleteVideoDialog. The shared selectedVideos list holds the selection. Row clicks and the
 * select-all button change it, updateSelectionTitle shows it in the toolbar and on the select-all
 * icon and rebinds every row, and each row reads it back while binding. Restoring runs on
 * ThreadPool and then reloads the list. Media-list change events also clear the selection and
 * reload.
 */
package com.prisario.video.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bus.Subscribe;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.lb.library.CollectionUtils;

import lyric.LyricUtils;

import dialog.DeleteVideoDialog;

import app.ui.empty.RecyclerEmptyModel;

import event.MediaListChangedEvent;

import app.art.ImageLoader;
import image.ImageRequest;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import video.hide.MediaSetUtil;

import media.MediaFormatter;
import media.MediaItemUtil;

import playback.PlaybackController;

import shape.CornerUtils;

import task.MediaEventDispatcher;

import ui.state.ThemeApplier;

import theme.Theme;
import theme.ThemeColors;
import theme.ThemeManager;

import executor.ThreadPool;

import app.ui.DialogHelper;

import util.ColorUtils;
import util.DateUtil;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ViewUtils;

public class ActivityRecoverVideo extends VideoBaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private ImageView selectAllView;
    private RecyclerEmptyModel emptyState;
    private MusicRecyclerView recyclerView;
    public RecoverVideoAdapter adapter;
    /**
     * Current selection, shared by the toolbar, the select-all button and every row. Rows add an
     * item only when their selector is not marked, and select-all clears the list before adding,
     * so the same item is not added twice.
     */
    private final List selectedVideos = new ArrayList();
    /**
     * Last list delivered by onLoadFinished. Row positions index into it, and only that method
     * replaces it.
     */
    private List videos;

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new RecoverVideoAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called only from the restore button, and only when the selection is non-empty.
     */
    private void restoreSelectedVideos() {
        // Runs off the UI thread; the title is refreshed on the UI thread afterwards.
        final List restoreList = new ArrayList(selectedVideos);
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < restoreList.size(); i++) {
                    MediaItem mediaItem = (MediaItem) restoreList.get(i);
                    // Every picked item gets status 1 in memory first, and all of them are written
                    // in a single updateItems call.
                    mediaItem.setStatus(1);
                }
                LyricUtils.updateItems(restoreList);
                PlaybackController.getInstance().refreshPlayList();
                // The open video lists read the restored items again, as after a delete.
                for (Object item : restoreList) {
                    MediaEventDispatcher.getInstance().notifyAdded(((MediaItem) item).getPath());
                }
                loadData();
                // The selection is then cleared and the title refreshed on the UI thread, because
                // toolbar views must only be touched there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selectedVideos.clear();
                        updateSelectionTitle(CollectionUtils.size(selectedVideos));
                    }
                });
            }
        });
    }

    /**
     * Picks the toolbar title from the count. For example, 0 gives the manage-delete title, 1
     * gives the singular "select video" text, and 4 gives the plural text formatted with 4.
     */
    private void updateSelectionTitle(int selectedCount) {
        if (selectedCount == 0) {
            toolbar.setTitle(getResources().getString(R.string.video_setting_manage_delete_video));
        } else if (selectedCount == 1) {
            toolbar.setTitle(getResources().getString(R.string.video_select_video, 1));
        } else {
            toolbar.setTitle(getResources().getString(R.string.video_select_videos, selectedCount));
        }
        // Only the counts are compared. For example, with 5 loaded videos and 5 selected the
        // select-all icon is marked, and with 5 selected out of 6 it is not.
        boolean isAllSelected = false;
        int videoCount = CollectionUtils.size(videos);
        // With an empty or unloaded list, 0 selected would equal 0 videos, so the guard keeps the
        // icon unmarked in that case.
        if (videoCount > 0) {
            isAllSelected = selectedCount == videoCount;
        }
        selectAllView.setSelected(isAllSelected);
        // Rebinding every row is what refreshes each row's selector mark after any change to the
        // selection.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener((view1) -> onBackPressed());
        selectAllView = view.findViewById(R.id.menu_select_all);
        selectAllView.setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.btn_restore).setOnClickListener(this);
        recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        initRecyclerView();
        // Switches between the list and the inflated empty-view stub, which onLoadFinished drives.
        emptyState = new RecyclerEmptyModel(recyclerView, (ViewStub) this.findViewById(R.id.layout_list_empty));
        this.emptyState.setEmptyImageResource(R.drawable.video_list_empty);
        this.emptyState.setEmptyText(this.getString(R.string.video_no_video_file_tips_main));
        // Starts the first background load. Its result arrives in onLoadFinished.
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_recover_video;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Skips tinting when initView has not yet assigned the view.
        if (selectAllView != null)
            ImageViewCompat.setImageTintList(selectAllView,
                    ColorUtils.createColorStateList(theme.getIconColor(), theme.getThemeColor()));
        ThemeManager.getInstance().applyThemeToTag(recyclerView, ThemeApplier.INSTANCE, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    protected Object loadInBackground(Object taskId) {
        return LyricUtils.queryItems(1);
    }

    @Override
    protected void onLoadFinished(Object taskId, final Object data) {
        // Replaces the list but keeps the selection. Callers that need it cleared, such as restore
        // and onEventReceived, clear it themselves.
        videos = (List) data;
        if (CollectionUtils.isEmpty(videos)) {
            emptyState.showEmptyView();
        } else {
            emptyState.showRecyclerView();
        }
        adapter.notifyDataSetChanged();
        // The title and select-all mark are recomputed against the new list size.
        updateSelectionTitle(CollectionUtils.size(selectedVideos));
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        // Tagged views in the layout get custom styling. The delete button gets dark or light text
        // and a faint fill depending on the theme, and the restore button gets white text on the
        // theme colour.
        if ("deleteButton".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isLightTheme() ? 0xDE000000 : 0xCCFFFFFF);
                ViewUtils.setBackground(view, DrawableUtils.createRoundedDrawable(
                        theme.isLightTheme() ? 0x0D000000 : 0x0DFFFFFF,
                        ThemeColors.getRippleColor(theme.isLightTheme()), 1000));
            }
            // Returning true marks the tag as handled, so the base class does not style the view
            // again.
            return true;
        } else if ("restoreButton".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(Color.WHITE);
                ViewUtils.setBackground(view, DrawableUtils.createRoundedDrawable(theme.getThemeColor(),
                        ThemeColors.getRippleColor(false), 1000));
            }
            return true;
        }
        return super.applyThemeTag(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.menu_select_all) {
            if (!CollectionUtils.isEmpty(videos)) {
                selectedVideos.clear();
                // Acts as a toggle. If the icon is unmarked, every loaded video is selected. If it
                // is marked, the selection stays empty after the clear above.
                if (!selectAllView.isSelected()) {
                    selectedVideos.addAll(videos);
                }
                updateSelectionTitle(CollectionUtils.size(selectedVideos));
            }
        } else if (view.getId() == R.id.btn_delete) {
            // Buttons do nothing without a selection, so neither the dialog nor the background
            // restore runs on an empty list.
            if (!CollectionUtils.isEmpty(selectedVideos)) {
                DeleteVideoDialog.show(this, selectedVideos);
            }
        } else if (view.getId() == R.id.btn_restore) {
            if (!CollectionUtils.isEmpty(selectedVideos)) {
                restoreSelectedVideos();
            }
        }
    }

    @Subscribe
    public void onMusicListChanged(MediaListChangedEvent event) {
        // Only video changes trigger a reload here, and the selection is left as it is.
        if (event.isVideoChanged()) {
            loadData();
        }
    }

    @Override
    public void onEventReceived(Object object) {
        // The selection is dropped before reloading, so items that may have left the list are not
        // still counted or passed to delete or restore.
        if (object instanceof MediaListChangedEvent) {
            selectedVideos.clear();
            updateSelectionTitle(CollectionUtils.size(selectedVideos));
            loadData();
        }
    }

    public class RecoverVideoAdapter extends RecyclerView.Adapter {
        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(getLayoutInflater().inflate(R.layout.video_fragment_video_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((VideoViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Counts the list last delivered to onLoadFinished.
            return CollectionUtils.size(videos);
        }

        public void bindItem(VideoViewHolder holder, int position) {
            holder.bindMediaItem((MediaItem) videos.get(position));
        }
    }

    /**
     * A row that toggles its item in selectedVideos when either the row or its selector icon is
     * tapped. The mediaItem field holds the item from the latest bind.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;
        TextView dateView;
        TextView durationView;
        TextView sizeView;
        ImageView frameView;
        ImageView moreButton;
        ImageView selectorView;
        MediaItem mediaItem;
        View percentView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_video_name);
            dateView = itemView.findViewById(R.id.tv_video_date);
            durationView = itemView.findViewById(R.id.tv_video_time);
            sizeView = itemView.findViewById(R.id.tv_video_size);
            frameView = itemView.findViewById(R.id.image_video_frame);
            moreButton = itemView.findViewById(R.id.image_more);
            selectorView = itemView.findViewById(R.id.image_video_selector);
            selectorView.setOnClickListener(this);
            itemView.setOnClickListener(this);
            percentView = itemView.findViewById(R.id.ll_percent);
            // Applies theme tags to the row's views through this activity, including applyThemeTag
            // above.
            ThemeManager.getInstance().applyTheme(itemView, ActivityRecoverVideo.this);
            // The default dialog padding is reused as the thumbnail corner size, and it is applied
            // only when positive.
            int corner = DialogHelper.getDefaultPadding(ActivityRecoverVideo.this);
            if (corner > 0) {
                CornerUtils.setCorner(frameView, corner);
            }
        }

        public void bindMediaItem(MediaItem item) {
            this.mediaItem = item;
            moreButton.setVisibility(View.GONE);
            selectorView.setVisibility(View.VISIBLE);
            // The selector mark comes from the shared selection, so recycled rows show the correct
            // state.
            selectorView.setSelected(selectedVideos.contains(item));
            nameView.setText(TextUtils.isEmpty(item.getTitle())
                    ? getString(R.string.video_unknown) : MediaItemUtil.getDisplayName(item));
            percentView.setVisibility(View.GONE);
            if (item.getDuration() <= 0) {
                durationView.setText(getString(R.string.video_unknown));
            } else {
                durationView.setText(MediaFormatter.formatDuration(item.getDuration()));
            }
            // INVISIBLE hides the size but keeps its space, unlike the views set to GONE above.
            sizeView.setVisibility(View.INVISIBLE);
            if (item.getDate() <= 0) {
                dateView.setText(getString(R.string.video_unknown));
            } else {
                dateView.setText(DateUtil.format(item.getDate(), "yyyy-MM-dd"));
            }

            ImageLoader.load(frameView, new ImageRequest(item).placeholder(MediaSetUtil.getDefaultImage(false, false)));
        }

        /**
         * Toggles based on the mark set at bind time. For example, a marked row is removed from
         * the selection, then updateSelectionTitle rebinds all rows and the row appears unmarked.
         */
        @Override
        public void onClick(View v) {
            if (selectorView.isSelected()) {
                selectedVideos.remove(mediaItem);
            } else {
                selectedVideos.add(mediaItem);
            }
            updateSelectionTitle(CollectionUtils.size(selectedVideos));
        }
    }
}
