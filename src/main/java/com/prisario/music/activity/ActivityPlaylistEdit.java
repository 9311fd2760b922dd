/*
 * Lets the user pick playlists (music sets) from a list passed in through ArgumentStore, then
 * play, enqueue, add to other playlists, delete or open a further menu for the chosen sets. start
 * stores the list and launches the screen. onViewCreated reads the list back, along with any saved
 * selection, and wires the adapter, drag helper, empty view and bottom buttons, which all route
 * through onClick. Actions that need tracks turn the selected sets into music on a pool thread,
 * then return to the UI thread in onMenuAction. Per-set song counts load in the background and
 * reach the adapter in onDataLoaded, while selection changes come back through onIndexSelected.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;

import app.helpers.DialogFactory;
import app.ui.UiHelper;
import app.ui.adapter.IndexSelectListener;
import app.ui.adapter.PlaylistEditAdapter;
import app.ui.empty.RecyclerEmptyModel;

import dialogs.AlertDialogBuilder;
import dialogs.CacheCleaner;

import database.MusicDatabase;
import data.TaskRunner;

import executor.ThreadPool;

import java.util.ArrayList;
import java.util.List;

import menu.SetMoreMenu;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import event.ActivityChangedEvent;
import events.MusicSetChangedEvent;

import app.ui.drag.ItemTouchCallback;

import picker.PickerDialogs;

import player2.AudioController;
import player2.MusicUtils;

import util.ArgumentStore;
import util.ClickUtil;
import util.DebugFlags;
import util.DrawableUtils;
import util.MainThread;
import util.ColorUtils;
import util.StatusBarUtil;
import util.ToastUtils;
import util.ViewUtils;

/**
 * Implements IndexSelectListener so the adapter reports each selection count change to
 * onIndexSelected.
 */
public class ActivityPlaylistEdit extends BaseActivity implements View.OnClickListener, IndexSelectListener {

    /**
     * Its title shows the current selection count, set in onIndexSelected.
     */
    private Toolbar toolbar;
    private PlaylistEditAdapter adapter;
    private RecyclerEmptyModel emptyViewHelper;
    /**
     * Its selected state mirrors adapter.isAllSelected and is read by onClick to decide which way
     * the select-all toggle goes.
     */
    private ImageView selectAllIcon;
    /**
     * Enabled only while adapter.allSelectedValid() holds, updated in onIndexSelected.
     */
    private View deleteButton;

    /**
     * Only calls CacheCleaner.clear; it runs on the main thread after sets are deleted.
     */
    private void stopPlayer() {
        CacheCleaner.clear();
    }

