/*
 * Draws a dim layer over the picture with a hole at the crop frame, then optional grid lines and
 * the frame outline. The frame rect comes in through setCropViewRect, and each setter stores its
 * value and invalidates so the next onDraw uses it. Nothing is drawn until a non-empty frame has
 * been set.
 */
package com.prisario.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the crop image view: dims what lies outside the crop frame (or outside the circle in
 * it), and draws the frame and its grid. The frame follows the crop image view's crop bounds.
 */
public class OverlayView extends View {

    /**
     * A copy of the crop image view's frame, in the same pixel space because both views fill the
     * same parent.
     */
    private final RectF cropRect = new RectF();
    /**
     * Reused on every draw and reset first.
     */
    private final Path dimPath = new Path();
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean circleDimmedLayer;
    private boolean showCropFrame = true;
    private boolean showCropGrid;
    /**
     * Counts of inner lines, not of cells: 2 row lines split the frame into thirds.
     */
    private int cropGridRowCount = 2;
    private int cropGridColumnCount = 2;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x80000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xFFFFFFFF);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(0x80FFFFFF);
    }

    /**
     * Resizing the frame by touch is not offered (no crop asks for it): the frame keeps the target
     * ratio and follows the picture's crop bounds, and touches go through to the picture.
     */
    public void setFreestyleCropEnabled(boolean freestyleCropEnabled) {
    }

    public void setDimmedColor(int color) {
        dimPaint.setColor(color);
        invalidate();
    }

    public void setCircleDimmedLayer(boolean circleDimmedLayer) {
        this.circleDimmedLayer = circleDimmedLayer;
        invalidate();
    }

    public void setShowCropFrame(boolean showCropFrame) {
        this.showCropFrame = showCropFrame;
        invalidate();
    }

    public void setCropFrameColor(int color) {
        framePaint.setColor(color);
        invalidate();
    }

    public void setCropFrameStrokeWidth(int width) {
        framePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setShowCropGrid(boolean showCropGrid) {
        this.showCropGrid = showCropGrid;
        invalidate();
    }

    public void setCropGridRowCount(int count) {
        this.cropGridRowCount = count;
        invalidate();
    }

    public void setCropGridColumnCount(int count) {
        this.cropGridColumnCount = count;
        invalidate();
    }

    public void setCropGridColor(int color) {
        gridPaint.setColor(color);
        invalidate();
    }

    public void setCropGridStrokeWidth(int width) {
        gridPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * Fed by the crop bounds listener that UCropView sets up.
     */
    void setCropViewRect(RectF rect) {
        cropRect.set(rect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Empty until the first fit, so nothing is drawn before then, not even the dim layer.
        if (cropRect.isEmpty()) {
            return;
        }
        dimPath.reset();
        // With the even-odd fill, the area inside both the whole-view rect and the hole is left
        // clear, so only the outside is dimmed.
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (circleDimmedLayer) {
            // The circle fits the shorter side, so on a non-square frame the ends of the longer
            // side and the corners stay dimmed.
            dimPath.addCircle(cropRect.centerX(), cropRect.centerY(),
                    Math.min(cropRect.width(), cropRect.height()) / 2, Path.Direction.CW);
        } else {
            dimPath.addRect(cropRect, Path.Direction.CW);
        }
        canvas.drawPath(dimPath, dimPaint);
        if (showCropGrid) {
            for (int i = 1; i < cropGridRowCount + 1; i++) {
                // The lines are evenly spaced: with 2 rows they sit at one third and two thirds of
                // the height.
                float y = cropRect.top + cropRect.height() * i / (cropGridRowCount + 1);
                canvas.drawLine(cropRect.left, y, cropRect.right, y, gridPaint);
            }
            for (int i = 1; i < cropGridColumnCount + 1; i++) {
                float x = cropRect.left + cropRect.width() * i / (cropGridColumnCount + 1);
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, gridPaint);
            }
        }
        // Drawn last, so the outline lies over the ends of the grid lines.
        if (showCropFrame) {
            canvas.drawRect(cropRect, framePaint);
        }
    }
}
