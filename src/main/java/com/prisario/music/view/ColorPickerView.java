/*
 * Lets the user pick any colour by dragging. The current colour lives in the hsv array:
 * onSizeChanged lays out the square and the strip, onDraw paints both from hsv, and onTouchEvent
 * writes hsv from the touch point and reports the result. setColor loads hsv without notifying the
 * listener, so only touches call onColorSelected2. Until the first layout both rectangles are
 * empty, so nothing is drawn and every touch is declined.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A free colour picker: a square of saturation (across) and brightness (down) for the chosen hue,
 * and below it a strip of all hues. Touching either moves its marker and tells the listener the
 * colour.
 */
public class ColorPickerView extends View {

    public interface ColorChangeListener {
        void onColorSelected2(int color);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF svRect = new RectF();
    private final RectF hueRect = new RectF();
    /**
     * Hue is in degrees, and saturation and brightness are in 0..1. The view starts at full
     * saturation and brightness with hue 0.
     */
    private final float[] hsv = {0f, 1f, 1f};
    private final float density;
    private ColorChangeListener listener;
    /** 1 while dragging in the square, 2 in the hue strip. */
    private int tracking;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * density);
        markerPaint.setColor(Color.WHITE);
    }

    public void setOnColorChangedListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        // Only hue, saturation and value are kept, so any alpha in the given colour is dropped and
        // getColor returns an opaque colour.
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    private int getColor() {
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float gap = 16 * density;
        float hueHeight = 24 * density;
        float left = getPaddingLeft();
        float right = w - getPaddingRight();
        float bottom = h - getPaddingBottom();
        hueRect.set(left, bottom - hueHeight, right, bottom);
        // The strip takes the bottom 24 dp, and the square fills the rest above it less a 16 dp
        // gap. The square's bottom is never above its top, so on a short view it collapses to zero
        // height instead of going negative.
        svRect.set(left, getPaddingTop(), right, Math.max(getPaddingTop(), hueRect.top - gap));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing when the square has no area, which also avoids building gradients of zero
        // length.
        if (svRect.width() <= 0 || svRect.height() <= 0) {
            return;
        }
        int hueColor = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        Shader saturation = new LinearGradient(svRect.left, 0, svRect.right, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP);
        Shader value = new LinearGradient(0, svRect.top, 0, svRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        // Multiplying white-to-hue across by white-to-black down gives the hue at each saturation,
        // darkened by the brightness. The top right corner is the pure hue and the whole bottom
        // edge is black.
        paint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(svRect, paint);

        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
        }
        // Hues step by 60 degrees; for i = 6, 360 % 360 gives 0. The last stop matches the first,
        // so both ends of the strip show the same colour.
        hues[6] = hues[0];
        paint.setShader(new LinearGradient(hueRect.left, 0, hueRect.right, 0, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);
        paint.setShader(null);

        float radius = 8 * density;
        // The marker inverts the touch mapping. For example, saturation 0.5 and value 1 put the
        // ring at the middle of the square's top edge.
        canvas.drawCircle(svRect.left + hsv[1] * svRect.width(), svRect.top + (1f - hsv[2]) * svRect.height(), radius, markerPaint);
        float hueX = hueRect.left + hsv[0] / 360f * hueRect.width();
        canvas.drawRect(hueX - 2 * density, hueRect.top, hueX + 2 * density, hueRect.bottom, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A drag stays with the area it began in, even if the finger later leaves it. A
                // touch outside both areas is declined so that other views can have it.
                tracking = svRect.contains(x, y) ? 1 : (hueRect.contains(x, y) ? 2 : 0);
                if (tracking == 0) {
                    return false;
                }
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the touch point picks at once
            case MotionEvent.ACTION_MOVE:
                if (tracking == 1) {
                    hsv[1] = clamp((x - svRect.left) / svRect.width());
                    hsv[2] = 1f - clamp((y - svRect.top) / svRect.height());
                } else if (tracking == 2) {
                    // The hue is scaled to 359.9, so it stays below a full turn. A touch at the
                    // middle of the strip gives 179.95.
                    hsv[0] = clamp((x - hueRect.left) / hueRect.width()) * 359.9f;
                }
                invalidate();
                if (listener != null) {
                    listener.onColorSelected2(getColor());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = 0;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
