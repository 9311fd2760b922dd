/*
 * Shows the music entries of one MusicSet and lets the user select some, then either restore them
 * or delete their files. The same MusicSet goes to the adapter and to the database query.
 * onInitData triggers the load, and loadInBackground returns the list that onLoadComplete casts
 * and hands to MusicEditAdapter. MusicEditAdapter reports selection counts back through
 * onIndexSelected, which keeps the select-all icon and toolbar title in step. Restore sets each
 * chosen entry to mode 1 and writes it on TaskRunner. Delete first asks for confirmation, then
 * runs MusicTasks and marks still-mode-0 entries as mode 2. Both paths show a waiting dialog,
 * which CacheCleaner.dismissAll closes.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.helpers.DialogFactory;
import app.theme.TagViewApplier;
import app.ui.adapter.IndexSelectListener;
import app.ui.adapter.MusicEditAdapter;
import app.ui.empty.RecyclerEmptyModel;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import database.MusicDatabase;
import data.TaskRunner;

import dialogs.AlertDialogBuilder;
import dialogs.CacheCleaner;

import fileop.ListItem;
import fileop.TaskCallbacks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import com.prisario.music.app.item.MusicItem;
import operation.MusicTasks;

import picker.PickerDialogs;

import player2.AudioController;

import theme.Theme;
import theme.ThemeColors;
import theme.ThemeManager;

import util.ClickUtil;
import util.ColorUtils;
import util.DebugFlags;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ToastUtils;
import util.ViewUtils;

/**
 * Serves as the adapter's selection listener and as the single click handler for the select-all
 * row and both bottom buttons, told apart by view id.
 */
public class ActivityDeletedMusic extends BaseActivity implements IndexSelectListener, View.OnClickListener {

    private Toolbar toolbar;
    private ImageView selectAllIcon;
    private View bottomLayout;
    private View selectAllLayout;
    private MusicRecyclerView recyclerView;
    private RecyclerEmptyModel emptyView;
    private MusicEditAdapter adapter;
    /**
     * Created in onPreInit; the same instance is given to MusicEditAdapter and to getMusicList.
     */
    private MusicSet musicSet;

