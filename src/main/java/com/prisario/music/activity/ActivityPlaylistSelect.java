/*
 * Adds a given list of music to one or more playlists the user picks. The music arrives through
 * ArgumentStore under "key_music_items" from one of the static starters, and startWithSet first
 * loads the set's music on a TaskRunner thread. onViewCreated reads the music and any saved set
 * selection, then refreshSelection loads the playlists in the background, tagging those that
 * already hold all the music, and onDataLoaded gives them to the adapter. Confirming writes to the
 * database off the UI thread, then sets RESULT_OK and finishes.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.helpers.ToolbarStyler;
import app.ui.adapter.AddToPlaylistAdapter;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import database.MusicDatabase;
import data.TaskRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import player2.AudioController;

import util.DensityUtils;
import util.DrawableUtils;
import util.MainThread;
import util.StatusBarUtil;
import util.ToastUtils;
import util.ArgumentStore;
import util.ViewUtils;

public class ActivityPlaylistSelect extends BaseActivity implements AddToPlaylistAdapter.SelectionCountListener {

    private AddToPlaylistAdapter adapter;
    private List<Music> selectedMusics = new ArrayList<>();
    private View confirmButton;
    /**
     * Stays true unless the "IncludeFavorite" extra says otherwise; startForResult sends no extra,
     * so the default applies there. It is passed to getMusicSets.
     */
    private boolean includeFavorite = true;

    /**
     * Wraps the single track in a one-element list and passes includeFavorite as true.
     */
    public static void startWithMusic(Activity activity, Music music) {
        List<Music> musics = new ArrayList<>(1);
        musics.add(music);
        start(activity, musics, true);
    }

    /**
     * includeFavorite is false only when the set's id is 1; the launch is posted to the main
     * thread after the music loads.
     */
    public static void startWithSet(Activity activity, MusicSet set) {
        TaskRunner.execute(() -> {
            ArrayList<Music> musics = MusicDatabase.getInstance().getMusics(set);
            MainThread.getInstance().post(() -> start(activity, musics, set.getId() != 1));
        });
    }

    /**
     * Sends no extra; the result goes to the caller's onActivityResult with the given requestCode.
     */
    public static void startForResult(Activity activity, List<Music> musics, int requestCode) {
        ArgumentStore.put("key_music_items", musics);
        activity.startActivityForResult(new Intent(activity, ActivityPlaylistSelect.class), requestCode);
    }

    public static void start(Activity activity, List<Music> musics, boolean includeFavorite) {
        ArgumentStore.put("key_music_items", musics);
        Intent intent = new Intent(activity, ActivityPlaylistSelect.class);
        intent.putExtra("IncludeFavorite", includeFavorite);
        activity.startActivity(intent);
    }

    private void addToPlaylists() {
        // With no music or no chosen set, a toast is shown and nothing is written.
        if (selectedMusics == null || selectedMusics.isEmpty()) {
            ToastUtils.show(this, R.string.select_musics_empty);
            return;
        }
        List<MusicSet> selectedSets = new ArrayList<>(adapter.getSelected());
        if (selectedSets.isEmpty()) {
            ToastUtils.show(this, R.string.select_playlist_empty);
            return;
        }
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // true shows the success toast; false shows list_contains_music.
                final boolean result = MusicDatabase.getInstance().addMusicsToSets(selectedMusics, selectedSets);
                // When a chosen set equals new MusicSet(1), each track gets like state 1 and
                // AudioController is told about the changed tracks.
                if (selectedSets.contains(new MusicSet(1))) {
                    for (Music music : selectedMusics) {
                        music.setLikeState(1);
                    }
                    AudioController.getInstance().updateMusics(selectedMusics);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // ActivityPlaylistEdit reads this RESULT_OK for request code 1 to clear
                        // its selection and reload.
                        setResult(Activity.RESULT_OK, new Intent());
                        finish();
                        AudioController.getInstance().notifyPlaylistChanged();
                        ToastUtils.show(ActivityPlaylistSelect.this, result ? R.string.succeed : R.string.list_contains_music);
                    }
                });
            }
        });
    }

    public void selectSet(MusicSet set) {
        adapter.addSelected(set);
    }

    @Override
    public void refreshSelection() {
        // Passes a copy of the music list as the load key, which loadDataInBackground receives as
        // its param.
        startDataLoad(new ArrayList<>(selectedMusics));
    }

    @Override
    protected void onViewCreated(View rootView, Bundle savedInstanceState) {
        if (getIntent() != null) {
            includeFavorite = getIntent().getBooleanExtra("IncludeFavorite", true);
        }
        StatusBarUtil.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.add_to_list);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ToolbarStyler.applyStyle(toolbar);
        Object musicsArg = ArgumentStore.get("key_music_items", true);
        if (musicsArg != null) {
            // Clears first, so the list matches the stored one exactly.
            selectedMusics.clear();
            selectedMusics.addAll((List<Music>) musicsArg);
        }
        MusicRecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new AddToPlaylistAdapter(getLayoutInflater());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        confirmButton = rootView.findViewById(R.id.add_to_list);
        confirmButton.setOnClickListener(v -> addToPlaylists());

        // Restores the set selection saved by onSaveInstanceState before the playlists load.
        Object selectedSetsArg = ArgumentStore.get("key_select_set", true);
        if (selectedSetsArg != null) {
            adapter.setSelected((Set<MusicSet>) selectedSetsArg);
        }
        refreshSelection();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_to_playlist;
    }

    @Override
    protected Object loadDataInBackground(Object param) {
        List<Music> musics = (List<Music>) param;
        List<MusicSet> sets = MusicDatabase.getInstance().getMusicSets(includeFavorite);
        // Mark sets that already contain all of the given music
        for (MusicSet set : sets) {
            if (MusicDatabase.getInstance().getMusics(set).containsAll(musics)) {
                set.setTag("disabled");
            }
        }
        return sets;
    }

    @Override
    protected void onDataLoaded(Object param, Object data) {
        // Skips the update when the adapter has not been created.
        if (adapter != null) {
            adapter.setItems((List<MusicSet>) data);
        }
    }

    @Override
    public void onCountChanged(int selectedCount) {
        // The confirm button is disabled while no set is selected.
        ViewUtils.setDisabled(confirmButton, selectedCount == 0);
    }

    @Override
    public boolean applySkinView(Theme theme, Object key, View view) {
        if ("buttonConfirm".equals(key)) {
            // Gives the confirm button a round background with a 30dp corner radius and marks the
            // key as handled.
            int cornerRadius = DensityUtils.dpToPx(view.getContext(), 30.0F);
            ViewUtils.setBackground(view, DrawableUtils.createRoundDrawable(theme.getPrimaryColor(), 872415231, cornerRadius));
            return true;
        }
        return super.applySkinView(theme, key, view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves both lists under the keys onViewCreated reads back.
        ArgumentStore.put("key_music_items", selectedMusics);
        ArgumentStore.put("key_select_set", adapter.getSelected());
    }
}