    private void showDeleteDialog() {
        // With nothing selected, a toast is shown and no dialog opens.
        if (adapter.getSelected().isEmpty()) {
            ToastUtils.show(this, R.string.playlist_is_empty);
            return;
        }
        // Only sets with an id greater than 1 are counted and deleted; for example, selecting ids
        // 1, 5 and 7 deletes two sets and shows the count message with 2.
        List<MusicSet> deletableSets = new ArrayList<>();
        for (MusicSet set : adapter.getSelected()) {
            if (set.getId() > 1) {
                deletableSets.add(set);
            }
        }
        AlertDialogBuilder.DialogParams params = DialogFactory.createMaterialDialogBuilder(this);
        params.title = getString(R.string.delete_playlist);
        // Exactly one deletable set puts its name in the message; any other count, zero included,
        // uses the count form.
        if (deletableSets.size() == 1) {
            params.message = getString(R.string.delete_playlist_x, deletableSets.get(0).getName());
        } else {
            params.message = getString(R.string.delete_x_playlists, deletableSets.size());
        }
        params.positiveText = getString(R.string.ok);
        params.negativeText = getString(R.string.cancel);
        // On confirm, the database delete runs on a TaskRunner thread, and the adapter and view
        // updates are posted back to the main thread.
        params.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            showLoadingDialog();
            TaskRunner.execute(() -> {
                MusicDatabase.getInstance().deleteMusicSets(deletableSets);
                MainThread.getInstance().post(() -> {
                    stopPlayer();
                    adapter.removeSets(deletableSets);
                    updateEmptyView();
                    // Other screens learn of the deletion through this event sent via
                    // AudioController.
                    AudioController.getInstance().dispatchEvent(new ActivityChangedEvent());
                });
            });
        };
        AlertDialogBuilder.show(ActivityPlaylistEdit.this, params);
    }

    /**
     * Chooses the action by the id of the tapped button, and does nothing for other ids. Play
     * replaces the queue through setMusicsAt(musics, 0, 5). Add opens ActivityPlaylistSelect with
     * request code 1, which onActivityResult checks. Play and enqueue clear the selection at once,
     * while add waits for the result.
     */
    private void onMenuAction(int actionId, List<Music> musics) {
        if (actionId == R.id.main_info_play) {
            ToastUtils.showText(this, getString(R.string.edit_play_tips, musics.size()));
            AudioController.getInstance().setMusicsAt(musics, 0, 5);
            resetSelection();
        } else if (actionId == R.id.main_info_add) {
            ActivityPlaylistSelect.startForResult(this, musics, 1);
        } else if (actionId == R.id.main_info_enqueue) {
            ToastUtils.showText(this, getString(R.string.enqueue_msg_count, musics.size()));
            AudioController.getInstance().appendMusics(musics);
            resetSelection();
        }
    }

    private void handleSelectedAction(View view, boolean includeChildren) {
        // Copies the selection on the UI thread so the worker reads a fixed list even if the
        // selection changes meanwhile.
        List<MusicSet> selectedSets = new ArrayList<>(adapter.getSelected());
        ThreadPool.getExecutor().execute(() -> {
            // includeChildren comes from onClick: false for play and enqueue, true for add.
            List<Music> selectedMusics = MusicUtils.getMusicsOfSets(selectedSets, includeChildren);
            // If the sets hold no music, a toast is shown and no action runs.
            if (selectedMusics.isEmpty()) {
                ToastUtils.show(this, R.string.select_musics_empty);
                return;
            }
            runOnUiThread(() -> onMenuAction(view.getId(), selectedMusics));
        });
    }

    /**
     * A list whose size is 0 shows a toast and launches nothing.
     */
    public static void start(Context context, List<MusicSet> sets) {
        if (com.lb.library.CollectionUtils.size(sets) == 0) {
            ToastUtils.show(context, R.string.playlist_is_empty);
            return;
        }
        if (DebugFlags.DEBUG) {
            Log.e("ActivityPlaylistEdit", "open :" + sets);
        }
        ArrayList<MusicSet> setList = new ArrayList<>(sets);
        // Clears any selection left by an earlier instance's onSaveInstanceState, so a fresh
        // launch starts with nothing selected.
        ArgumentStore.remove("ActivityPlaylistEdit_SetList_Selected");
        ArgumentStore.put("ActivityPlaylistEdit_SetList", setList);
        context.startActivity(new Intent(context, ActivityPlaylistEdit.class));
    }

    private void showLoadingDialog() {
        PickerDialogs.show(this, DialogFactory.createPickerDialogBuilder(this, getString(R.string.common_loading)));
    }

    private void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            emptyViewHelper.showEmptyView();
        } else {
            emptyViewHelper.showRecyclerView();
        }
    }

    @Override
    protected void onViewCreated(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        findViewById(R.id.layout_select_all).setOnClickListener(this);
        selectAllIcon = findViewById(R.id.main_info_selectall);

        adapter = new PlaylistEditAdapter(getLayoutInflater());
        adapter.setCountListener(this);
        // Reads the list written by start or by onSaveInstanceState; if there is none, the adapter
        // gets no items.
        List<MusicSet> setList = (List<MusicSet>) ArgumentStore.get("ActivityPlaylistEdit_SetList", true);
        if (setList != null) {
            adapter.setItems(setList);
        }
        // Present only after onSaveInstanceState, since start removes this key.
        List<MusicSet> selectedList = (List<MusicSet>) ArgumentStore.get("ActivityPlaylistEdit_SetList_Selected", true);
        if (selectedList != null) {
            adapter.addSelected(selectedList);
        }
        if (DebugFlags.DEBUG) {
            Log.e("ActivityPlaylistEdit", "count :" + adapter.getItemCount());
        }
        MusicRecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Dragging is allowed only at positions the adapter reports as music items, and long-press
        // drag is off. The helper is handed to the adapter through attachRecyclerView.
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(position -> adapter.isMusicItemPosition(position));
        itemTouchCallback.setLongPressDragEnabled(false);
        androidx.recyclerview.widget.ItemTouchHelper itemTouchHelper = new androidx.recyclerview.widget.ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        adapter.attachRecyclerView(recyclerView, itemTouchHelper);
        recyclerView.setAdapter(adapter);

        emptyViewHelper = new RecyclerEmptyModel(recyclerView, rootView.findViewById(R.id.layout_list_empty));
        emptyViewHelper.setEmptyText(getString(R.string.playlist_is_empty));
        // Runs after the items are set, so the first check sees the real item count.
        updateEmptyView();

        findViewById(R.id.main_info_play).setOnClickListener(this);
        findViewById(R.id.main_info_add).setOnClickListener(this);
        findViewById(R.id.main_info_enqueue).setOnClickListener(this);
        deleteButton = findViewById(R.id.main_info_delete);
        deleteButton.setOnClickListener(this);
        findViewById(R.id.main_info_more).setOnClickListener(this);

        // Called once directly so the title, select-all icon and delete button match the restored
        // selection before the user changes anything.
        onIndexSelected(adapter.getSelected().size());
    }

    @Override
    protected SparseIntArray loadDataInBackground(Object key) {
        SparseIntArray counts = new SparseIntArray();
        counts.put(1, MusicDatabase.getInstance().getSetMusicCount(1));
        counts.put(-3, MusicDatabase.getInstance().getSetMusicCount(-3));
        counts.put(-2, MusicDatabase.getInstance().getSetMusicCount(-2));
        counts.put(-11, MusicDatabase.getInstance().getSetMusicCount(-11));
        for (MusicSet set : MusicDatabase.getInstance().getMusicSets(false)) {
            counts.put(set.getId(), set.getMusicCount());
        }
        return counts;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playlist_edit;
    }

    /**
     * Called after play, after enqueue, and after a successful add result.
     */
    public void resetSelection() {
        selectAllIcon.setSelected(false);
        adapter.clearSelection();
    }

    @Override
    protected void onDataLoaded(Object key, Object counts) {
        SparseIntArray countsArray = (SparseIntArray) counts;
        // The key is ignored; the counts come from loadDataInBackground.
        adapter.updateCounts(countsArray);
    }

    @Override
    protected int getThemeStyle(Theme theme) {
        return UiHelper.getPlaceholderHeight(this, theme);
    }

    @Override
    public void onIndexSelected(int selectedCount) {
        selectAllIcon.setSelected(adapter.isAllSelected());
        if (selectedCount == 1) {
            toolbar.setTitle(getString(R.string.playlist_selected, selectedCount));
        } else {
            toolbar.setTitle(getString(R.string.playlists_selected, selectedCount));
        }
        ViewUtils.setEnabled(deleteButton, adapter.allSelectedValid());
    }

    @Override
    public boolean applySkinView(Theme theme, Object key, View view) {
        if ("selectAll".equals(key)) {
            ColorStateList colorStateList = theme.getBackgroundColor() == theme.getPrimaryColor()
                ? ColorUtils.createSelectedColorList(theme.getAccentColor(), theme.getTextColor())
                : ColorUtils.createSelectedColorList(theme.getTextColor(), theme.getPrimaryColor());
            ImageViewCompat.setImageTintList((ImageView) view, colorStateList);
        } else if ("bottomDivider".equals(key)) {
            // The divider color changes only in a theme that is both light and default; otherwise
            // it is left as it is.
            if (theme.isLightTheme() && theme.isDefaultTheme()) {
                view.setBackgroundColor(436207616);
            }
        } else if ("bottomMenuItem".equals(key)) {
            ViewUtils.setBackground(view, DrawableUtils.createPressedDrawable(Color.TRANSPARENT, theme.getRippleColor()));
        } else if ("bottomMenuText".equals(key)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtils.createEnabledColorList(theme.getTextColor(), theme.getAccentColor()));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createEnabledColorList(theme.getTextColor(), theme.getAccentColor()));
            }
        } else {
            return super.applySkinView(theme, key, view);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one used for add in onMenuAction, and -1 is
        // Activity.RESULT_OK, which ActivityPlaylistSelect sets after adding.
        if (requestCode == 1 && resultCode == -1) {
            resetSelection();
            reloadData();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.layout_select_all) {
            // Inverts the icon's current state, so a tap selects all unless all are already
            // selected.
            adapter.selectAll(!selectAllIcon.isSelected());
        } else if (viewId == R.id.main_info_play || viewId == R.id.main_info_enqueue) {
            handleSelectedAction(view, false);
        } else if (viewId == R.id.main_info_add) {
            handleSelectedAction(view, true);
        } else if (viewId == R.id.main_info_delete) {
            // The dialog opens only when ClickUtil.isValidClick returns true.
            if (ClickUtil.isValidClick()) {
                showDeleteDialog();
            }
        } else if (viewId == R.id.main_info_more) {
            // The extra menu needs at least one selected set and gets a copy of the selection.
            if (adapter.getSelected().isEmpty()) {
                ToastUtils.show(this, R.string.playlist_is_empty);
                return;
            }
            new SetMoreMenu(this, new ArrayList<>(adapter.getSelected())).show(view);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the items and a copy of the selection under the keys that onViewCreated reads
        // back.
        ArgumentStore.put("ActivityPlaylistEdit_SetList", adapter.getItems());
        ArgumentStore.put("ActivityPlaylistEdit_SetList_Selected", new ArrayList<>(adapter.getSelected()));
    }

    @Override
    public void onEventMessage(Object event) {
        super.onEventMessage(event);
        // A MusicSetChangedEvent replaces the matching set in the adapter; other events go only to
        // the superclass.
        if (event instanceof MusicSetChangedEvent) {
            MusicSet updatedSet = ((MusicSetChangedEvent) event).getMusicSet();
            adapter.replaceSet(updatedSet);
        }
    }
}
