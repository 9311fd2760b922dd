/*
 * Shows one music set on an album screen with a sliding playback panel. The static launchers pack
 * the set and the banner and adver flags into an Intent, and bindView reads them back. bindView
 * then wires the sliding panel and hides the floating button and location index. It places the
 * album, main control and sliding control fragments only on first creation. The set comes from a
 * JSON extra, then from the parcelable extra, then a default songs set. updateLocationView later
 * lets the album fragment decide how the location view is shown.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prisario.adv.BannerAdsContainer;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.panel.SlidingUpPanelLayout;
import com.prisario.music.view.panel.SlidingPanelListener;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import app.helpers.MusicSetUtils;
import helpers.InsetsHelper;

import mediaplayer.mp3.audio.musicplayer.R;

import app.dialogs.BaseMusicFragment;

import app.fragment.AlbumFragment;
import app.fragment.MainControlFragment;
import app.fragment.SlidingControlFragment;

import app.ui.UiHelper;
import theme.Theme;

public class ActivityAlbumMusic extends BaseActivity {
    private CustomFloatingActionButton floatButton;
    private RecyclerLocationView locationView;
    private SlidingUpPanelLayout slidingPanel;
    private TranslucentBarLinearLayout translucentLayout;

    /**
     * Always shows the playback banner; KEY_SHOW_ADVER is never put, so bindView reads it as
     * false.
     */
    public static void start(Context context, MusicSet musicSet, boolean fromActivity) {
        launch(context, musicSet, fromActivity, true);
    }

    public static void launch(Context context, MusicSet musicSet, boolean fromActivity, boolean showPlaybackBanner) {
        Intent intent = new Intent(context, ActivityAlbumMusic.class);
        intent.putExtra("KEY_MUSIC_SET", musicSet);
        intent.putExtra("KEY_SHOW_BANNER", showPlaybackBanner);
        // setFlags replaces any flags on the Intent. FLAG_ACTIVITY_CLEAR_TOP closes activities
        // stacked above an existing instance of this screen in the task.
        if (fromActivity)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Same as launch, but KEY_SHOW_ADVER is true, which bindView hands to
     * AlbumFragment.newInstance.
     */
    public static void startWithAdver(Context context, MusicSet musicSet, boolean fromActivity, boolean showPlaybackBanner) {
        Intent intent = new Intent(context, ActivityAlbumMusic.class);
        intent.putExtra("KEY_MUSIC_SET", musicSet);
        intent.putExtra("KEY_SHOW_ADVER", true);
        intent.putExtra("KEY_SHOW_BANNER", showPlaybackBanner);
        if (fromActivity)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Tries three sources in order. First, a JSON string in extra_data, used only when extra_type
     * is "music_set". Next, the parcelable KEY_MUSIC_SET. Last, MusicSetUtils.songsSet(this). For
     * example, extra_type "music_set" with JSON that parses to null falls through to the
     * parcelable.
     */
    private MusicSet resolveMusicSet(Intent intent) {
        String extraType = intent.getStringExtra("extra_type");
        String extraData = intent.getStringExtra("extra_data");
        MusicSet musicSet = null;

        // The literal comes first so a missing extra_type (null) simply skips the JSON path.
        if ("music_set".equals(extraType)) {
            musicSet = MusicSetUtils.musicSetFromJson(extraData);
        }

        if (musicSet == null) {
            musicSet = intent.getParcelableExtra("KEY_MUSIC_SET");
        }

        return (musicSet == null) ? MusicSetUtils.songsSet(this) : musicSet;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        InsetsHelper.apply(rootView, R.id.main_fragment_container);
        this.translucentLayout = findViewById(R.id.album_layout);
        // The layout's bottom navigation bar padding is allowed only when UiHelper.enabled is
        // false. That is the inverse of what shouldAllowNavigationBarPadding returns.
        this.translucentLayout.setAllowNavigationBarPaddingBottom(!UiHelper.enabled);
        this.locationView = findViewById(R.id.recyclerview_location);
        // The location view starts hidden; the posted task in updateLocationView decides whether
        // it may show.
        this.locationView.setAllowShown(false);
        this.locationView.setCollapsedAppBar(true);
        this.floatButton = findViewById(R.id.main_float_button);
        this.floatButton.setVisibility(View.INVISIBLE);
        this.slidingPanel = findViewById(R.id.main_sliding_up_panel);
        this.slidingPanel.addPanelSlideListener(new SlidingPanelListener(this.translucentLayout, this.slidingPanel));

        // Defaults to false when the extra is absent; start, launch and startWithAdver always set
        // it.
        boolean showPlaybackBanner = this.getIntent().getBooleanExtra("KEY_SHOW_BANNER", false);
        MusicSet musicSet = resolveMusicSet(this.getIntent());

        BannerAdsContainer bannerAdsContainer = rootView.findViewById(R.id.main_adv_banner_layout);
        bannerAdsContainer.setAdEnable(showPlaybackBanner);

        // On recreation the FragmentManager restores the saved fragments. Replacing them again
        // would discard that restored state.
        if (savedInstanceState == null) {
            boolean showAdver = this.getIntent().getBooleanExtra("KEY_SHOW_ADVER", false);
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            AlbumFragment albumFragment = AlbumFragment.newInstance(musicSet, showAdver);
            // Each fragment is tagged with its class simple name so it can be looked up by tag.
            transaction.replace(R.id.main_fragment_container, albumFragment, AlbumFragment.class.getSimpleName());

            MainControlFragment controlFragment = MainControlFragment.newInstance();
            transaction.replace(R.id.main_fragment_banner, controlFragment, MainControlFragment.class.getSimpleName());
            SlidingControlFragment slidingControlFragment = SlidingControlFragment.newInstance();
            transaction.replace(R.id.main_fragment_banner_2, slidingControlFragment, SlidingControlFragment.class.getSimpleName());
            // commit is asynchronous, so the album fragment may not be attached yet when
            // updateLocationView runs below.
            transaction.commit();
        }
        // Runs on recreation too, where the restored album fragment is found in the container.
        updateLocationView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shortcut_launcher;
    }

    @Override
    protected int getNavigationBarColor(Theme theme) {
        return this.getResources().getColor(R.color.play_control_background);
    }

    @Override
    public boolean shouldAllowNavigationBarPadding() {
        return UiHelper.enabled;
    }

    /**
     * While the sliding panel is expanded, back collapses it. The activity only closes with the
     * panel collapsed.
     */
    @Override
    public void onBackPressed() {
        if (this.slidingPanel.collapseIfExpanded())
            return;
        super.onBackPressed();
    }

    @Override
    public void updateLocationView() {
        // Posting defers the lookup to a later main-thread pass. That gives the commit from
        // bindView a chance to attach the album fragment first.
        this.rootView.post(new Runnable() {
            @Override
            public void run() {
                // Whatever sits in main_fragment_container must be a BaseMusicFragment, or the
                // cast throws.
                BaseMusicFragment musicFragment = (BaseMusicFragment) ActivityAlbumMusic.this.getSupportFragmentManager()
                        .findFragmentById(R.id.main_fragment_container);
                // null is passed for the floating view. If no fragment is attached yet, the
                // location view stays disallowed.
                if (musicFragment != null)
                    musicFragment.hideFloatingAndLocation(null, ActivityAlbumMusic.this.locationView);
                else
                    ActivityAlbumMusic.this.locationView.setAllowShown(false);
            }
        });
    }
}
