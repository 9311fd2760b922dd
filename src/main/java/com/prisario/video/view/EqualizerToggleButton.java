package com.prisario.video.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.view.SelectBox;

/** The on/off switch of the video equalizer's sections, tinted with the theme colour when on. */
public class EqualizerToggleButton extends SelectBox {
    private static final int OFF_COLOR = 0xFF808080;

    public EqualizerToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelectColor(0xFFFF5B38);
    }

    public void setSelectColor(int color) {
        ImageViewCompat.setImageTintList(this, new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}}, new int[]{color, OFF_COLOR}));
    }
}
