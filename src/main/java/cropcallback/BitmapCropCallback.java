package cropcallback;

import android.net.Uri;

/** Hears how a crop ends: the written picture with its place and size in the picture cropped, or the failure. */
public interface BitmapCropCallback {

    void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);
}
