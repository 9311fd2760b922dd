/*
 * Fades the edges of each child to transparent. It draws every child into its own offscreen layer,
 * then erases gradient bands over it with a DST_OUT paint. The edge bit mask and the fade length
 * are read from styled attributes at construction. onSizeChanged caches the size and rebuilds the
 * shader, which drawChild reuses for every band. A mask of 0 fades all four edges.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.styles.StyleableIds;

import util.DensityUtils;

public class EdgeTransparentView extends FrameLayout {

    private Paint edgePaint;
    private float fadeSize;


    /**
     * Bit 1 erases the top band and bit 2 the bottom band, drawn after a 180° turn. Bit 4 erases
     * the left band and bit 8 the right band, as drawChild applies them.
     */
    private int edgeFlagStart = 1;
    private int edgeFlagEnd = 1 << 1;
    private int edgeFlagTop = 1 << 2;
    private int edgeFlagBottom = 1 << 3;
    private int edgeMask;

    /**
     * The gradient is opaque at the edge and clear at fadeSize. Under DST_OUT this removes the
     * child completely at the edge and leaves it untouched past the band.
     */
    private int[] gradientColors = new int[]{0xFFFFFFFF, 0x00000000};
    private float[] gradientPositions = new float[]{0.0f, 1.0f};

    private int viewWidth;
    private int viewHeight;

    public EdgeTransparentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EdgeTransparentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgePaint.setStyle(Paint.Style.FILL);
        edgePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.attrIds64);
        edgeMask = typedArray.getInt(0, 0);
        // Defaults to 20dp. An attribute value of 0 is replaced by the view height in
        // updateGradient.
        fadeSize = typedArray.getDimension(1, DensityUtils.dp2px(getContext(), 20.0f));
        typedArray.recycle();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
        updateGradient();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void updateGradient() {
        if (fadeSize == 0) fadeSize = viewHeight;
        // The gradient runs vertically in local coordinates from 0 to fadeSize. Every band is
        // drawn as a top band on a rotated canvas, so this one shader serves all four edges.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, fadeSize, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
        edgePaint.setShader(linearGradient);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // A separate layer per child makes DST_OUT erase only that child's pixels, not the
        // background or siblings. The final restoreToCount composites the layer back.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        boolean more = super.drawChild(canvas, child, drawingTime);
        if (edgeMask == 0 || (edgeMask & edgeFlagStart) != 0) {
            canvas.drawRect(0, 0, viewWidth, fadeSize, edgePaint);
        }
        if (edgeMask == 0 || (edgeMask & edgeFlagEnd) != 0) {
            int endCount = canvas.save();
            canvas.rotate(180f, (float) viewWidth / 2, (float) viewHeight / 2);
            canvas.drawRect(0, 0, viewWidth, fadeSize, edgePaint);
            canvas.restoreToCount(endCount);
        }
        // Side bands are drawn after a 90° or 270° turn about the centre, which swaps width and
        // height. Shifting by half the difference lines the band up with the side edge. Example: a
        // 400x800 view gives offset 200, and the rect from -200 to 600 spans 800 pixels, the full
        // view height, along the left or right edge.
        float offset = (viewHeight - viewWidth) / 2f;
        if (edgeMask == 0 || (edgeMask & edgeFlagTop) != 0) {
            int topCount = canvas.save();
            canvas.rotate(270, (float) viewWidth / 2, (float) viewHeight / 2);
            canvas.translate(0, offset);
            canvas.drawRect(0 - offset, 0, viewWidth + offset, fadeSize, edgePaint);
            canvas.restoreToCount(topCount);
        }
        if (edgeMask == 0 || (edgeMask & edgeFlagBottom) != 0) {
            int bottomCount = canvas.save();
            canvas.rotate(90f, (float) viewWidth / 2, (float) viewHeight / 2);
            canvas.translate(0, offset);
            canvas.drawRect(0 - offset, 0, viewWidth + offset, fadeSize, edgePaint);
            canvas.restoreToCount(bottomCount);
        }
        canvas.restoreToCount(saveCount);
        return more;
    }

}
