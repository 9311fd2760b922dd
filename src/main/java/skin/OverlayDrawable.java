package skin;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import app.theme.DrawableWrapper;

/**
 * Draws a drawable with a flat colour laid over it, e.g. a translucent black that darkens a skin's
 * picture so white text stays readable. With no overlay colour set it draws the drawable alone.
 */
public class OverlayDrawable extends DrawableWrapper {
    private int overlayColor = Color.TRANSPARENT;

    public OverlayDrawable(Drawable drawable) {
        super(drawable);
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (Color.alpha(overlayColor) != 0) {
            final int saveCount = canvas.save();
            canvas.clipRect(getBounds());
            canvas.drawColor(overlayColor);
            canvas.restoreToCount(saveCount);
        }
    }
}
