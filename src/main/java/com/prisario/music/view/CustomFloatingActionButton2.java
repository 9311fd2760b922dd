package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A plain floating button that takes the theme colour (see app.theme.ThemeViewApplier, tag
 * "themeColor"), without the list behaviour of CustomFloatingActionButton.
 */
public class CustomFloatingActionButton2 extends FloatingActionButton {

    public CustomFloatingActionButton2(Context context) {
        super(context);
    }

    public CustomFloatingActionButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFloatingActionButton2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
