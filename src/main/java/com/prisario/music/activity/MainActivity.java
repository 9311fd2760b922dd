package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.lb.library.AndroidUtil;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.panel.SlidingPanelListener;
import com.prisario.music.view.panel.SlidingUpPanelLayout;

import app.dialogs.BaseMusicFragment;
import app.fragment.LibraryFragment;
import app.fragment.MainControlFragment;
import app.fragment.SidebarMenuFragment;
import app.fragment.SlidingControlFragment;
import app.helpers.AdNavigator;
import app.helpers.MusicPreferences;
import contract.MusicSetResultContract;

import mediaplayer.mp3.audio.musicplayer.R;

/**
 * The program's front door: the drawer with the side menu, the library container and the sliding
 * panel with the two control fragments. The first start goes through the introduction.
 */
public class MainActivity extends BaseActivity {

    private DrawerLayout drawerLayout;
    private SlidingUpPanelLayout slidingPanel;
    // A new playlist's song picker (NewPlaylistDialog asks for it as 100); the filled playlist opens after it.
    private final ActivityResultLauncher<MusicSet> resultLauncher = registerForActivityResult(new MusicSetResultContract(), set -> {
        if (set != null) {
            ActivityFolderMusic.start(this, set);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (MusicPreferences.getInstance().isIntroduceFirstStart()) {
            AndroidUtil.start(this, IntroductionActivity.class);
            finish();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onViewCreated(View rootView, Bundle savedInstanceState) {
        if (isFinishing()) {
            return;
        }
        drawerLayout = findViewById(R.id.main_drawer_layout);
        slidingPanel = findViewById(R.id.main_sliding_up_panel);
        slidingPanel.addPanelSlideListener(new SlidingPanelListener(rootView, slidingPanel));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment_container, LibraryFragment.newInstance(), LibraryFragment.class.getSimpleName())
                .replace(R.id.main_sidebar_container, new SidebarMenuFragment(), SidebarMenuFragment.class.getSimpleName())
                .replace(R.id.main_fragment_banner, MainControlFragment.newInstance(), MainControlFragment.class.getSimpleName())
                .replace(R.id.main_fragment_banner_2, SlidingControlFragment.newInstance(), SlidingControlFragment.class.getSimpleName())
                .commit();
            AdNavigator.showEnterInterstitial(this, null);
        }
    }

    @Override
    public ActivityResultLauncher getResultLauncher(int type) {
        return type == 100 ? resultLauncher : super.getResultLauncher(type);
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /** The album tab is a feature page: its first visits go through the feature ad. */
    public void onAlbumTabSelected() {
        AdNavigator.showFeatureAd(this, false);
    }

    public BaseMusicFragment getCurrentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        return fragment instanceof BaseMusicFragment ? (BaseMusicFragment) fragment : null;
    }

    /** Shows the fragment in the library container, on the back stack when asked. */
    public void updateItem(BaseMusicFragment fragment, boolean addToBackStack) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
            .replace(R.id.main_fragment_container, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /** Back closes the drawer, then the panel, then the pages on the back stack, then asks to exit. */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (slidingPanel.handleBackPressed()) {
            return;
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            AdNavigator.showMenuDialog(this);
        }
    }
}
