/*
 * Measures the image view through the Sizer set by setSquare, or else as a square with the offered
 * width as its side, and lets AppCompatImageView.onMeasure fit the image to those specs.
 */
package com.prisario.music.view.square;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that is as tall as it is wide, or sized by the Sizer given to setSquare.
 */
public class SquareImageView extends AppCompatImageView {

    private SquareMeasurer.Sizer square;

    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSquare(SquareMeasurer.Sizer square) {
        this.square = square;
        // The new Sizer takes effect on the next measure that this requests.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (square != null) {
            int[] specs = square.measure(widthMeasureSpec, heightMeasureSpec);
            super.onMeasure(specs[0], specs[1]);
        } else {
            // Whatever the width mode, both sides become EXACTLY that width, such as 240 by 240.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int spec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            super.onMeasure(spec, spec);
        }
    }
}
