/*
 * Shows one content list chosen by an integer group id from the intent, alongside playback control
 * fragments in a sliding-up panel. The group id sets both the toolbar title and the content
 * fragment: 1 playlists, 3 artists, 4 recent video, and any other value albums. Toolbar search
 * opens video search for group 4 and general search otherwise, and the more item hands the toolbar
 * to the current content fragment. A result launcher returned for type 100 opens a folder screen
 * for the music set it receives.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.dialogs.BaseMusicFragment;
import contract.MusicSetResultContract;
import app.fragment.AlbumListFragment;
import app.fragment.GuideFragment;
import app.fragment.MainControlFragment;
import app.fragment.PlaylistFragment;
import app.fragment.SlidingControlFragment;
import app.base.BaseFragment;
import helpers.InsetsHelper;
import app.helpers.MusicPreferences;
import app.helpers.ToolbarStyler;
import app.ui.UiHelper;
import app.videoplayer.more.VideoListFragment;
import fragment.BasePlayerFragment;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.panel.SlidingPanelListener;
import com.prisario.music.view.panel.SlidingUpPanelLayout;
import com.prisario.video.activity.SearchVideoActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import mediaplayer.mp3.audio.musicplayer.R;

import util.ClickUtil;
import util.StatusBarUtil;

public class ActivitySet extends BaseActivity implements Toolbar.OnMenuItemClickListener {

    /**
     * The group id is passed under "homeGroupId" and read back in readGroupTypeFromIntent.
     */
    public static void start(Activity activity, int groupId) {
        Intent intent = new Intent(activity, ActivitySet.class);
        intent.putExtra("homeGroupId", groupId);
        activity.startActivity(intent);
    }

    private ActivityResultLauncher resultLauncher;
    private int groupType;
    private Toolbar toolbar;
    private SlidingUpPanelLayout slidingPanel;
    private CustomFloatingActionButton floatingButton;

    /**
     * A missing intent or extra falls back to group 2, which matches no explicit case, so it gets
     * the albums title and AlbumListFragment with -5.
     */
    private void readGroupTypeFromIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            groupType = intent.getIntExtra("homeGroupId", 2);
        } else {
            groupType = 2;
        }
    }

    /**
     * The guide shows only once: the flag is cleared first, then the fragment is laid over the
     * whole content and pushed on the back stack so Back removes it. commitAllowingStateLoss
     * avoids an exception if state was already saved.
     */
    private void showInitialFragment() {
        if (MusicPreferences.getInstance().isGide()) {
            MusicPreferences.getInstance().setGide(false);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(android.R.id.content, new GuideFragment(), GuideFragment.class.getName());
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        InsetsHelper.apply(contentView, R.id.main_fragment_container);
        readGroupTypeFromIntent();
        // Registered during initView, before the activity starts, as the Activity Result API
        // requires. A null result, such as a cancelled pick, opens nothing.
        resultLauncher = registerForActivityResult(new MusicSetResultContract(), (data) -> {
            MusicSet musicSet = (MusicSet)data;
            if (null != musicSet) {
                ActivityFolderMusic.start(this, musicSet);
            }
        });
        final TranslucentBarLinearLayout layout = (TranslucentBarLinearLayout) findViewById(R.id.set_layout);
        // The layout adds navigation bar padding only when UiHelper.enabled is false, the opposite
        // of what useNavigationBarPadding reports.
        layout.setAllowNavigationBarPaddingBottom(!UiHelper.enabled);
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        String title = getString(titleForGroup(groupType));
        toolbar.setTitle(title.toUpperCase());
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(view -> ActivitySet.this.onBackPressed());
        toolbar.inflateMenu(R.menu.menu_activity_main);
        // Hides two items from the shared main menu.
        toolbar.getMenu().findItem(R.id.menu_appwall).setVisible(false);
        toolbar.getMenu().findItem(R.id.menu_more).setVisible(false);
        toolbar.setOnMenuItemClickListener(this);
        ToolbarStyler.applyStyle(toolbar);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.main_sliding_up_panel);
        slidingPanel.addPanelSlideListener(new SlidingPanelListener(layout, slidingPanel));
        floatingButton = (CustomFloatingActionButton) findViewById(R.id.main_float_button);
        // The floating button is never shown on this screen.
        floatingButton.setAllowShown(false);
        // Fragments are added only on first creation; after recreation the fragment manager
        // restores them.
        if (savedInstanceState == null) {
            BaseFragment fragment;
            if (groupType == 1) {
                fragment = PlaylistFragment.newInstance();
                showInitialFragment();
            }  else if (groupType == 4) {
                // Group 4 builds a media set titled with the recent-play string, with id and type
                // -2, and shows it in a video list.
                final MediaSet mediaSet = new MediaSet(-2, getString(R.string.recent_play), 0);
                mediaSet.setType(-2);
                fragment = VideoListFragment.newInstance(mediaSet,false, -1);
            } else if (groupType == 3) {
                fragment = AlbumListFragment.newInstance(-4, true);
            } else {
                fragment = AlbumListFragment.newInstance(-5, true);
            }
            // One transaction places the content list and both control banners, so they appear
            // together.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container,  fragment, fragment.getClass().getSimpleName())
                    .replace(R.id.main_fragment_banner, MainControlFragment.newInstance(), MainControlFragment.class.getSimpleName())
                    .replace(R.id.main_fragment_banner_2, SlidingControlFragment.newInstance(), SlidingControlFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    public ActivityResultLauncher getResultLauncher(int type) {
        if (type == 100) {
            return resultLauncher;
        }
        return super.getResultLauncher(type);
    }

    @Override
    public boolean useNavigationBarPadding() {
        return UiHelper.enabled;
    }

    /**
     * Picks the title string for a group id; values other than 1, 3 and 4 get albums.
     */
    private int titleForGroup(int groupType) {
        if (groupType== 3) {
            return  R.string.artists;
        } else if (groupType==1){
            return R.string.playlists;
        } else if (groupType==4){
            return R.string.recent;
        } else {
            return R.string.albums;
        }

    }

    /**
     * Back first collapses the sliding panel if it consumes the press; only then does normal back
     * handling run.
     */
    @Override public void onBackPressed() {
        if (slidingPanel.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_search) {
            // ClickUtil limits how often repeated taps can open a search screen.
            if (ClickUtil.isClickAllowed()) {
                if (groupType == 4) {
                    AndroidUtil.start(this, SearchVideoActivity.class);
                } else {
                    ActivitySearch.start(this);
                }
            }
        } else if (id == R.id.menu_more) {
            // The more item asks the current content fragment to show its own menu anchored to the
            // toolbar.
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
            if ((f instanceof BaseMusicFragment)) {
                ((BaseMusicFragment) f).onViewAttached(toolbar);
            } else if (f instanceof BasePlayerFragment) {
                ((BasePlayerFragment)f).showMoreMenu(toolbar);
            }
        }
        // Returns true for every item, so no menu click is passed on.
        return true;
    }

    @Override
    public void updateFloatingViews() {
        View root = contentView;
        if (root != null) {
            // Posted to the main thread so the container lookup runs after the current call
            // instead of during it.
            root.post(new Runnable() {
                @Override
                public void run() {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                    if (fragment instanceof BaseMusicFragment) {
                        ((BaseMusicFragment) fragment).hideFloatingAndLocation(null, null);
                    } else {
                        // For content that is not a BaseMusicFragment, the floating button is
                        // detached from any list.
                        floatingButton.attachToRecyclerView(null, null);
                    }
                }
            });
        }
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }
}
