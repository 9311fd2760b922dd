/*
 * Shows the songs of one MusicSet in an AlbumFragment, with playback controls in a sliding-up
 * panel below it. The set is read from the launching Intent, where a JSON extra is tried before a
 * parcelable extra, and the full song set is used if both are missing. Fragments are added only on
 * a fresh start, the banner is enabled for a fixed group of set ids, and the screen closes itself
 * when a MusicSetEvent names the set it shows. Back presses collapse an open panel before leaving.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.adv.BannerAdsContainer;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.panel.SlidingPanelListener;
import com.prisario.music.view.panel.SlidingUpPanelLayout;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import app.dialogs.BaseMusicFragment;
import app.fragment.AlbumFragment;
import app.fragment.MainControlFragment;
import app.fragment.SlidingControlFragment;
import helpers.InsetsHelper;
import app.helpers.MusicSetUtils;

import app.ui.UiHelper;

import mediaplayer.mp3.audio.musicplayer.R;

import event.MusicSetEvent;

import theme.Theme;

public class ActivityFolderMusic extends BaseActivity {
    private SlidingUpPanelLayout slidingPanel;
    private RecyclerLocationView locationView;
    private CustomFloatingActionButton floatButton;
    private MusicSet musicSet;

    /**
     * Passes the set as a parcelable under "KEY_MUSIC_SET", the second source read by
     * getMusicSetFromIntent.
     */
    public static void start(Context context, MusicSet musicSet) {
        Intent intent = new Intent(context, ActivityFolderMusic.class);
        intent.putExtra("KEY_MUSIC_SET", musicSet);
        context.startActivity(intent);
    }

    /**
     * Never returns null: a JSON set is used only when "extra_type" is "music_set" and parsing
     * gives a non-null set, then the parcelable extra, then the full song set as the last
     * fallback.
     */
    private MusicSet getMusicSetFromIntent(Intent intent) {
        String type = intent.getStringExtra("extra_type");
        String data = intent.getStringExtra("extra_data");
        MusicSet set = null;
        if ("music_set".equals(type)) {
            set = MusicSetUtils.musicSetFromJson(data);
        }
        if (set == null) {
            set = intent.getParcelableExtra("KEY_MUSIC_SET");
        }
        // Fall back to the full song list when no set was passed
        if (set == null) {
            set = MusicSetUtils.songsSet(this);
        }
        return set;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        InsetsHelper.apply(root, R.id.main_fragment_container);
        TranslucentBarLinearLayout container = findViewById(R.id.album_layout);
        // The container pads for the navigation bar only when UiHelper.enabled is false, the
        // opposite of what isBottomPaddingAllowed returns.
        container.setAllowNavigationBarPaddingBottom(!UiHelper.enabled);

        locationView = findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);

        floatButton = findViewById(R.id.main_float_button);
        floatButton.setAllowShown(false);

        slidingPanel = findViewById(R.id.main_sliding_up_panel);
        slidingPanel.addPanelSlideListener(new SlidingPanelListener(container, slidingPanel));

        // Must run before the banner line below, which calls musicSet.getId() and relies on this
        // result being non-null.
        musicSet = getMusicSetFromIntent(getIntent());

        ((BannerAdsContainer) root.findViewById(R.id.main_adv_banner_layout))
                .setAdEnable(musicSet.getId() == -6 || musicSet.getId() == -3 || musicSet.getId() == -2 || musicSet.getId() == -11 || musicSet.getId() > 0);

        // On a restore the FragmentManager brings back the three fragments itself, so adding them
        // again would create duplicates.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, AlbumFragment.newInstance(musicSet, false), AlbumFragment.class.getSimpleName())
                    .replace(R.id.main_fragment_banner, MainControlFragment.newInstance(), MainControlFragment.class.getSimpleName())
                    .replace(R.id.main_fragment_banner_2, SlidingControlFragment.newInstance(), SlidingControlFragment.class.getSimpleName())
                    .commit();
        }
        // Runs right after the commit, which is asynchronous, so the fragment may not be attached
        // yet; updateLocationView posts its work for that reason.
        updateLocationView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shortcut_launcher;
    }

    @Override
    protected int getNavigationBarColor(Theme compiledTheme) {
        return getResources().getColor(R.color.play_control_background);
    }

    @Override
    public boolean isBottomPaddingAllowed() {
        return UiHelper.enabled;
    }

    @Override
    public void onBackPressed() {
        // The activity is left only when collapsePanelIfOpen returns false.
        if (!slidingPanel.collapsePanelIfOpen()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onEvent(Object message) {
        super.onEvent(message);
        // Compares with equals against this screen's set, so events for other sets leave it open.
        if (message instanceof MusicSetEvent && musicSet.equals(((MusicSetEvent) message).getMusicSet())) {
            finish();
        }
    }

    @Override
    public void updateLocationView() {
        if (locationView != null) {
            // Looks up the fragment on a later main-thread turn; if none is in the container yet,
            // the location view is simply kept hidden.
            locationView.post(new Runnable() {

                @Override
                public void run() {
                    BaseMusicFragment baseMusicFragment = (BaseMusicFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                    if (baseMusicFragment != null) {
                        baseMusicFragment.hideFloatingAndLocation(null, locationView);
                    } else {
                        locationView.setAllowShown(false);
                    }
                }
            });
        }
    }

}
