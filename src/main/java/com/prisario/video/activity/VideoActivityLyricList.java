/*
 * Lists subtitle or lyric files for a media item, filters them by a search box and returns the
 * chosen file. loadData reads the spinner on the UI thread, loads on ThreadPool with
 * SubtitleLoader.loadMatching for the first spinner entry or loadAll for any other, and hands the
 * list back to SubtitleListAdapter on the UI thread. The adapter keeps the full list and a
 * filtered copy matched by lower-cased name; each filter pass refreshes the empty state and the
 * index bar. A row tap selects the file and finishes, a long tap opens LyricFileDialog whose
 * NamePathPair event reloads, and the toolbar menu opens VideoActivityLyricBrowser whose
 * LyricFinishedEvent also closes this screen.
 */
package com.prisario.video.activity;

import app.video.dialog.LyricFileDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.lyric.entity.VideoSubtitleFile;
import com.prisario.music.view.CustomSpinner;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.view.index.IndexHelper;
import com.prisario.video.view.index.VideoRecyclerIndexBar;
import com.prisario.video.view.recycle.VideoRecyclerView;

import java.util.ArrayList;
import java.util.List;

import loader.SubtitleLoader;

import mediaplayer.mp3.audio.musicplayer.R;

import videodata.TextHighlighter;
import common.FileIcons;

import util.DensityUtils;
import util.DrawableUtils;
import util.EditTextUtils;
import util.StringUtils;
import util.StatusBarUtil;
import util.KeyboardUtils;
import util.ViewUtils;

import bus.Subscribe;
import ui.state.LoadingStateView;
import theme.Theme;
import theme.ThemeManager;
import executor.ThreadPool;
import dialogs.CacheCleaner;
import picker.PickerDialogs;
import lyric.SubtitleSelector;

/**
 * The TextWatcher callbacks serve the search box and the item click serves the spinner, not the
 * list rows.
 */
public class VideoActivityLyricList extends VideoBaseActivity implements TextWatcher, AdapterView.OnItemClickListener {
    private MediaItem mediaItem;
    private SubtitleListAdapter adapter;
    private EditText searchEdit;
    private LoadingStateView emptyView;
    private CustomSpinner spinner;
    private IndexHelper indexHelper;
    /**
     * Read from the intent in interceptCreate; defaults to false when the extra is absent.
     */
    private boolean isMain;

    private Toolbar toolbar;

    /**
     * Paired with showWaitingDialog in loadData: runs when loaded results reach the UI thread and
     * again in onDestroy.
     */
    private void hideWaitingDialog() {
        CacheCleaner.clear();
    }


    /**
     * 启动字幕列表选择器界面。
     *
     * @param context   Activity 上下文。
     * @param mediaItem 需要选择字幕的媒体。
     * @param isMain    是否由主界面启动。
     */
    public static void start(Activity context, MediaItem mediaItem, boolean isMain) {
        // These extra keys must match the ones read in interceptCreate.
        Intent intent = new Intent(context, VideoActivityLyricList.class)
                .putExtra("KEY_MUSIC", mediaItem).putExtra("KEY_IS_MAIN", isMain);

        // Started for a result, so the caller receives request code 13800 and the result code set
        // when a row is tapped.
        context.startActivityForResult(intent, 13800);
    }

