/*
 * Lets the user walk the file system to pick a subtitle file for the media item passed in the
 * launching intent. interceptCreate reads that item, and initView builds the list and starts a
 * FileBrowser whose SubtitleFileFactory keeps only non-hidden folders and files with a supported
 * subtitle extension. The browser reports each folder to show through onFolderChanged, which fills
 * the adapter and switches between list and empty views. Tapping a folder saves the scroll offset
 * and opens it; tapping a file hands its path to SubtitleSelector, posts LyricFinishedEvent and
 * finishes, while back first climbs folders through FileBrowser.goBack.
 */
package com.prisario.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.activity.base.VideoBaseActivity;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import app.theme.TagViewApplier;
import mediaplayer.mp3.audio.musicplayer.R;

import browser.FileBrowserListener;

import util.FileNameUtils;
import util.StatusBarUtil;
import ui.state.LoadingStateView;
import theme.Theme;
import theme.ThemeManager;
import bus.EventBus;
import listener.Callback;
import lyric.SubtitleSelector;
import lyric.SubtitleExtensions;
import adapter.BrowserAdapter;
import browser.FileBrowser;
import browser.FileEntry;
import browser.FolderEntry;
import browser.LyricFileEntry;
import browser.EntryFactory;

public class VideoActivityLyricBrowser extends VideoBaseActivity implements FileBrowserListener {
    /**
     * Set from the intent in interceptCreate and passed unchanged to SubtitleSelector when a file
     * is tapped.
     */
    private MediaItem mediaItem;
    private FileBrowser fileBrowser;
    private TextView directoryText;
    private BrowserAdapter adapter;
    private RecyclerView recyclerView;
    private LoadingStateView emptyView;
    private LinearLayoutManager layoutManager;

    /**
     * 启动字幕文件浏览界面。
     *
     * @param context   上下文。
     * @param mediaItem 需要选择字幕的媒体。
     */
    public static void start(Context context, MediaItem mediaItem) {
        // The extra key must match the one interceptCreate reads, or mediaItem stays null and
        // creation is intercepted.
        Intent intent = new Intent(context, VideoActivityLyricBrowser.class)
                .putExtra("KEY_MEDIA_ITEM", mediaItem);
        context.startActivity(intent);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        directoryText = findViewById(R.id.lrc_browser_dir);


        recyclerView = findViewById(R.id.video_recyclerview);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BrowserAdapter(getLayoutInflater());
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        emptyView = new LoadingStateView(recyclerView, view.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(R.string.video_no_subtitles_found);


        // The listener and activity are set before start(), so the browser has both by the time it
        // begins listing folders.
        fileBrowser = new FileBrowser(new SubtitleFileFactory());
        fileBrowser.setListener(this);
        fileBrowser.setActivity(this);
        fileBrowser.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_lrc_browser;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        ThemeManager.getInstance().applyTag(recyclerView, TagViewApplier.INSTANCE, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    protected boolean interceptCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            mediaItem = getIntent().getParcelableExtra("KEY_MEDIA_ITEM");
        }
        // Short-circuits: a missing item returns true without asking the base class; otherwise the
        // base class decides.
        return mediaItem == null || super.interceptCreate(savedInstanceState);
    }

    private final Callback itemClickListener = new Callback() {
        @Override
        public void onItemClick(Object item, View v, int position) {
            // Entries come from SubtitleFileFactory, so a folder entry is a FolderEntry and any
            // other entry is a LyricFileEntry.
            FileEntry cur_item = (FileEntry) item;
            if (cur_item.isFolder()) {
                // The current offset is stored before leaving the folder so that a later back
                // navigation can restore it in onFolderChanged.
                fileBrowser.savePosition(layoutManager);
                fileBrowser.openFolder((FolderEntry) cur_item, false);
            } else {
                SubtitleSelector.select(mediaItem, cur_item.getPath());
                // VideoActivityLyricList subscribes to this event and closes itself, so both
                // screens end after one pick.
                EventBus.getInstance().post(new LyricFinishedEvent());
                finish();
            }
        }
    };

    @Override
    public void onFolderChanged(FolderEntry dir, boolean isNavigatingBack) {
        directoryText.setText(dir.getPath());
        adapter.setItems(dir.getChildren());
        // The view state follows the adapter count after setItems, so a folder with no subfolders
        // and no subtitle files shows the empty text.
        if (adapter.getItemCount() > 0) {
            emptyView.showContent();
        } else {
            emptyView.showEmpty();
        }
        // Only back navigation restores the offset saved by savePosition.
        if (isNavigatingBack) fileBrowser.restorePosition(layoutManager);
    }

    @Override
    public void onBackPressed() {
        // goBack returns true when it moved up a folder; once it returns false the activity closes
        // normally.
        if (fileBrowser.goBack()) return;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // fileBrowser is assigned only in initView, so it may still be null here.
        if (fileBrowser != null) fileBrowser.release();
        super.onDestroy();
    }

    /**
     * 只列出非隐藏的目录和受支持扩展名的字幕文件。
     */
    private static final class SubtitleFileFactory extends EntryFactory {
        /**
         * Filled once per factory; createEntry compares each file's extension from
         * FileNameUtils.getExtension against this set.
         */
        private final Set extensions = new HashSet<>(SubtitleExtensions.getExtensions(false));

        @Override
        public FileEntry createEntry(FolderEntry parent, File file) {
            // Returning null leaves the file out of the listing; the hidden check comes first, so
            // hidden folders are skipped as well.
            if (file.isHidden()) return null;
            if (file.isDirectory()) {
                FileEntry cur_item = new FolderEntry(parent);
                cur_item.setName(file.getName());
                cur_item.setPath(file.getAbsolutePath());

                return cur_item;
            }
            // Plain files whose extension is not in the set fall through to the final null and are
            // not listed.
            String format = FileNameUtils.getExtension(file.getName(), true);
            if (extensions.contains(format)) {
                FileEntry cur_item = new LyricFileEntry(parent);
                cur_item.setName(file.getName());
                cur_item.setPath(file.getAbsolutePath());

                return cur_item;
            }
            return null;
        }
    }

    /**
     * Carries no data; only its type matters to subscribers.
     */
    public static class LyricFinishedEvent {
        public LyricFinishedEvent() {

        }
    }
}
