/*
 * Loads an image from a cached download, the app assets or a local file, scales it to a size
 * derived from the screen, and blurs it through BlurTransformation. loadBlurred picks the size and
 * the source scheme, then hands an ImageRequest to ImageLoader, which runs the transformation. The
 * transformation tries RenderScriptBlur for small radii and falls back to FastBlur.
 */
package app.theme;

import android.app.Application;
import android.graphics.Bitmap;
import android.renderscript.RSRuntimeException;

import app.art.FastBlur;
import app.art.RenderScriptBlur;

import cache.FileCache;

import com.lb.library.ActivityTracker;

import app.art.ImageLoader;
import image.ImageRequest;

import transform.ImageTransformation;

import util.DebugFlags;
import util.ScreenUtils;

public abstract class BitmapUtils {

    /**
     * Returns null instead of throwing: any exception is caught and logged, including the one a
     * null url causes.
     */
    public static Bitmap loadBlurred(final String url, int blurLevel) {
        Bitmap bitmap = null;
        try {
            Application app = ActivityTracker.getInstance().getApplication();
            int width = ScreenUtils.getScreenWidth(app);
            int height = ScreenUtils.getScreenHeight(app);
            // With a positive level the target shrinks as the level grows. It is never below 80
            // pixels wide, is rounded down to a multiple of 40, and its height keeps the screen's
            // aspect ratio. Example, a 1080x1920 screen at level 10: 1080 - 216 = 864, rounded
            // down to 840, and the height is 840/1080*1920 = 1493.
            if (blurLevel > 0) {
                float screenWidth = width;
                width = (int) Math.max(80, width - width * blurLevel / 50f);
                int sample = 40;
                width = width / sample * sample;
                height = (int) (width / screenWidth * height);
            }
            ImageRequest request = new ImageRequest();
            request.config = Bitmap.Config.ARGB_8888;
            request.width = width;
            request.height = height;
            // URLs starting with "http" are read from the local file cache path for that URL, not
            // fetched. Paths starting with "skin" are read from assets.
            if (url.startsWith("http")) {
                request.scheme = "file";
                request.path = FileCache.getFilePath(url);
            } else if (url.startsWith("skin")) {
                request.scheme = "assets";
                request.path = url;
            } else {
                request.scheme = "file";
                request.path = url;
            }
            request.transformation = new BlurTransformation(blurLevel);
            bitmap = ImageLoader.loadBitmap(app, request, null, true);
        } catch (Exception e) {
            DebugFlags.logError("BitmapUtils", e);
        }
        return bitmap;
    }

    public static class BlurTransformation extends ImageTransformation {

        private final int radius;

        public BlurTransformation(int i) {
            this.radius = i;
        }

        @Override
        public String getKey() {
            // The key includes the radius, so transformations with different radii give different
            // keys.
            return "BlurTransformation.com.prisario.music.model.image" + radius;
        }

        @Override
        public Bitmap transform(Bitmap source, ImageRequest imageRequest) {
            Bitmap bitmap = super.transform(source, imageRequest);
            if (bitmap != null && !bitmap.isRecycled()) {
                // A radius of zero or below returns the base result without blurring it.
                if (radius <= 0) {
                    return bitmap;
                }
                // The config defaults to ARGB_8888 when the bitmap reports none, and only the
                // FastBlur path uses it.
                Bitmap.Config config = bitmap.getConfig();
                if (config == null) {
                    config = Bitmap.Config.ARGB_8888;
                }
                Bitmap dst = null;
                // RenderScript is tried only for radii under 25. A RenderScript failure or a null
                // result falls through to FastBlur, which also handles every larger radius.
                if (radius < 25) {
                    try {
                        dst = RenderScriptBlur.blur(ActivityTracker.getInstance().getApplication(), bitmap, radius);
                    } catch (RSRuntimeException e) {
                        if (DebugFlags.DEBUG) {
                            e.printStackTrace();
                        }
                    }
                }
                if (dst == null) {
                    dst = FastBlur.blur(bitmap, radius, false, config);
                }
                return dst;
            }
            return null;
        }
    }
}
