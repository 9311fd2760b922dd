package com.prisario.music.view.square;

import android.view.View;

/**
 * Sizes a square view by a ratio of its sides: from the width (base 0), the height is
 * width * ratio; from the height (base 1), the width is height * ratio.
 */
public final class SquareRatio implements SquareMeasurer.Sizer {
    private final int base;
    private final float ratio;

    private SquareRatio(int base, float ratio) {
        this.base = base;
        this.ratio = ratio;
    }

    public static SquareRatio ofRatio(int base, float ratio) {
        return new SquareRatio(base, ratio);
    }

    @Override
    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        if (base == 0) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            return new int[]{View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.round(width * ratio), View.MeasureSpec.EXACTLY)};
        }
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        return new int[]{View.MeasureSpec.makeMeasureSpec(Math.round(height * ratio), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)};
    }
}
