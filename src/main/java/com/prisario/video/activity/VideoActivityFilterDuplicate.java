/*
 * Finds duplicate videos and lets the user select and delete them. initView shows a loading page
 * and starts a DuplicateScanner task; doInBackground loads the media list and asks the scanner for
 * duplicates, and onTaskFinished hands the result to the adapter. refreshSummary then picks the
 * list page or the empty page and writes the video count and total size. Selection changes
 * reported by the adapter switch the toolbar and the bottom delete bar between a selection mode
 * and a normal mode.
 */
package com.prisario.video.activity;

import dialog.DeleteFilesDialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.video.activity.base.VideoBaseActivity;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import java.util.ArrayList;
import java.util.List;

import format.FileSizeUtils;

import mediaplayer.mp3.audio.musicplayer.R;

import text.FileCountUtils;

import util.ClickUtil;
import util.DrawableUtils;
import util.ToastUtils;
import util.StatusBarUtil;
import util.ViewUtils;

import app.ui.adapter.IndexSelectListener;

import adapter.DuplicateAdapter;

import scanner.DuplicateScanner;

import menu.FileMenu;

import lyric.LyricUtils;

import theme.Theme;
import theme.ThemeManager;

public class VideoActivityFilterDuplicate extends VideoBaseActivity {

    private Toolbar toolbar;
    private DuplicateAdapter adapter;
    private DuplicateScanner duplicateScanner;
    private TextView videoCountText;
    private TextView videoSizeText;
    private TextView fileCountText;
    private TextView fileSizeText;
    private View bottomLayout;
    private TranslucentBarLinearLayout barLayout;
    private ViewFlipper viewFlipper;
    /**
     * The bottom bar, the navigation bar colour and the navigation icon are changed only when the
     * bar's visibility actually flips, while the count, size and title are rewritten on every
     * selection change above zero.
     */
    private final IndexSelectListener progressListener = new IndexSelectListener() {
        @Override
        public void onIndexSelected(int totalSize) {
            if (totalSize > 0) {
                fileCountText.setText(getString(R.string.video_dulpicete_file_count, totalSize));
                fileSizeText.setText(getString(R.string.video_dulpicete_file_size, FileSizeUtils.formatFileSize(VideoActivityFilterDuplicate.this, adapter.getSelectedSize())));
                toolbar.setTitle(FileCountUtils.getSelectedTitle(VideoActivityFilterDuplicate.this, totalSize));
                if (ViewUtils.isGone(bottomLayout)) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    barLayout.setNavigationBarColor(ThemeManager.getInstance().getTheme().isLightTheme() ? 0x0D000000 : 0x0DFFFFFF);
                    toolbar.setNavigationIcon(R.drawable.video_vector_player_close);
                }
            } else {
                if (!ViewUtils.isGone(bottomLayout)) {
                    bottomLayout.setVisibility(View.GONE);
                    barLayout.setNavigationBarColor(Color.TRANSPARENT);
                    toolbar.setNavigationIcon(R.drawable.vector_menu_back);
                    toolbar.setTitle(R.string.video_settings_filter_duplicate);
                }
            }
        }
    };

    private void deleteSelected() {
        if (ClickUtil.canClick()) {
            // The selection is copied into a new list before the dialog is shown, and nothing is
            // shown when the selection is empty or the click is throttled by ClickUtil.
            List selected = new ArrayList<>(adapter.getSelectedItems());
            if (!selected.isEmpty()) {
                DeleteFilesDialog.show(this, selected);
            }
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, VideoActivityFilterDuplicate.class);
        context.startActivity(intent);
    }

    /**
     * The flipper's pages are used as 0 while loading, 1 for the list and 2 when no duplicates
     * were found.
     */
    private void showPage(int child) {
        viewFlipper.setDisplayedChild(child);
    }

    private void refreshSummary() {
        // This does nothing until initView has created the scanner, and it picks the page from the
        // adapter's current item count.
        if (duplicateScanner != null) {
            if (adapter.getItemCount() == 0) {
                showPage(2);
            } else {
                showPage(1);
            }
            // element 0 is the video count, element 1 the total size
            common.Pair pair = duplicateScanner.computeSummary(adapter.getItems());
            videoCountText.setText(FileCountUtils.getVideoCountText(this, (int) pair.get(0)));
            videoSizeText.setText(FileSizeUtils.formatFileSize(this, (long) pair.get(1)));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_filter_duplicate;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarSpace(view.findViewById(R.id.status_bar_space));
        this.duplicateScanner = new DuplicateScanner();
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view1 -> onBackPressed());
        toolbar.inflateMenu(R.menu.video_menu_duplicate_file_activity);
        toolbar.setOnMenuItemClickListener(item -> {
            // Menu taps show a toast while loading or when the list is empty; only the list page
            // opens the file menu, anchored on the tapped item's toolbar view.
            if (viewFlipper.getDisplayedChild() == 0) {
                ToastUtils.show(VideoActivityFilterDuplicate.this, R.string.duplicate_files_loading);
            } else if (viewFlipper.getDisplayedChild() == 2) {
                ToastUtils.show(VideoActivityFilterDuplicate.this, R.string.video_no_video_file_tips_main);
            } else {
                View target = toolbar.findViewById(item.getItemId());
                if (target != null) {
                    new FileMenu(VideoActivityFilterDuplicate.this).show(target);
                }
            }
            return true;
        });
        barLayout = findViewById(R.id.translucent_bar_layout);
        videoCountText = findViewById(R.id.tv_video_count);
        videoSizeText = findViewById(R.id.tv_videos_size);
        fileCountText = findViewById(R.id.file_count);
        fileSizeText = findViewById(R.id.file_size);
        bottomLayout = findViewById(R.id.bottom_layout);
        viewFlipper = findViewById(R.id.view_flipper);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new DuplicateAdapter(getLayoutInflater());
        adapter.setSelectListener(progressListener);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.delete).setOnClickListener(v -> deleteSelected());
        showPage(0);
        // The scanner is passed as the task parameter and comes back as param in doInBackground
        // and onTaskFinished.
        startTask(duplicateScanner);
    }

    @Override
    protected Object doInBackground(Object param) {
        List mediaList = LyricUtils.loadMediaList(true);
        // Reads the media list through LyricUtils.loadMediaList(true) and returns the scanner's
        // duplicate list, which onTaskFinished receives as its result.
        return ((DuplicateScanner) param).findDuplicates(mediaList);
    }

    @Override
    protected void onTaskFinished(Object param, Object result) {
        super.onTaskFinished(param, result);
        List items = (List) result;
        adapter.setItems(items);
        refreshSummary();
    }

    public void showFiles(List items) {
        // Replaces the adapter's items through updateItems and then recomputes the page and the
        // summary text.
        adapter.updateItems(items);
        refreshSummary();
    }

    public void setAllSelected(boolean selected) {
        adapter.setAllSelected(selected);
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        // The fixed light background applies only to light themes; with a dark theme this tag
        // falls through to the superclass.
        if ("activityBackgroundColor".equals(tag) && theme.isLightTheme()) {
            view.setBackgroundColor(0xFFF8F8F8);
            return true;
        } else if ("bottomLayout".equals(tag)) {
            view.setBackgroundColor(theme.isLightTheme() ? 0x0D000000 : 0x0DFFFFFF);
            return true;
        } else if ("themeDrawable".equals(tag)) {
            view.setBackground(DrawableUtils.createRoundDrawable(theme.getThemeColor(), 0x33FFFFFF, 1000.0F));
            return true;
        }
        return super.applyThemeTag(theme, tag, view);
    }

    @Override
    public void onBackPressed() {
        // While anything is selected, back clears the selection instead of closing the screen.
        if (!adapter.getSelectedItems().isEmpty()) {
            adapter.clearSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (duplicateScanner != null) {
            // The scan is cancelled before teardown so that a scan still in progress does not keep
            // running after the activity is destroyed.
            duplicateScanner.cancel();
        }
        super.onDestroy();
    }
}
