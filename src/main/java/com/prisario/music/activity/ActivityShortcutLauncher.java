/*
 * Entry point for launcher shortcuts. The shuffle and play actions start playback and close at
 * once. Other intents show one screen next to the playback control banners: search, recently added
 * songs, or an album-style view of a music set sent as JSON in the extras. For a JSON set with
 * more than one track, the base class runs a check through transformData and onDataChecked, and
 * the screen closes with a toast if the set no longer exists. onNewIntent runs the same handling,
 * so a reused instance switches content.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.dialogs.BaseMusicFragment;
import database.MusicDatabase;
import app.fragment.AlbumFragment;
import app.fragment.MainControlFragment;
import app.fragment.SearchFragment;
import app.fragment.SlidingControlFragment;
import app.base.BaseFragment;
import helpers.InsetsHelper;
import app.helpers.MusicSetUtils;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.panel.SlidingPanelListener;
import com.prisario.music.view.panel.SlidingUpPanelLayout;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.AudioController;

import theme.Theme;

import com.lb.library.translucent.TranslucentBarLinearLayout;

import util.ToastUtils;

public class ActivityShortcutLauncher extends BaseActivity {

    private SlidingUpPanelLayout slidingPanel;
    private RecyclerLocationView locationView;

    /**
     * An intent without the music_set type, or one without a set, shows the recently added set.
     * Example: extra_type "music_set" with a five-track set starts the existence check and shows
     * that set.
     */
    private void handleIntent(Intent intent) {
        BaseMusicFragment fragment = null;
        String action = intent.getAction();
        if ("com.prisario.music.ACTION_SHUFFLE".equals(action)) {
            AudioController.getInstance().playMusicList(MusicSetUtils.songsSet(this), null);
            finish();
            return;
        }
        if ("com.prisario.music.ACTION_PLAY".equals(action)) {
            AudioController.getInstance().play();
            finish();
            return;
        }

        if ("com.prisario.music.ACTION_SEARCH".equals(action)) {
            fragment = SearchFragment.newInstance();
        } else if ("com.prisario.music.ACTION_RECENT_ADDED".equals(action)) {
            fragment = AlbumFragment.newInstance(MusicSetUtils.recentAddSet(this), false);
        } else {
            String type = intent.getStringExtra("extra_type");
            String data = intent.getStringExtra("extra_data");
            MusicSet musicSet = null;
            if ("music_set".equals(type)) {
                musicSet = MusicSetUtils.musicSetFromJson(data);
                // Only sets with more than one track are checked; the answer arrives later in
                // onDataChecked.
                if (musicSet.getMusicCount() > 1) {
                    checkDataAsync(musicSet);
                }
            }
            fragment = AlbumFragment.newInstance(
                    musicSet == null ? MusicSetUtils.recentAddSet(this) : musicSet, false);
        }
        // Not added to the back stack, so Back leaves the shortcut screen instead of returning to
        // earlier content.
        showFragment(fragment, false);
    }

    /**
     * The intent has no action, so handleIntent takes the extras path.
     */
    public static void start(Context context, String type, String data) {
        Intent intent = new Intent(context, ActivityShortcutLauncher.class);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_data", data);
        context.startActivity(intent);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        InsetsHelper.apply(contentView, R.id.main_fragment_container);
        locationView = (RecyclerLocationView) findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.main_sliding_up_panel);
        slidingPanel.addPanelSlideListener(new SlidingPanelListener((TranslucentBarLinearLayout) contentView, slidingPanel));
        // Banners and intent content are set up only on first creation; after recreation the
        // fragment manager restores them.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_banner, MainControlFragment.newInstance(), MainControlFragment.class.getSimpleName())
                    .replace(R.id.main_fragment_banner_2, SlidingControlFragment.newInstance(), SlidingControlFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
            handleIntent(getIntent());
        }
        // Runs on every creation, so the location view matches whatever content fragment is
        // present.
        updateFloatingViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shortcut_launcher;
    }

    @Override
    protected boolean handleIntentAction(Bundle args) {
        String action = getIntent().getAction();
        if ("com.prisario.music.ACTION_SHUFFLE".equals(action)) {
            AudioController.getInstance().playMusicList(MusicSetUtils.songsSet(this), null);
            finish();
            return true;
        }
        if ("com.prisario.music.ACTION_PLAY".equals(action)) {
            AudioController.getInstance().play();
            finish();
            return true;
        }
        return super.handleIntentAction(args);
    }

    @Override
    protected Object transformData(Object data) {
        if (data instanceof MusicSet) {
            return MusicDatabase.getInstance().isMusicSetExist((MusicSet) data);
        }
        return super.transformData(data);
    }

    @Override
    protected void onDataChecked(Object data, Object ret) {
        // The shortcut's playlist no longer exists.
        if (data instanceof MusicSet && ret instanceof Boolean && !((Boolean) ret).booleanValue()) {
            // The toast explains why the screen closes before it shows anything useful.
            ToastUtils.show(this, R.string.playlist_not_exit);
            finish();
        }
        super.onDataChecked(data, ret);
    }

    @Override
    protected int getBackgroundColor(Theme theme) {
        // A fixed play-control background color, whatever the theme.
        return getResources().getColor(R.color.play_control_background);
    }

    @Override
    public void showFragment(BaseFragment fragment, boolean addToBackStack) {
        String tag = fragment.getClass().getSimpleName();
        FragmentTransaction  ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.main_fragment_container, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }


    @Override public void onBackPressed() {
        if (slidingPanel.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void updateFloatingViews() {
        // The content fragment is read as a BaseMusicFragment, matching the types handleIntent
        // creates. When no content fragment exists yet, the location view stays hidden.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                BaseMusicFragment fragment = (BaseMusicFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                if (fragment != null) {
                    fragment.hideFloatingAndLocation(null, locationView);
                } else {
                    locationView.setAllowShown(false);
                }
            }
        });
    }
}
