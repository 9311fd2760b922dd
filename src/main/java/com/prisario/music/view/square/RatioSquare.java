package com.prisario.music.view.square;

import android.view.View;

/**
 * Sizes a view as a square whose side is a share (ratio) of the width it is offered.
 */
public final class RatioSquare implements SquareMeasurer.Sizer {
    private final float ratio;

    public RatioSquare(float ratio) {
        this.ratio = ratio;
    }

    @Override
    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        int side = Math.round(View.MeasureSpec.getSize(widthMeasureSpec) * ratio);
        int spec = View.MeasureSpec.makeMeasureSpec(side, View.MeasureSpec.EXACTLY);
        return new int[]{spec, spec};
    }
}
