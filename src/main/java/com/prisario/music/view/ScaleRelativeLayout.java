/*
 * Lays its children out as if they filled the screen and draws them shrunk into its own bounds.
 * onMeasure measures the children at the display size and works out the scale from its own size,
 * and onLayout places them in a screen-sized box. dispatchDraw applies the scale that onMeasure
 * left in the field, so drawing relies on a measure having run first.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Shows its content as a miniature of the whole screen: the children are laid out at the screen's
 * size and drawn scaled down (keeping the screen's proportions) to fit this layout, centred
 * across. With setInterceptTouchEvent(true) the miniature takes no touches.
 */
public class ScaleRelativeLayout extends RelativeLayout {
    private boolean interceptTouchEvent;
    private float scale = 1f;

    public ScaleRelativeLayout(Context context) {
        super(context);
    }

    public ScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouchEvent(boolean intercept) {
        this.interceptTouchEvent = intercept;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int fullWidth = metrics.widthPixels;
        int fullHeight = metrics.heightPixels;
        super.onMeasure(MeasureSpec.makeMeasureSpec(fullWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(fullHeight, MeasureSpec.EXACTLY));
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = fullWidth;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = fullHeight;
        }
        // Capped at 1 so the content never grows. Example: a 1080x1920 screen in a 540x640 layout
        // gives min(0.5, 0.333) = 0.333.
        scale = Math.min(1f, Math.min((float) width / fullWidth, (float) height / fullHeight));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Ignores the given bounds so the children keep the screen-sized positions they were
        // measured for.
        super.onLayout(changed, 0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int saveCount = canvas.save();
        float contentWidth = getResources().getDisplayMetrics().widthPixels * scale;
        // Centres across only; the top stays at 0. In the example the content is 360 wide, so it
        // shifts right by (540 - 360) / 2 = 90.
        canvas.translate((getWidth() - contentWidth) / 2f, 0);
        canvas.scale(scale, scale);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When true, every touch stops here and is consumed, so no child sees it.
        return interceptTouchEvent || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return interceptTouchEvent || super.onTouchEvent(event);
    }
}
