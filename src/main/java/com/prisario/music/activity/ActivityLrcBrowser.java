/*
 * Browses the device's folders so the user can pick an .lrc file for the track passed in through
 * start(). FileBrowser walks the folders and builds entries with LrcItemFactory, which keeps only
 * visible folders and files whose names end in .lrc. Whenever the folder changes it calls
 * onFolderChanged, which updates the toolbar, fills LrcListAdapter and switches the empty view.
 * Tapping a folder saves the scroll position and opens it. Tapping a file records it as the
 * track's lyric path and finishes the lyric screens found among AudioController's listeners, and a
 * long press on a file opens LyricFileDialog. Back moves up through folders before it leaves the
 * activity.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.TagViewApplier;

import app.art.AlbumCoverRes;
import app.art.ImageLoader;

import browser.EntryFactory;
import browser.FileBrowser;
import browser.FileBrowserListener;
import browser.FileEntry;
import browser.FolderEntry;
import browser.LyricFileEntry;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.LyricFile;
import com.prisario.music.entity.Music;
import com.prisario.music.view.recycle.MusicRecyclerView;

import app.dialog.LyricFileDialog;

import app.ui.empty.RecyclerEmptyModel;

import java.io.File;
import java.util.List;

import app.dialogs.MusicStateListener;

import app.lyric.LyricLoader;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.AudioController;
import player2.MusicUtils;

import theme.Theme;
import theme.ThemeManager;

import util.StatusBarUtil;
import util.ToastUtils;

public class ActivityLrcBrowser extends BaseActivity implements FileBrowserListener {

    private Toolbar toolbar;
    private RecyclerEmptyModel emptyView;
    private MusicRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LrcListAdapter lrcAdapter;
    private FileBrowser fileBrowser;
    private Music music;

    public static void start(Context context, Music music) {
        // For an unsupported track the activity is never started; only a toast is shown.
        if (MusicUtils.isUnsupported(music)) {
            ToastUtils.show(context, R.string.music_unsupported);
        } else {
            Intent intent = new Intent(context, ActivityLrcBrowser.class);
            intent.putExtra("KEY_MUSIC", music);
            context.startActivity(intent);
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.file_choose);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(lrcAdapter = new LrcListAdapter(getLayoutInflater()));

        emptyView = new RecyclerEmptyModel(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(getString(R.string.no_lrc_1));

        // The factory, activity and listener are all set before start(), so the first
        // onFolderChanged call already finds the adapter and empty view ready.
        fileBrowser = new FileBrowser(new LrcItemFactory());
        fileBrowser.setActivity(this);
        fileBrowser.setListener(this);
        fileBrowser.start();
    }

    @Override
    protected boolean checkIntentData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            music = (Music) getIntent().getParcelableExtra("KEY_MUSIC");
        }
        // The result is true whenever no track was delivered; otherwise the base class decides.
        return music == null || super.checkIntentData(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lrc_browser;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Divider styling is applied again by tag on a theme change, and the subtitle color is set
        // directly because the toolbar shows the folder path there.
        ThemeManager.getInstance().applySkinByTag(recyclerView, TagViewApplier.INSTANCE, "TAG_RECYCLER_DIVIDER");
        if (toolbar != null) {
            toolbar.setSubtitleTextColor(theme.getSubtitleColor());
        }
    }

    @Override
    public void onFolderChanged(FolderEntry folder, boolean restorePosition) {
        // The root shows a fixed title and no subtitle; any other folder shows its name, with its
        // full path as the subtitle.
        if (folder.isRoot()) {
            toolbar.setTitle(R.string.scan_specified_folder);
            toolbar.setSubtitle(null);
        } else {
            toolbar.setTitle(folder.getName());
            toolbar.setSubtitle(folder.getPath());
        }
        // Swaps in the folder's children and redraws the whole list; the empty view then follows
        // the new count.
        lrcAdapter.setItems(folder.getChildren());
        if (lrcAdapter.getItemCount() > 0) {
            emptyView.showRecyclerView();
        } else {
            emptyView.showEmptyView();
        }
        // Restoring runs after setItems, so the saved position is applied to the rows that are now
        // in the list.
        if (restorePosition) {
            fileBrowser.restorePosition(layoutManager);
        }
    }

    @Override
    public void onBackPressed() {
        // goBack returns false when there is no parent folder to go to, and only then does the
        // activity close.
        if (!fileBrowser.goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // fileBrowser is null if the activity is destroyed before initView ran.
        if (fileBrowser != null) {
            fileBrowser.release();
        }
        super.onDestroy();
    }

    private static final class LrcItemFactory extends EntryFactory {
        @Override
        public FileEntry createEntry(FolderEntry folderEntry, File file) {
            FileEntry thisEntry;
            // Hidden files and folders are skipped; returning null leaves an entry out of the
            // listing.
            if (file.isHidden()) {
                return null;
            }
            if (file.isDirectory()) {
                // Each new folder entry is given the folder it was found in, which FileBrowser can
                // use to go back up.
                thisEntry = new FolderEntry(folderEntry);
                thisEntry.setName(file.getName());
                thisEntry.setPath(file.getAbsolutePath());
                return thisEntry;
            } else if (!file.getName().toLowerCase().endsWith(".lrc")) {
                return null;
            } else {
                thisEntry = new LyricFileEntry(folderEntry);
                thisEntry.setName(file.getName());
                thisEntry.setPath(file.getAbsolutePath());
                return thisEntry;
            }
        }
    }

    private class LrcViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FileEntry entry;
        ImageView iconView;
        TextView titleView;

        LrcViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.lrc_browser_item_image);
            titleView = view.findViewById(R.id.lrc_browser_item_title);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(FileEntry fileEntry) {
            this.entry = fileEntry;
            // Folders may carry their own icon; files, and folders whose icon is 0, fall back to
            // the generic folder or file icon.
            int iconRes = fileEntry.isFolder() ? ((FolderEntry) fileEntry).getIconRes() : 0;
            if (iconRes == 0) {
                iconRes = AlbumCoverRes.getFileIcon(fileEntry.isFolder());
            }
            ImageLoader.loadImage(this.iconView, iconRes);
            this.titleView.setText(fileEntry.getName());
        }

        @Override
        public void onClick(View view) {
            if (entry.isFolder()) {
                // Saves the scroll position before opening, so it can be restored later when the
                // user comes back to this folder.
                fileBrowser.savePosition(layoutManager);
                fileBrowser.openFolder((FolderEntry) entry, false);
                return;
            }
            // Records the chosen file as this track's lyric path through LyricLoader.
            LyricLoader.updateLyricPath(music, entry.getPath());
            // Any registered listener that is this browser or the lyric list screen is finished,
            // so the user goes back past both.
            for (MusicStateListener musicStateListener : (List<MusicStateListener>) AudioController.getInstance().getListeners()) {
                if (musicStateListener instanceof ActivityLrcBrowser) {
                    ((ActivityLrcBrowser) musicStateListener).finish();
                } else if (musicStateListener instanceof ActivityLyricList) {
                    ((ActivityLyricList) musicStateListener).finish();
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning false for folders means a long press on a folder is not consumed.
            if (entry.isFolder()) {
                return false;
            }
            // Wraps the entry's name and path in a LyricFile for the dialog.
            LyricFile lrcInfo = new LyricFile();
            lrcInfo.setName(entry.getName());
            lrcInfo.setPath(entry.getPath());
            LyricFileDialog.newInstance(lrcInfo).show(getSupportFragmentManager(), null);
            return true;
        }
    }

    public void reloadCurrentFolder() {
        // Opens the current folder again without restoring the scroll position, which lists its
        // files afresh.
        fileBrowser.openFolder(fileBrowser.getCurrentFolder(), false);
    }

    private class LrcListAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private List items;

        LrcListAdapter(LayoutInflater layoutInflater) {
            inflater = layoutInflater;
        }

        @Override
        public LrcViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LrcViewHolder(inflater.inflate(R.layout.activity_lrc_browser_list_item, parent, false));
        }

        public void setItems(List list) {
            // Keeps the folder's own child list rather than a copy, and redraws every row.
            items = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero, which covers the time before the first folder loads.
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Applies the current skin to the row before it is bound.
            ThemeManager.getInstance().applySkin(holder.itemView);
            ((LrcViewHolder) holder).bind((FileEntry) items.get(position));
        }
    }
}
