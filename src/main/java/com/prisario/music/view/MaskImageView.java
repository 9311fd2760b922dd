/*
 * Draws the image as usual, then paints a mask drawable stretched over the whole view on top of
 * it. The mask is either a colour from a styled attribute or one set later through the setters.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.styles.StyleableIds;

import util.DebugFlags;

/**
 * 支持蒙板的ImageView
 */
public class MaskImageView extends AppCompatImageView {

    private Drawable maskDrawable;

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.attrIds99);
        int maskColor = typedArray.getColor(0, 0);
        typedArray.recycle();
        // An attribute colour of 0 leaves no mask. setMaskColor(0), by contrast, installs a fully
        // transparent ColorDrawable.
        if (maskColor != 0) {
            maskDrawable = new ColorDrawable(maskColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Failures in the image draw are logged and swallowed, so the mask is still painted.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
          DebugFlags.logException("MaskImageView", e);
        }
        if (maskDrawable != null) {
            maskDrawable.setBounds(0, 0, getWidth(), getHeight());
            maskDrawable.draw(canvas);
        }
    }

    /**
     * 设置蒙板颜色
     *
     * @param color color
     */
    public void setMaskColor(int color) {
        maskDrawable = new ColorDrawable(color);
        // postInvalidate lets these setters be called from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * 设置蒙板Drawable
     *
     * @param drawable drawable
     */
    public void setMaskDrawable(Drawable drawable) {
        maskDrawable = drawable;
        postInvalidate();
    }
}
