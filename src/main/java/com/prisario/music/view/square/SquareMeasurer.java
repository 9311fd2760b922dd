package com.prisario.music.view.square;

/**
 * How a SquareFrameLayout turns its measure specs into the specs it measures with.
 */
public final class SquareMeasurer {

    private SquareMeasurer() {
    }

    public interface Sizer {
        /** Returns {widthMeasureSpec, heightMeasureSpec} to measure with. */
        int[] measure(int widthMeasureSpec, int heightMeasureSpec);
    }
}
