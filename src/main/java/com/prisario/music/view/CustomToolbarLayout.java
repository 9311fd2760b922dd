/*
 * Wraps a single Toolbar, created in code and filling the layout. setup must be called to give it
 * a title, a back icon and the back action.
 */
package com.prisario.music.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import mediaplayer.mp3.audio.musicplayer.R;

/** A screen's title bar: a toolbar with the title and a back button that leaves the screen. */
public class CustomToolbarLayout extends FrameLayout {

    private final Toolbar toolbar;

    public CustomToolbarLayout(Context context) {
        this(context, null);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        toolbar = new Toolbar(context);
        addView(toolbar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setup(final Activity activity, String title) {
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        // The click calls the activity's onBackPressed, so it behaves like the system back key for
        // that activity.
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
    }
}