    /**
     * Starts the screen with no extras, because everything it shows comes from the database query.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityDeletedMusic.class));
    }

    @Override
    protected boolean onPreInit(Bundle savedInstanceState) {
        musicSet = new MusicSet(-15);
        return super.onPreInit(savedInstanceState);
    }

    @Override
    protected void initContent(View root, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(root.findViewById(R.id.status_bar_space));
        toolbar = root.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.recently_removed);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        selectAllIcon = findViewById(R.id.main_info_selectall);
        selectAllLayout = findViewById(R.id.layout_select_all);
        selectAllLayout.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter holds the same musicSet used by the query.
        adapter = new MusicEditAdapter(recyclerView, getLayoutInflater(), musicSet, false);
        // Every selection change reaches onIndexSelected with the new selected count.
        adapter.setSelectionListener(this);
        recyclerView.setAdapter(adapter);

        // Swaps between the recycler and the empty layout; only onLoadComplete calls it.
        emptyView = new RecyclerEmptyModel(recyclerView, root.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(getString(R.string.no_music_removed));

        // Both bottom buttons route to onClick, which works on a copy of the adapter's current
        // selection.
        findViewById(R.id.restore_deleted_music).setOnClickListener(this);
        findViewById(R.id.delete_source_file).setOnClickListener(this);
        bottomLayout = findViewById(R.id.bottom_layout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deleted_music;
    }

    @Override
    public void onThemeChanged(final Theme theme) {
        super.onThemeChanged(theme);
        // After the base theming, the recycler is themed again through TagViewApplier with the
        // divider tag.
        ThemeManager.getInstance().applyTheme(recyclerView, TagViewApplier.INSTANCE, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    protected Object loadInBackground(Object param) {
        // Returns the list as a plain Object; onLoadComplete relies on it being a List<Music>.
        return MusicDatabase.getInstance().getMusicList(musicSet);
    }

    @Override
    protected void onLoadComplete(Object param, final Object result) {
        List<Music> list = (List<Music>) result;
        adapter.setMusicList(list);
        // Tests the adapter's count after setMusicList instead of the list itself. With no
        // entries, the select-all row and bottom bar are hidden, so neither restore nor delete can
        // be tapped.
        if (adapter.getItemCount() == 0) {
            emptyView.showEmptyView();
            selectAllLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            emptyView.showRecyclerView();
            selectAllLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean apply(Theme theme, Object tag, View view) {
        // Handles three tags and returns true for each; any other tag falls through to the base
        // apply.
        if ("selectAll".equals(tag)) {
            ColorStateList csl;
            // The tint pair depends on whether the accent color equals the theme color:
            // secondary/highlight when they match, highlight/theme otherwise.
            if (theme.getAccentColor() == theme.getThemeColor()) {
                csl = ColorUtils.createColorStateList(theme.getSecondaryColor(), theme.getHighlightColor());
            } else {
                csl = ColorUtils.createColorStateList(theme.getHighlightColor(), theme.getThemeColor());
            }
            ImageViewCompat.setImageTintList((ImageView) view, csl);
            return true;
        } else if ("deleteButton".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isLightTheme() ? 0xde000000 : 0xccffffff);
                ViewUtils.setBackground(view, DrawableUtils.createRoundDrawable(theme.isLightTheme() ? 0x0d000000 : 0x0dffffff, ThemeColors.getRippleColor(theme.isLightTheme()), 1000.0F));
            }
            return true;
        } else if ("restoreButton".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(0xffffffff);
                // The restore button always gets white text on a rounded background filled with
                // the theme color.
                ViewUtils.setBackground(view, DrawableUtils.createRoundDrawable(theme.getThemeColor(), ThemeColors.getRippleColor(false), 1000.0F));
            }
            return true;
        }
        return super.apply(theme, tag, view);
    }

    /**
     * Modes are set on the Music objects on the calling thread, before the background write
     * starts; the list is the copy built in onClick.
     */
    private void restoreMusics(final List<Music> musics) {
        showWaitingDialog();
        // mode 1: restored to the library
        for (Music music : musics) {
            music.setMode(1);
        }
        // Only the database update runs on TaskRunner. Dismissing the dialog, the toast, the
        // playlist notification and the selection reset are posted back with runOnUiThread.
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                MusicDatabase.getInstance().updateMusics(musics);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissWaitingDialog();
                        ToastUtils.show(ActivityDeletedMusic.this, R.string.succeed);
                        AudioController.getInstance().notifyPlaylistChanged();
                        // Clears the icon and the adapter selection once the restore has been
                        // written.
                        resetSelection();
                    }
                });
            }
        });
    }

    /**
     * Only the positive button starts deletion; cancelling leaves the selection and database
     * untouched.
     */
    private void showDeleteConfirm(final ArrayList<Music> musics) {
        final AlertDialogBuilder.DialogParams builder = DialogFactory.createMaterialDialogBuilder(this);
        builder.title = getString(R.string.delete);
        builder.message = getString(R.string.delete_musics);
        builder.positiveText = getString(R.string.delete);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the open dialogs before deleteMusicFiles shows the waiting dialog.
                CacheCleaner.dismissAll();
                deleteMusicFiles(musics);
            }
        };
        AlertDialogBuilder.show(this, builder);
    }

    private void showWaitingDialog() {
        PickerDialogs.show(this, DialogFactory.createPickerDialogBuilder(this, getString(R.string.common_waiting)));
    }

    private void deleteMusicFiles(List<Music> musics) {
        // Flags a refresh before any work starts, so the flag is set even when nothing ends up
        // deleted.
        setRefreshRequired(true);
        showWaitingDialog();
        // MusicTasks.run receives the selection, a callback given the processed items, and a
        // listener for the final count. Each item is unwrapped ListItem to MusicItem to Music.
        MusicTasks.run(musics, items -> {
            List<Music> deletedMusics = new ArrayList<>();
            for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                ListItem item = (ListItem) iterator.next();
                Music music = ((MusicItem) item.getData()).getMusic();
                // mode 0 entries whose files were deleted get mode 2
                if (music.getMode() == 0) {
                    music.setMode(2);
                    deletedMusics.add(music);
                }
            }
            // Runs even when deletedMusics is empty.
            MusicDatabase.getInstance().updateMusics(deletedMusics);
        }, new TaskCallbacks.ResultListener() {
            @Override
            public void onResult(List list, int count) {
                dismissWaitingDialog();
                // The dialog is closed whatever the count; the player is notified only when count
                // is above zero.
                if (count > 0) {
                    if (DebugFlags.DEBUG) Log.e("ActivityDeletedMusic", "onResult:" + count);
                    AudioController.getInstance().notifyPlaylistChanged();
                }
            }
        });
    }

    /**
     * Also called from onDestroy, so a waiting dialog is not left open after the screen goes away.
     */
    private void dismissWaitingDialog() {
        CacheCleaner.dismissAll();
    }

    /**
     * Public and called after a restore; deselects the icon directly instead of waiting for a
     * count callback.
     */
    public void resetSelection() {
        selectAllIcon.setSelected(false);
        adapter.clearSelection();
    }

    /**
     * The first load, and each one after a library change. The empty view, select-all row and
     * bottom bar only get their visibility in onLoadComplete.
     */
    @Override
    public void onInitData() {
        loadData();
    }

    @Override
    public void onIndexSelected(int count) {
        // Selected only when the count is positive and equals the item count. With 5 items and 5
        // selected it is true; with 0 items and 0 selected the count > 0 check keeps it false.
        selectAllIcon.setSelected(count > 0 && count == adapter.getItemCount());
        // A count of 0 restores the plain title, 1 uses the singular string and anything else the
        // plural. For example, a count of 3 formats select_musics with 3.
        if (count == 0) {
            toolbar.setTitle(R.string.recently_removed);
        } else if (count == 1) {
            toolbar.setTitle(getString(R.string.select_music, count));
        } else {
            toolbar.setTitle(getString(R.string.select_musics, count));
        }
    }

    @Override
    protected void onDestroy() {
        dismissWaitingDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.restore_deleted_music) {
            // Copies the selection, so the list being processed does not change if the selection
            // changes afterwards.
            ArrayList<Music> list = new ArrayList<>(adapter.getSelectedSet());
            if (list.isEmpty()) {
                ToastUtils.show(ActivityDeletedMusic.this, R.string.select_musics_empty);
                return;
            }
            restoreMusics(list);
        } else if (id == R.id.delete_source_file) {
            ArrayList<Music> list = new ArrayList<>(adapter.getSelectedSet());
            if (list.isEmpty()) {
                ToastUtils.show(ActivityDeletedMusic.this, R.string.select_musics_empty);
                return;
            }
            // Only the delete path is gated by ClickUtil, which keeps repeated taps from opening
            // more than one confirmation.
            if (ClickUtil.isClickAllowed()) {
                showDeleteConfirm(list);
            }
        } else if (id == R.id.layout_select_all) {
            // Does nothing on an empty list, which keeps the icon from being toggled with nothing
            // to select.
            if (adapter.getItemCount() == 0) return;
            // The layout takes the opposite of the icon's current state and drives selectAll.
            // onIndexSelected then sets the icon from the resulting count.
            view.setSelected(!selectAllIcon.isSelected());
            adapter.selectAll(view.isSelected());
        }
    }
}
