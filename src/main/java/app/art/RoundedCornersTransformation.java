/*
 * Glide transformation that first center-crops the image to the requested size through CenterCrop.
 * It then repaints the result inside a rounded rectangle of the given radius on an ARGB_8888
 * bitmap. The cache key, disk digest, equals and hashCode all derive from the class name plus
 * radius, so instances with an equal radius share cached results.
 */
package app.art;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends CenterCrop {

    private int radius;

    public RoundedCornersTransformation(Context context, int radius) {
        this.radius = radius;
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap bitmap) {
        // A null bitmap or a radius of zero or less skips rounding and returns the cropped bitmap
        // unchanged.
        if (bitmap == null || radius <= 0) {
            return bitmap;
        }
        Bitmap roundCornersBitmap = pool.get(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        if (roundCornersBitmap == null) {
            roundCornersBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(roundCornersBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The CLAMP shader fills the round-rect shape with source pixels, so only the four corners
        // outside that shape are left unpainted.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return roundCornersBitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Uses the same string as getCacheKey; for example, radius 8 gives the full class name
        // followed by "8".
        messageDigest.update(getCacheKey().getBytes(Key.CHARSET));
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first means the corners are rounded at the output size, not at the source size.
        Bitmap bitmap = super.transform(pool, toTransform, outWidth, outHeight);
        return roundCorners(pool, bitmap);
    }

    public String getCacheKey() {
        return getClass().getName() + radius;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation
                && ((RoundedCornersTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return getCacheKey().hashCode();
    }

}
