/*
 * Shows a folder list screen with a toolbar that offers search and overflow actions. The list is
 * an AlbumListFragment created with -6 and false, shown above the playback control fragment. Both
 * fragments are added only on first creation. The floating button and the location index start
 * hidden, and updateLayout lets the hosted fragment decide whether they stay hidden.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import app.helpers.ToolbarStyler;

import app.dialogs.BaseMusicFragment;

import app.fragment.AlbumListFragment;
import app.fragment.MainControlFragment;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import util.StatusBarUtil;

public class ActivityMusicFolder extends BaseActivity implements Toolbar.OnMenuItemClickListener {
    private CustomFloatingActionButton floatButton;
    private RecyclerLocationView locationView;
    private Toolbar toolbar;
    
    @Override
    protected void initContent(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarHeight(findViewById(R.id.status_bar_space));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_main);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setTitle(R.string.folder);
        ToolbarStyler.applyStyle(toolbar);
        
        floatButton = (CustomFloatingActionButton) findViewById(R.id.main_float_button);
        // Both views start disallowed, and updateLayout later hands them to the fragment.
        floatButton.setAllowShown(false);
        locationView = (RecyclerLocationView) findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);
        // After recreation the fragment manager restores both fragments, so the transaction runs
        // only when there is no saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, AlbumListFragment.newInstance(-6, false), AlbumListFragment.class.getName())
                    .replace(R.id.main_music_control_container, MainControlFragment.newInstance(), MainControlFragment.class.getName())
                    .commit();
        }
        // This runs at the end of setup, after both views are looked up, because updateLayout does
        // nothing while locationView is null.
        updateLayout();
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_folder;
    }
    
    @Override
    protected int getBarColor(Theme theme) {
        return getResources().getColor(R.color.play_control_background);
    }
    
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Search opens the search screen. The overflow item anchors the hosted fragment's menu to
        // the toolbar view of that item, and false is returned when that view cannot be found. Any
        // other item is still reported as handled.
        if (item.getItemId() == R.id.menu_search) {
            ActivitySearch.start(this);
        } else if (item.getItemId() == R.id.menu_more) {
            View menuView = toolbar.findViewById(item.getItemId());
            if (menuView == null) {
                return false;
            }
            BaseMusicFragment baseFragment = (BaseMusicFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
            baseFragment.onViewAttached(menuView);
        }
        return true;
    }
    
    @Override
    public void updateLayout() {
        if (locationView != null) {
            // The fragment lookup is posted to the view's queue so it runs after the current work,
            // by which point the asynchronous commit() from setup can have completed. With no
            // fragment present, the location view stays hidden.
            locationView.post(new Runnable() {
                @Override
                public void run() {
                    BaseMusicFragment baseMusicFragment = (BaseMusicFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                    if (baseMusicFragment != null) {
                        baseMusicFragment.hideFloatingAndLocation(floatButton, locationView);
                    } else {
                        locationView.setAllowShown(false);
                    }
                }
            });
        }
    }
}
