/*
 * Hosts the search screen: a search fragment in the main container and two control fragments in
 * the banner slots, all inside a sliding-up panel whose slide events go to a SlidingPanelListener.
 * Back first tries to collapse the panel.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.panel.SlidingUpPanelLayout;
import com.prisario.music.view.panel.SlidingPanelListener;
import com.lb.library.AndroidUtil;

import app.fragment.MainControlFragment;
import app.fragment.SearchFragment;
import app.fragment.SlidingControlFragment;

import mediaplayer.mp3.audio.musicplayer.R;

import container.MainLayout;

import theme.Theme;

public class ActivitySearch extends BaseActivity {

    public static void start(Context context) {
        AndroidUtil.start(context, ActivitySearch.class);
    }

    private SlidingUpPanelLayout slidingPanel;

    @Override
    protected void onViewCreated(View rootView, Bundle savedInstanceState) {
        slidingPanel = findViewById(R.id.main_sliding_up_panel);
        slidingPanel.addPanelSlideListener(new SlidingPanelListener((MainLayout) rootView, slidingPanel));
        // Fragments are added only on first creation; after recreation the FragmentManager
        // restores them itself, and replacing them again would build new instances.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment_container,
                    SearchFragment.newInstance(),
                    SearchFragment.class.getSimpleName())
                .replace(R.id.main_fragment_banner,
                    MainControlFragment.newInstance(),
                    MainControlFragment.class.getSimpleName())
                .replace(R.id.main_fragment_banner_2,
                    SlidingControlFragment.newInstance(),
                    SlidingControlFragment.class.getSimpleName())
                .commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected int getThemeStyle(Theme theme) {
        return getResources().getColor(R.color.play_control_background);
    }

    @Override
    public void onBackPressed() {
        // Leaves the screen only when collapseIfExpanded returns false; a true result means this
        // press was used up by the panel.
        if (!slidingPanel.collapseIfExpanded()) {
            super.onBackPressed();
        }
    }
}
