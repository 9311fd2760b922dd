/*
 * Batch-edit screen for the songs of one MusicSet. bindView reads the "set" extra and an optional
 * "music" extra, adds a select-all toggle to the toolbar and wires the bottom buttons, then
 * refreshData starts the load whose result arrives in onLoadFinished. The adapter reports
 * selection changes through onSelectionChanged, which updates the title and the select-all state.
 * onClick copies the current selection and sends it to add-to-playlist, enqueue, favourite,
 * more/share or play. Favourite changes run on BackgroundExecutor behind a waiting dialog, then
 * return to the UI thread to toast, close the dialog and clear the selection.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.helper.EmptyStateView;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.player.module.PlayerController;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.ColorStateListUtil;
import com.lb.library.DrawableUtil;
import util.StatusBarUtil;
import com.lb.library.ToastUtil;
import com.lb.library.ViewUtil;
import com.lb.library.dialog.DialogUtil;
import com.lb.library.progress.ProgressDialogUtil;

import theme.Theme;
import theme.ThemeManager;
import app.base.music.adapter.MusicEditAdapter;
import app.base.music.adapter.MusicSelectListener;
import app.base.music.model.data.BackgroundExecutor;
import app.base.music.model.data.MusicDataManager;
import app.base.music.model.theme.DividerStyle;
import app.base.music.popup.MusicPopupMenu;
import app.base.music.util.MusicMenuHelper;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

public class ActivityEditNew extends BaseActivity implements View.OnClickListener, MusicSelectListener {
    private MusicRecyclerView recyclerView;
    private MusicEditAdapter adapter;
    private EmptyStateView emptyView;
    private Toolbar toolbar;
    private MusicSet musicSet;
    /**
     * True when the set's id is 1. It turns the favourite button into remove and the more button
     * into share, and it picks which favourite branch onClick takes.
     */
    private boolean favouriteMode;
    private Music music;
    /**
     * Lets onLoadFinished scroll to the passed-in song only on the first load, so later refreshes
     * keep the user's scroll position.
     */
    private boolean firstLoad = true;
    private ImageView selectAllView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_edit;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        musicSet = getIntent().getParcelableExtra("set");
        // A missing extra falls back to id -1, which makes favouriteMode false and passes false as
        // the adapter's last argument, since -1 is not greater than 0.
        if (musicSet == null) musicSet = new MusicSet(-1);
        favouriteMode = musicSet.getId() == 1;
        music = getIntent().getParcelableExtra("music");
        StatusBarUtil.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.batch_edit);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityEditNew.this.onBackPressed();
            }
        });


        // The select-all control is added to the toolbar at the right and centred vertically, so
        // it sits opposite the navigation icon.
        View view = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        toolbar.addView(view, params);

        selectAllView = view.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);


        recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new MusicEditAdapter(recyclerView, getLayoutInflater(), musicSet, musicSet.getId() > 0);
        adapter.setSelectListener(this);
        // The song the screen was opened with starts out selected.
        if (music != null) {
            adapter.addSelected(music);
        }
        recyclerView.setAdapter(adapter);

        emptyView = new EmptyStateView(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(getString(R.string.no_music_enqueue));
        findViewById(R.id.main_info_add).setOnClickListener(this);
        findViewById(R.id.main_info_play).setOnClickListener(this);
        findViewById(R.id.main_info_more).setOnClickListener(this);
        findViewById(R.id.main_info_enqueue).setOnClickListener(this);
        findViewById(R.id.main_info_favourite).setOnClickListener(this);

        if (favouriteMode) {
            ((ImageView) findViewById(R.id.main_info_favourite_image)).setImageResource(R.drawable.vector_editor_remove);
            ((TextView) findViewById(R.id.main_info_favourite_text)).setText(R.string.remove);
            ((ImageView) findViewById(R.id.main_info_more_image)).setImageResource(R.drawable.vector_editor_share);
            ((TextView) findViewById(R.id.main_info_more_text)).setText(R.string.share);
        }

        refreshData();
    }

    @Override
    public void refreshData() {
        loadData();
    }

    @Override
    public void onSelectionChanged(int selectCount) {
        // Lit only when every item is selected and the list is not empty. Example: 0 of 0 leaves
        // it off, 3 of 5 leaves it off, 5 of 5 turns it on.
        selectAllView.setSelected(selectCount > 0 && selectCount == adapter.getItemCount());
        // A count of exactly 1 uses the singular string; every other count, including 0, uses the
        // plural.
        toolbar.setTitle(selectCount == 1 ? this.getString(R.string.select_music, selectCount) :
                this.getString(R.string.select_musics, selectCount));
    }

    @Override
    protected Object loadInBackground(Object w) {
        // Fetches the set's songs from MusicDataManager; onLoadFinished casts the result back to
        // List<Music>.
        return MusicDataManager.getInstance().getMusicList(musicSet);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onLoadFinished(Object w, Object result) {
        List<Music> musicList = (List<Music>) result;
        adapter.setMusicList(musicList);
        if (firstLoad) {
            firstLoad = false;
            if (music != null) {
                // The check position > 0 skips scrolling both when the song is missing (-1) and
                // when it is already first in the list.
                int position = musicList.indexOf(music);
                if (position > 0) recyclerView.scrollToPosition(position);
            }
        }
        // The empty state follows the adapter's count after every load, so removing the last song
        // on a refresh shows it.
        if (adapter.getItemCount() == 0) {
            emptyView.show();
        } else {
            emptyView.hide();
        }
    }

    @Override
    protected void onDestroy() {
        hideWaiting();
        super.onDestroy();
    }

    private void showWaiting() {
        ProgressDialogUtil.showProgress(this, getString(R.string.common_waiting));
    }

    private void hideWaiting() {
        DialogUtil.dismissAll();
    }

    @Override
    public void onThemeChanged(Theme skinContext) {
        super.onThemeChanged(skinContext);
        ThemeManager.getInstance().applySkin(recyclerView, DividerStyle.INSTANCE, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one onClick passes to ActivityPlaylistSelect.open. Only a
        // successful return clears the selection, so a cancelled pick keeps it.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            refreshSelection();
        }
    }

    /**
     * Resets both the toolbar toggle and the adapter's selection; each action that finishes its
     * work calls this.
     */
    public void refreshSelection() {
        selectAllView.setSelected(false);
        adapter.clearSelection();
    }

    @Override
    public void onClick(View v) {
        // Copying the selection means later clears of the adapter's selection don't change the
        // list handed to the player or the background tasks.
        final List<Music> musicList = new ArrayList<>(adapter.getSelectedMusic());
        switch (v.getId()) {
            case R.id.main_info_selectall: {
                // On an empty list the toggle is ignored, so it can never show as selected with
                // nothing to select.
                if (adapter.getItemCount() == 0) break;
                // The view's flipped selected state is the value passed to selectAll, so the
                // toggle and the adapter stay in step.
                v.setSelected(!v.isSelected());
                adapter.selectAll(v.isSelected());
                break;
            }
            case R.id.main_info_add: {
                if (musicList.isEmpty()) {
                    ToastUtil.showToast(this, R.string.select_musics_empty);
                    return;
                }
                // Request code 1 is what onActivityResult checks before clearing the selection.
                ActivityPlaylistSelect.open(this, musicList, 1);
                break;
            }
            case R.id.main_info_enqueue: {
                if (musicList.isEmpty()) {
                    ToastUtil.showToast(this, R.string.select_musics_empty);
                    return;
                }
                ToastUtil.showMessage(this, this.getString(R.string.enqueue_msg_count, musicList.size()));
                PlayerController.getInstance().enqueue(musicList);
                refreshSelection();
                break;
            }
            case R.id.main_info_favourite: {
                if (musicList.isEmpty()) {
                    ToastUtil.showToast(this, R.string.select_musics_empty);
                    return;
                }
                if (favouriteMode) {
                    removeFromFavourite(musicList);
                } else {
                    addToFavourite(musicList);
                }
                break;
            }
            case R.id.main_info_more: {
                if (musicList.isEmpty()) {
                    ToastUtil.showToast(this, R.string.select_musics_empty);
                    return;
                }
                if (favouriteMode) {
                    MusicMenuHelper.shareMusic(this, musicList);
                } else {
                    new MusicPopupMenu(this, musicSet, musicList).show(v);
                }
                break;
            }
            case R.id.main_info_play: {
                if (musicList.isEmpty()) {
                    ToastUtil.showToast(this, R.string.select_musics_empty);
                    return;
                }
                ToastUtil.showMessage(this, this.getString(R.string.edit_play_tips, musicList.size()));
                // Starts playback with the selected songs at index 0.
                PlayerController.getInstance().play(musicList, 0, 5);
                refreshSelection();
                break;
            }
        }
    }

    /**
     * The playlist add runs with id 1, the same id that marks favouriteMode. Every song's flag is
     * set to 1 and the player is updated whether or not the add succeeded; a false result is
     * reported with the "already contains" message.
     */
    private void addToFavourite(final List<Music> musicList) {
        showWaiting();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean success = MusicDataManager.getInstance().addToPlaylist(musicList, 1);
                for (Music music : musicList) music.setFavourite(1);
                PlayerController.getInstance().updateMusics(musicList);
                PlayerController.getInstance().notifyDataChanged();
                ActivityEditNew.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(ActivityEditNew.this, success ? R.string.succeed : R.string.list_contains_music);
                        ActivityEditNew.this.hideWaiting();
                        ActivityEditNew.this.refreshSelection();
                    }
                });
            }
        });
    }

    /**
     * Mirrors addToFavourite, except that the removal's result is not checked, so the toast always
     * reports success and each song's flag is set to 0.
     */
    private void removeFromFavourite(final List<Music> musicList) {
        showWaiting();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MusicDataManager.getInstance().removeFromPlaylist(musicList, 1);
                for (Music music : musicList) music.setFavourite(0);
                PlayerController.getInstance().updateMusics(musicList);
                PlayerController.getInstance().notifyDataChanged();
                ActivityEditNew.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(ActivityEditNew.this, R.string.succeed);
                        ActivityEditNew.this.hideWaiting();
                        ActivityEditNew.this.refreshSelection();
                    }
                });
            }
        });
    }

    /**
     * Handles the theme keys used in this screen's layouts and returns true once a key is applied;
     * any other key falls through to the base class.
     */
    @Override
    public boolean applySkinAttr(Theme skinContext, Object skinKey, View child) {
        if ("selectAll".equals(skinKey)) {
            int primary;
            int unselectedColor;
            // When the toolbar and the background share a colour, the toggle uses accent for
            // selected and text colour for unselected. Otherwise it uses text colour and
            // background colour so it stands out on the coloured toolbar.
            if (skinContext.getToolbarColor() == skinContext.getBackgroundColor()) {
                primary = skinContext.getAccentColor();
                unselectedColor = skinContext.getTextColor();
            } else {
                primary = skinContext.getTextColor();
                unselectedColor = skinContext.getBackgroundColor();
            }
            ColorStateList colorStateList = ColorStateListUtil.createSelectedColors(primary, unselectedColor);
            androidx.core.widget.ImageViewCompat.setImageTintList((ImageView) child, (colorStateList));
            return true;
        } else if ("bottomDivider".equals(skinKey)) {
            // The divider gets a fixed translucent colour only on the default light theme; other
            // themes keep the layout's own background.
            if (skinContext.isDefaultTheme() && skinContext.isLightTheme()) {
                child.setBackgroundColor(0x1a000000);
            }
            return true;
        } else if ("bottomMenuItem".equals(skinKey)) {
            // The menu item's normal colour is 0, with the theme's pressed colour shown on touch.
            ViewUtil.setBackground(child, DrawableUtil.createPressedDrawable(0, skinContext.getPressedColor()));
            return true;
        } else if ("bottomMenuText".equals(skinKey)) {
            // Text and icon children get the same state colours, so a menu entry's label and image
            // change together.
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(ColorStateListUtil.createStateColors(skinContext.getTextColor(), skinContext.getTextColor(), skinContext.getAccentColor()));
            } else if (child instanceof ImageView) {
                androidx.core.widget.ImageViewCompat.setImageTintList((ImageView) child, (ColorStateListUtil.createStateColors(skinContext.getTextColor(), skinContext.getTextColor(), skinContext.getAccentColor())));
            }
            return true;
        }
        return super.applySkinAttr(skinContext, skinKey, child);
    }
}
