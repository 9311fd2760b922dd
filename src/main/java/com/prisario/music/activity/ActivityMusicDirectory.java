/*
 * Lets the user browse the device's music by folder, and play, queue or inspect tracks from it.
 * Folders form a tree of FolderInfo nodes that starts at a root. Opening a folder makes it the
 * pending folder and requests a load through onParams. loadData then fills that folder from a
 * cached map of parent path to tracks. onResult makes it the current folder only if it is still
 * pending, and then requests a second pass that loads per-folder details. Each folder keeps its
 * own scroll position, and the back key climbs the tree before it closes the sliding panel or
 * leaves.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.TagViewApplier;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.panel.SlidingUpPanelLayout;
import com.prisario.music.view.panel.SlidingPanelListener;
import com.lb.library.AndroidUtil;
import com.lb.library.CollectionUtil;

import app.helpers.MusicPreferences;

import app.ui.adapter.DirectoryAdapter;
import app.ui.empty.RecyclerEmptyModel;
import app.ui.UiHelper;
import app.dialog.DirectoryRestoreDialog;

import database.MusicDatabase;

import folder.FolderInfo;
import folder.FolderItem;
import folder.FolderTreeHelper;
import folder.MusicItem;
import folder.OnFolderItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;
import theme.ThemeManager;

import player2.AudioController;

import slidingpanel.SlidingContentView;

import util.ClickUtil;
import util.FileNameUtils;
import util.StatusBarUtil;

public class ActivityMusicDirectory extends BaseActivity implements OnFolderItemClickListener {
    /**
     * Guards pendingSet, which clicks write and which loadData and onResult read.
     */
    private final Object setLock = new Object();
    /**
     * Serializes rebuilds of musicMapCache. The field itself is volatile, so the unlocked first
     * check in buildMusicMap sees only a fully built map.
     */
    private final Object mapLock = new Object();
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private DirectoryAdapter adapter;
    private RecyclerEmptyModel emptyView;
    private Toolbar toolbar;
    private FolderInfo currentSet;
    /**
     * The folder most recently requested. A load result is applied only while it still equals
     * this, so quick successive clicks drop the earlier results.
     */
    private FolderInfo pendingSet;
    private SlidingUpPanelLayout slidingPanel;
    private volatile Map musicMapCache;
    private SlidingPanelListener panelController;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ActivityMusicDirectory.class));
    }

    private void restoreScrollPosition() {
        layoutManager.scrollToPositionWithOffset(currentSet.getScrollPosition(), currentSet.getScrollOffset());
    }

    /**
     * Stores in currentSet the adapter position of the first attached row and that row's top in
     * pixels, which is negative when the row is partly scrolled off. Both fall back to 0 when no
     * row is attached, as in an empty folder.
     */
    private void saveScrollPosition() {
        int position = 0;
        int offset = 0;
        View firstChild = layoutManager.getChildAt(0);
        if (firstChild != null) {
            position = layoutManager.getPosition(firstChild);
            offset = firstChild.getTop();
        }
        currentSet.setScrollPosition(position);
        currentSet.setScrollOffset(offset);
    }

    // Groups the listable music by parent folder; rebuilt only when missing or a refresh is requested.
    private Map buildMusicMap(boolean refresh) {
        // Double-checked: the outer test skips the lock when the map is cached, and the inner test
        // stops a thread that waited on the lock from building it again. A true refresh always
        // rebuilds.
        if (musicMapCache == null || refresh) {
            synchronized (mapLock) {
                if (musicMapCache == null || refresh) {
                    List<Music> musics = MusicDatabase.getInstance().getMusicList(-16);
                    Set<String> favoritePaths = new HashSet<>(MusicDatabase.getInstance().getFavoritePaths());
                    Map<String, List<Music>> temp = new HashMap<>();
                    for (Music music : musics) {
                        String parentPath = FileNameUtils.getParentPath(music.getPath());
                        // Every rebuild overwrites the flag, setting it from whether the track's
                        // parent folder is in the database's favorite path set.
                        music.setFavorite(favoritePaths.contains(parentPath));
                        // && binds tighter than ||, so a track is kept when it is unflagged with
                        // mode 1, or whenever isFilterFile accepts its path. For example, a
                        // flagged track with mode 1 is dropped unless isFilterFile is true.
                        if (!music.isFavorite() && music.getMode() == 1 || FileNameUtils.isFilterFile(music.getPath())) {
                            List<Music> list = temp.get(parentPath);
                            if (list == null) {
                                list = new ArrayList<>();
                                temp.put(parentPath, list);
                            }
                            list.add(music);
                        }
                    }
                    // Only the finished map is published, so readers never see a partly filled
                    // one.
                    musicMapCache = temp;
                }
            }
        }
        return musicMapCache;
    }

    public void setPendingSet(FolderInfo folderInfo) {
        synchronized (setLock) {
            pendingSet = folderInfo;
        }
    }

    @Override
    public void reload() {
        super.reload();
        onParams("PARAMS_RELOAD_LOCAL");
    }

    @Override
    protected void initContent(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarHeight(findViewById(R.id.status_bar_space));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.main_sliding_up_panel);
        panelController = new SlidingPanelListener((SlidingContentView) rootView.findViewById(R.id.music_directory_layout), slidingPanel);
        slidingPanel.addPanelSlideListener(panelController);

        recyclerView = findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DirectoryAdapter(this, getLayoutInflater());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        emptyView = new RecyclerEmptyModel(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(getString(R.string.music_empty));
        // The root is shown at once with its initial children. It then becomes the pending folder,
        // so the reload below fills it and onResult accepts the result.
        currentSet = FolderTreeHelper.createRoot(this);
        adapter.setItems(currentSet.getChildren());
        setPendingSet(currentSet);
        onParams("PARAMS_RELOAD_LOCAL");

        // After recreation the fragment manager restores the banner fragments, so they are added
        // only the first time.
        if (savedInstanceState == null) {
            UiHelper.showTwoFragments(this, R.id.main_fragment_banner, R.id.main_fragment_banner_2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_directory;
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        emptyView.applyTheme(theme);
        ThemeManager.getInstance().applyTag(recyclerView, TagViewApplier.INSTANCE, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    public void onItemClick(FolderItem item, View view) {
        if (item.isFolder()) {
            FolderInfo targetSet = (FolderInfo) item;
            // A click on the folder already shown, or on the one already loading, is ignored to
            // avoid a redundant load.
            if (targetSet == currentSet || targetSet == getPendingSet()) return;
            setPendingSet(targetSet);
            onParams("PARAMS_LOCAL_MULTIPLEX");
            return;
        }
        Music music = ((MusicItem) item).getMusic();
        // A track that is flagged or whose mode is not 1 is not played. The click opens the
        // restore dialog instead, and isValidClick filters repeated taps.
        if (music.isFavorite() || music.getMode() != 1) {
            if (ClickUtil.isValidClick()) {
                DirectoryRestoreDialog.newInstance(music).show(getSupportFragmentManager(), null);
            }
            return;
        }
        // The play list is the clicked track's siblings from its parent folder, filtered by the
        // same rule so that excluded tracks never reach the player.
        List<Music> musics = item.getParent().collectMusic(music);
        CollectionUtil.removeIf(musics, new CollectionUtil.Condition<Music>() {
            @Override
            public boolean shouldRemove(Music item) {
                return item.isFavorite() || item.getMode() != 1;
            }
        });

        // The row's menu button opens the info dialog and returns before the player screen can
        // open.
        if (view.getId() == R.id.music_item_menu) {
            UiHelper.showMusicInfoDialog(this, musics, music, view);
            return;
        } else if (MusicPreferences.getInstance().isClickAddQueue()) {
            AudioController.getInstance().appendMusicWithMode(music, 1);
        } else {
            // Mode is 1 when a track click also opens the player screen, otherwise 2. The same
            // preference decides the launch below.
            int multiPlayMode = MusicPreferences.getInstance().isTrackClickOperation() ? 1 : 2;
            AudioController.getInstance().setMusicFromSet(new MusicSet(-1), musics, music, multiPlayMode);
        }

        if (MusicPreferences.getInstance().isTrackClickOperation()) {
            AndroidUtil.start(this, MusicPlayActivity.class);
        }
    }

    @Override
    protected void onParams(Object obj) {
        // The empty view is hidden while a folder loads, so an earlier empty state does not
        // linger.
        if ("PARAMS_RELOAD_LOCAL".equals(obj) || "PARAMS_LOCAL_MULTIPLEX".equals(obj)) {
            emptyView.showRecyclerView();
        }
        super.onParams(obj);
    }

    @Override
    protected Object loadData(Object obj) {
        // A FolderInfo argument comes from the end of onResult and starts the details pass. Its
        // callback refreshes descriptions on the main thread only if that folder is still current,
        // and it returns true each time. Returning null here makes onResult ignore this pass.
        if (obj instanceof FolderInfo) {
            FolderTreeHelper.loadDetails((FolderInfo) obj, buildMusicMap(false), segment -> {
                final FolderInfo updatedSet = (FolderInfo) segment;
                runOnUiThread(() -> {
                    if (updatedSet == currentSet) adapter.notifyDescriptionChanged();
                });
                return true;
            });
            return null;
        }
        FolderInfo target = getPendingSet();
        // Only a full reload forces the map to be rebuilt. Moving between folders reuses the
        // cached map.
        FolderTreeHelper.buildFolder(target, buildMusicMap("PARAMS_RELOAD_LOCAL".equals(obj)));
        return target;
    }

    @Override
    protected void onResult(Object from, Object result) {
        if (from instanceof FolderInfo) return;
        FolderInfo target = (FolderInfo) result;
        // A result for a folder that is no longer pending is stale and is discarded.
        if (getPendingSet() != target) return;
        // Saving must happen before currentSet changes, because it writes into the folder being
        // left. Restoring happens after setItems, so the position refers to the new rows.
        saveScrollPosition();
        currentSet = target;
        adapter.setItems(target.getChildren());
        restoreScrollPosition();
        toolbar.setTitle(currentSet.getName());
        // Only non-root folders show their path as the subtitle.
        if (currentSet.getParent() != null) {
            toolbar.setSubtitle(currentSet.getPath());
        } else {
            toolbar.setSubtitle(null);
        }
        if (adapter.getItemCount() > 0) {
            emptyView.showRecyclerView();
        } else {
            emptyView.showEmptyView();
        }
        // Passing the folder itself triggers the details pass in loadData.
        onParams(target);
    }

    @Override
    public void onMusicUpdated(Music music) {
        super.onMusicUpdated(music);
        // adapter stays null until initContent has run.
        if (adapter != null) adapter.setCurrentMusic(music);
        onParams("PARAMS_RELOAD_LOCAL");
    }

    @Override
    protected int getBarColor(Theme theme) {
        // The bar shade follows how far the sliding panel is open, and uses 0 before the listener
        // exists.
        return UiHelper.getShadowColor(panelController != null ? panelController.getSlideOffset() : 0.0f);
    }

    @Override
    public void onBackPressed() {
        // Going up needs no load. The parent is made pending first, so the staleness check in
        // onResult accepts it, and its existing children are shown with their saved scroll
        // position. At the root, an open panel is closed before the activity is left.
        if (currentSet.getParent() != null) {
            setPendingSet(currentSet.getParent());
            onResult(null, currentSet.getParent());
            return;
        } else if (slidingPanel.closePanelIfOpen()) {
            return;
        }
        super.onBackPressed();
    }

    public FolderInfo getPendingSet() {
        synchronized (setLock) {
            return pendingSet;
        }
    }
}
