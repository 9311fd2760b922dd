package com.prisario.music.view.panel;

import android.graphics.drawable.Drawable;
import android.view.View;

import app.ui.UiHelper;

import mediaplayer.mp3.audio.musicplayer.R;

/**
 * Follows the sliding panel of a screen: the status bar strip of the screen darkens with the
 * panel's offset (UiHelper.getShadowColor) and gets its own look back when the panel is
 * collapsed again. The panel's offset stays readable for the screen's bar colour.
 */
public class SlidingPanelListener implements SlidingUpPanelLayout.PanelListener {

    private final View contentView;
    private final SlidingUpPanelLayout panelLayout;
    private View statusBarView;
    private Drawable statusBarBackground;

    public SlidingPanelListener(View contentView, SlidingUpPanelLayout panelLayout) {
        this.contentView = contentView;
        this.panelLayout = panelLayout;
    }

    public float getSlideOffset() {
        return panelLayout.getSlideOffset();
    }

    @Override
    public void onPanelSlide(View panel, float offset) {
        if (statusBarView == null) {
            statusBarView = contentView.getRootView().findViewById(R.id.status_bar_space);
            if (statusBarView == null) {
                return;
            }
            statusBarBackground = statusBarView.getBackground();
        }
        if (offset > 0f) {
            statusBarView.setBackgroundColor(UiHelper.getShadowColor(offset));
        } else {
            statusBarView.setBackground(statusBarBackground);
        }
    }
}
