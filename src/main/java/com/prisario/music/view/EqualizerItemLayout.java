/*
 * Forces each equalizer item to an exact fraction of the width its parent offers, so a row of
 * items divides the space evenly. The height spec passes through unchanged.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import equalizer.EqualizerUtils;

/**
 * Eq item
 */
public class EqualizerItemLayout extends LinearLayout {
    public EqualizerItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EqualizerItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: 1080 px offered gives 216 px per item, or 108 px in display mode 1.
        int newWidth = width / 5;
        if (EqualizerUtils.getDisplayMode() == 1) newWidth = width / 10; // mode 1 fits 10 bands in the row
        super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
