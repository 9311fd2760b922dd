/*
 * Clips a wrapped drawable to a rounded rectangle. The clip path is rebuilt whenever the bounds
 * change and applied around each draw.
 */
package app.theme;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class RoundedDrawable extends DrawableWrapper {

    private final Path clipPath;
    private final float radius;

    public RoundedDrawable(Drawable drawable, float radius) {
        super(drawable);
        this.radius = radius;
        clipPath = new Path();
    }

    @Override
    public void draw(Canvas canvas) {
        // The save and restore pair keeps the clip from affecting anything drawn on the canvas
        // afterwards.
        final int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The inner bounds are set first, then the path is rebuilt to match. The corner radii
        // passed in are twice radius, so a radius of 12 gives 24.
        super.onBoundsChange(bounds);
        clipPath.reset();
        clipPath.addRoundRect(
                bounds.left,
                bounds.top,
                bounds.right,
                bounds.bottom,
                radius * 2,
                radius * 2,
                Path.Direction.CW
        );
    }
}