    /**
     * 显示等待对话框。
     */
    private void showWaitingDialog() {
        PickerDialogs.showWaiting(this, getString(R.string.common_waiting));
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        // Audio items get lyric wording and other items subtitle wording; the empty text, search
        // hint and spinner entries below follow the same rule.
        toolbar.setTitle(mediaItem.isAudio()
                ? R.string.lyrics_selection
                : R.string.video_subtitles_selection);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_lyric_list);
        // The clicked item is not inspected, so every entry of this menu opens the file browser.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                VideoActivityLyricBrowser.start(VideoActivityLyricList.this, mediaItem);
                return true;
            }
        });

        VideoRecyclerView recyclerView = view.findViewById(R.id.video_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new SubtitleListAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        emptyView = new LoadingStateView(recyclerView, view.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(mediaItem.isAudio()
                ? R.string.no_lrc_1
                : R.string.video_no_subtitles_found);

        searchEdit = view.findViewById(R.id.search_edit_text);
        searchEdit.setHint(mediaItem.isAudio()
                ? R.string.search_lyric
                : R.string.video_search_subtitle);
        searchEdit.addTextChangedListener(this);

        spinner = view.findViewById(R.id.main_info_spinner);
        spinner.setEntriesResourceId(mediaItem.isAudio()
                ? R.array.search_lyric_array
                : R.array.video_search_subtitle_array);
        // Picking a spinner entry reloads through onItemClick, and the new selection chooses the
        // loader.
        spinner.setOnItemClickListener(this);

        VideoRecyclerIndexBar indexBar = view.findViewById(R.id.recyclerview_index);
        indexHelper = new IndexHelper(recyclerView, indexBar);

        // Runs last because loadData needs the spinner, adapter and index helper created above.
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_lyric_list;
    }

    @Override
    protected boolean interceptCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            mediaItem = getIntent().getParcelableExtra("KEY_MUSIC");
            isMain = getIntent().getBooleanExtra("KEY_IS_MAIN", false);
        }
        return mediaItem == null || super.interceptCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        // 下拉框第一项与其余项使用不同的查找方式
        final int selection = spinner.getSelection();
        showWaitingDialog();
        final Context context = getApplicationContext();
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Selection 0 uses loadMatching for this item; any other selection uses loadAll,
                // which also receives the application context.
                final List<VideoSubtitleFile> list = selection == 0 ? SubtitleLoader.loadMatching(mediaItem) : SubtitleLoader.loadAll(context, mediaItem);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result may arrive after the activity is gone; then the list is
                        // dropped and neither the dialog nor the adapter is touched.
                        if (!isDestroyed()) {
                            hideWaitingDialog();
                            adapter.setFiles(list);
                        }
                    }
                });
            }
        });

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Lower-casing here matches setFilter, which lower-cases names; for example typing "SRT"
        // keeps "Movie.srt". Empty input becomes "", which contains() matches for every non-null
        // name.
        final String text = StringUtils.isEmpty(s) ? "" : s.toString().toLowerCase();
        adapter.setFilter(text);
    }

    @Override
    public boolean onApplyAttribute(Theme theme, Object attribute, View view) {
        // Returning true marks the attribute as handled; anything not matched here falls through
        // to the base class.
        if ("editTextBackground".equals(attribute)) {
            // 圆角半透明背景，颜色随主题切换
            ViewUtils.setBackground(view, DrawableUtils.createRoundRect(
                    DensityUtils.dp2px(view.getContext(), 8), theme.isLight()
                            ? 0x14000000 : 0x14ffffff));
            return true;
        } else if ("editText".equals(attribute)) {
            EditTextUtils.setColors((EditText) view, theme.getTextColor(), theme.getAccentColor());
            return true;
        }
        return super.onApplyAttribute(theme, attribute, view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Created in initView.
        indexHelper.release();
        hideWaitingDialog();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any spinner pick reloads, even choosing the entry already selected.
        loadData();
    }

    @Subscribe
    public void onLyricFileChanged(LyricFileDialog.NamePathPair event) {

        // When the item's current lyric path equals the event's name, it is replaced by the
        // event's path before the list reloads.
        if (mediaItem.getLyricPath() != null
                && mediaItem.getLyricPath().equals(event.getName())) {
            mediaItem.setLyricPath(event.getPath());
        }

        loadData();
    }

    @Subscribe
    public void onLyricFinished(VideoActivityLyricBrowser.LyricFinishedEvent event) {
        // Posted by VideoActivityLyricBrowser after it selects a file, so this list closes as
        // well.
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Closes the soft keyboard whenever the window loses focus, such as when a dialog or
        // another screen appears.
        if (!hasFocus) {
            KeyboardUtils.hide(searchEdit, this);
        }
    }

    private class SubtitleListAdapter extends RecyclerView.Adapter {
        /**
         * Kept as one final list that setFilter clears and refills in place, while allFiles is
         * replaced wholesale by setFiles.
         */
        private final List filteredFiles;
        private List allFiles;
        private LayoutInflater inflater;
        private String filter = "";

        public SubtitleListAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.filteredFiles = new ArrayList();
        }

        public String getFilter() {
            return filter;
        }

        public void bindHolder(SubtitleViewHolder holder, int position) {
            VideoSubtitleFile file = (VideoSubtitleFile) filteredFiles.get(position);
            holder.title.setText(file.getName());
            // Marks the current filter text inside the name with the theme's accent color.
            holder.title.setText(TextHighlighter.highlight(file.getName(), adapter.getFilter(), ThemeManager.getInstance().getCurrentTheme().getAccentColor()));
            holder.info.setText(file.getDetail());
            holder.file = file;
            holder.icon.setImageResource(FileIcons.getIconRes(file.getType()));
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so they change whenever filtering changes the list.
            return position;
        }


        @Override
        public int getItemCount() {
            return filteredFiles != null ? filteredFiles.size() : 0;
        }

        @Override
        public SubtitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.activity_lyric_list_item, parent, false);
            ThemeManager.getInstance().applyTheme(view);
            return new SubtitleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((SubtitleViewHolder) holder, position);
        }

        public void setFiles(List list) {
            this.allFiles = list;
            // Reapplying the stored filter makes freshly loaded files respect the text already in
            // the search box.
            setFilter(filter);
        }

        public void setFilter(String filter) {
            this.filter = filter;
            filteredFiles.clear();
            if (allFiles != null) {
                for (VideoSubtitleFile file : (List<VideoSubtitleFile>) allFiles) {
                    // Files with a null name are left out even when the filter is empty.
                    if (file.getName() != null
                            && file.getName().toLowerCase().contains(filter)) {
                        filteredFiles.add(file);
                    }
                }
            }
            // The list refresh, empty-state switch and index update all run on every pass,
            // including when allFiles is still null.
            notifyDataSetChanged();
            if (getItemCount() == 0) {
                emptyView.showEmpty();
            } else {
                emptyView.showContent();
            }
            indexHelper.updateIndex(filteredFiles);
        }
    }

    private class SubtitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView icon;
        TextView title;
        TextView info;
        VideoSubtitleFile file;

        /**
         * 初始化字幕列表项。
         *
         * @param itemView 列表项视图。
         */
        public SubtitleViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.music_item_album);
            title = itemView.findViewById(R.id.music_item_title);
            info = itemView.findViewById(R.id.music_item_artist);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // Each row view is registered with the theme manager using this activity, so theme
            // attributes on it reach onApplyAttribute.
            ThemeManager.getInstance().registerView(itemView, VideoActivityLyricList.this);
        }

        @Override
        public void onClick(View v) {
            // Result code 1 is set before finish(); the selection call below still runs because
            // finish() does not stop this method.
            setResult(1);
            finish();
            if (isMain) {
                SubtitleSelector.select(mediaItem, file.getPath());
            } else {
                SubtitleSelector.select(mediaItem, file.getPath());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Opens the dialog for this holder's file; renames reported through NamePathPair reach
            // onLyricFileChanged.
            LyricFileDialog.newInstance(file).show(getSupportFragmentManager(), null);
            return true;
        }
    }

}
