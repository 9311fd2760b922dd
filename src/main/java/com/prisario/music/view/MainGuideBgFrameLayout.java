/*
 * Dims the whole area with translucent black and cuts a soft-edged circular hole over an anchor
 * view. The hole is centred on the anchor and sized from its larger side plus a padding. The
 * anchor's window position is converted into this view's coordinates on every draw.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MainGuideBgFrameLayout extends FrameLayout {

    private View anchorView;
    private Paint blurPaint;
    private int haloPadding;
    private int backgroundColor = 0xC8000000;

    public MainGuideBgFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainGuideBgFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        blurPaint = new Paint();
        blurPaint.setAntiAlias(true);
        blurPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        blurPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.INNER));
        // BlurMaskFilter is not applied under hardware acceleration, so a software layer is used.
        // Drawing into this layer also limits the CLEAR hole to this view's own pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // A FrameLayout skips onDraw by default; this turns it on.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int bgColor = backgroundColor == 0 ? 0xC8000000 : backgroundColor;
        canvas.drawColor(bgColor);

        if (anchorView != null) {
            int[] location = new int[2];
            anchorView.getLocationInWindow(location);
            int targetX = location[0];
            int targetY = location[1];
            location = new int[2];
            this.getLocationInWindow(location);
            targetX -= location[0];
            targetY -= location[1];

            int width = anchorView.getWidth();
            int height = anchorView.getHeight();

            // Example: a 100x60 anchor with a halo padding of 10 gives radius 100 / 2 + 10 = 60.
            canvas.drawCircle(
                    targetX + width / 2,
                    targetY + height / 2,
                    Math.max(width, height) / 2 + haloPadding,
                    blurPaint);
        }
    }

    public void setAnchorView(View view) {
        this.anchorView = view;
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setPadding(int padding) {
        this.haloPadding = padding;
    }
}
