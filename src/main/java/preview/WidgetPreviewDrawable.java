package preview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Shows a widget preview picture at a fixed height, its width following the picture's shape,
 * centred in the bounds it is given.
 */
public class WidgetPreviewDrawable extends Drawable {
    private final Drawable drawable;
    private int size;

    public WidgetPreviewDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * The height in pixels; 0 keeps the picture's own size.
     */
    public void setSize(int size) {
        this.size = size;
        invalidateSelf();
    }

    private int getPictureWidth() {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (size <= 0 || w <= 0 || h <= 0) {
            return w;
        }
        return Math.round((float) w * size / h);
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable == null ? -1 : getPictureWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable == null ? -1 : (size > 0 ? size : drawable.getIntrinsicHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        Rect bounds = getBounds();
        int w = getIntrinsicWidth() > 0 ? Math.min(getIntrinsicWidth(), bounds.width()) : bounds.width();
        int h = getIntrinsicHeight() > 0 ? Math.min(getIntrinsicHeight(), bounds.height()) : bounds.height();
        if (getIntrinsicWidth() > 0 && getIntrinsicHeight() > 0) {
            float scale = Math.min((float) w / getIntrinsicWidth(), (float) h / getIntrinsicHeight());
            w = Math.round(getIntrinsicWidth() * scale);
            h = Math.round(getIntrinsicHeight() * scale);
        }
        int left = bounds.left + (bounds.width() - w) / 2;
        int top = bounds.top + (bounds.height() - h) / 2;
        drawable.setBounds(left, top, left + w, top + h);
        drawable.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
