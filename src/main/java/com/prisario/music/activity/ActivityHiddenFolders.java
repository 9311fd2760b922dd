/*
 * Lists the folders the user has hidden, with a toolbar action and an empty-state button that both
 * open the screen for adding more. Data comes from MusicDatabase through the base class's load
 * cycle: loadInBackground builds a MusicAndSetLists from a song query and a set query, and
 * onDataLoaded hands it to the adapter and switches between the list and the empty view. When the
 * list is empty the toolbar add item is hidden and the empty view's "add" button is the way in.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.model.MusicAndSetLists;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.recycle.MusicRecyclerView;

import database.MusicDatabase;

import mediaplayer.mp3.audio.musicplayer.R;

import adapter.FolderListAdapter;
import app.ui.adapter.HiddenFoldersAdapter;
import app.ui.empty.RecyclerEmptyModel;

import util.StatusBarUtil;

public class ActivityHiddenFolders extends BaseActivity {
    private FolderListAdapter folderAdapter;
    private MusicRecyclerView folderRecycler;
    private RecyclerEmptyModel emptyViewHelper;
    /**
     * Kept from initView so onDataLoaded can show or hide it; initView must run before any data
     * arrives.
     */
    private MenuItem addMenuItem;

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityHiddenFolders.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fillStatusBarSpace(findViewById(R.id.status_bar_space));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.hidden_folders);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.inflateMenu(R.menu.menu_activity_hidden_folders);
        addMenuItem = toolbar.getMenu().findItem(R.id.menu_add);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_add) {
                ActivityHiddenFoldersAdd.start(this);
            }
            // Returns true for every menu item, so all clicks count as handled even when only
            // menu_add does anything.
            return true;
        });

        folderRecycler = findViewById(R.id.recyclerview);
        folderRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // FolderListAdapter is the HiddenFoldersAdapter that loads the covers.
        folderAdapter = new FolderListAdapter(this);
        folderRecycler.setAdapter((HiddenFoldersAdapter) folderAdapter);
        // Wraps the RecyclerView and the empty-state ViewStub; onDataLoaded switches between the
        // two.
        emptyViewHelper = new RecyclerEmptyModel(folderRecycler, (ViewStub) findViewById(R.id.layout_list_empty));
        emptyViewHelper.setEmptyButtonEnabled(true);
        emptyViewHelper.setEmptyButtonText(getString(R.string.add_files));
        emptyViewHelper.setEmptyButtonListener(v -> ActivityHiddenFoldersAdd.start(ActivityHiddenFolders.this));
        emptyViewHelper.setEmptyImageResource(R.drawable.folder_empty_image);
        emptyViewHelper.setEmptyText(getString(R.string.no_hidden_folders));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hidden_folders;
    }

    /** Loads through loadData, once the views are set up and on each library change. */
    @Override
    public void onInitData() {
        loadData();
    }

    @Override
    protected Object loadInBackground(Object loadData) {
        MusicAndSetLists folderData = new MusicAndSetLists();
        folderData.setMusics(MusicDatabase.getInstance().queryMusicList(-14));
        folderData.setSets(MusicDatabase.getInstance().querySetList(-18));
        return folderData;
    }

    @Override
    protected void onDataLoaded(Object loadData, Object resultData) {
        MusicAndSetLists folderData = (MusicAndSetLists) resultData;
        folderAdapter.setData(folderData);
        // The empty state is decided from the adapter's item count after setData, not from the raw
        // query results.
        if (folderAdapter.getItemCount() == 0) {
            addMenuItem.setVisible(false);
            emptyViewHelper.showEmptyView();
        } else {
            addMenuItem.setVisible(true);
            emptyViewHelper.showRecyclerView();
        }
    }

}
