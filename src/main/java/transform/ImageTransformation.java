package transform;

import android.graphics.Bitmap;

import image.ImageRequest;

/**
 * A change made to a loaded bitmap before it is shown, such as a blur. The key tells apart the
 * cached results of different transformations and settings.
 */
public abstract class ImageTransformation {

    public abstract String getKey();

    /** The base leaves the bitmap as it is; subclasses change the result of this. */
    public Bitmap transform(Bitmap source, ImageRequest request) {
        return source;
    }
}
