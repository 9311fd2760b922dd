/*
 * Lays out a crop frame of the target aspect ratio, centred in the padded view, scales the picture
 * so it just covers that frame, and cuts the covered part of the bitmap out to the output uri.
 * fitImageToCropBounds runs once the picture is laid out, and again when the ratio changes; it
 * sets cropRect, minScale and maxScale. setImageToWrapCropBounds then uses those values to pull
 * the shared currentMatrix back into range, either at once or by an animation. cropAndSaveImage
 * first snaps the matrix into range and maps the frame back through the inverted matrix into
 * bitmap pixels. It then cuts, shrinks and writes on a background thread and reports to the
 * callback on the main thread.
 */
package com.prisario.crop.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import cropcallback.BitmapCropCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Keeps the picture covering a crop frame of the target aspect ratio, centred in the view, and
 * crops the part inside the frame to the output uri.
 */
public class CropImageView extends TransformImageView {

    /** Hears where the crop frame lies, in view pixels. */
    interface CropBoundsListener {
        /**
         * Receives the view's own cropRect field, not a copy, so its values change on the next
         * fit.
         */
        void onCropBoundsChanged(RectF cropRect);
    }

    /**
     * The frame in view pixels, inside the padding. It stays empty until the first fit, and while
     * it is empty setImageToWrapCropBounds does nothing.
     */
    protected final RectF cropRect = new RectF();
    /**
     * Posts crop results from the save thread back to the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CropBoundsListener cropBoundsListener;
    /** Zero: the ratio of the picture itself. */
    private float targetAspectRatio;
    /**
     * maxScale is minScale times this value; with the default 10, a picture fitted at scale 0.5
     * can be zoomed to 5.
     */
    private float maxScaleMultiplier = 10f;
    /**
     * The scale at which the picture just covers the frame; each fit sets it, and it is zero
     * before the first fit.
     */
    private float minScale;
    private float maxScale;
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;
    /**
     * In milliseconds; zero or less makes the wrap jump at once even when animation is asked for.
     */
    private long wrapAnimDuration = 500;
    /**
     * Only one wrap animation is kept; cancelAllAnimations stops it and drops it.
     */
    private ValueAnimator wrapAnimator;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setCropBoundsListener(CropBoundsListener listener) {
        this.cropBoundsListener = listener;
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        // Before layout the view has no size, so the fit waits for onImageLaidOut.
        if (isImageLaidOut()) {
            fitImageToCropBounds();
        }
    }

    /** The frame's width to height; before a ratio is set, the picture's own. */
    public float getTargetAspectRatio() {
        // Zero and negative ratios both fall back to the picture's own ratio.
        if (targetAspectRatio > 0) {
            return targetAspectRatio;
        }
        Bitmap bitmap = getViewBitmap();
        // A 400 by 300 bitmap gives 1.333; with no bitmap, or a bitmap of zero height, 0 is
        // returned.
        return bitmap == null || bitmap.getHeight() == 0 ? 0f : (float) bitmap.getWidth() / bitmap.getHeight();
    }

    public void setMaxScaleMultiplier(float maxScaleMultiplier) {
        this.maxScaleMultiplier = maxScaleMultiplier;
        // Uses the minScale of the last fit, so called before any fit it makes maxScale zero until
        // a fit recomputes it.
        maxScale = minScale * maxScaleMultiplier;
    }

    public void setImageToWrapCropBoundsAnimDuration(long duration) {
        this.wrapAnimDuration = duration;
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        this.maxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        this.maxResultImageSizeY = maxResultImageSizeY;
    }

    @Override
    protected void onImageLaidOut() {
        // The fit runs before the listener hears onLoadComplete, so the listener finds the picture
        // already placed.
        fitImageToCropBounds();
        super.onImageLaidOut();
    }

    /** Places the frame in the view and scales the picture to just cover it, centred. */
    private void fitImageToCropBounds() {
        Bitmap bitmap = getViewBitmap();
        if (bitmap == null) {
            return;
        }
        // The content area without padding; the frame is sized and centred in it.
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float ratio = getTargetAspectRatio();
        float frameWidth = width;
        // Fits by width first and falls back to height: in a 1000 by 800 area with ratio 1, a
        // height of 1000 is too tall, so the frame becomes 800 by 800.
        float frameHeight = width / ratio;
        if (frameHeight > height) {
            frameHeight = height;
            frameWidth = height * ratio;
        }
        // Centring: for that 800 by 800 frame, left is the left padding plus 100 and top is the
        // top padding plus 0.
        float left = getPaddingLeft() + (width - frameWidth) / 2;
        float top = getPaddingTop() + (height - frameHeight) / 2;
        cropRect.set(left, top, left + frameWidth, top + frameHeight);
        if (cropBoundsListener != null) {
            cropBoundsListener.onCropBoundsChanged(cropRect);
        }
        // The larger of the two ratios makes the picture cover the frame on both axes. A 1600 by
        // 1200 bitmap in an 800 by 800 frame gives max(0.5, 0.667) = 0.667, so the width overflows
        // and the height fits exactly.
        minScale = Math.max(frameWidth / bitmap.getWidth(), frameHeight / bitmap.getHeight());
        maxScale = minScale * maxScaleMultiplier;
        // setScale resets any earlier move or zoom; the translate then puts the scaled picture's
        // centre on the frame centre.
        currentMatrix.setScale(minScale, minScale);
        currentMatrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * minScale / 2,
                cropRect.centerY() - bitmap.getHeight() * minScale / 2);
        applyMatrix();
    }

    /** Brings the scale within its limits and moves the picture back over the whole frame. */
    public void setImageToWrapCropBounds(boolean animate) {
        Bitmap bitmap = getViewBitmap();
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        // Stops a running wrap so two animations don't both write currentMatrix.
        cancelAllAnimations();
        // Works on a copy, so currentMatrix changes only through the jump or the animation below.
        final Matrix target = new Matrix(currentMatrix);
        float scale = getCurrentScale();
        // Clamps the scale: with minScale 0.667 and maxScale 6.67, a pinch down to 0.5 is brought
        // back to 0.667, scaled about the frame centre.
        float wanted = Math.max(minScale, Math.min(maxScale, scale));
        if (wanted != scale) {
            target.postScale(wanted / scale, wanted / scale, cropRect.centerX(), cropRect.centerY());
        }
        // Maps the bitmap's bounds through the target matrix to find where its edges land in view
        // pixels.
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        target.mapRect(image);
        // Shifts by the gap on whichever side leaves the frame uncovered. If the image's left edge
        // is at 120 and the frame's left edge is at 100, dx is -20.
        float dx = image.left > cropRect.left ? cropRect.left - image.left
                : image.right < cropRect.right ? cropRect.right - image.right : 0;
        float dy = image.top > cropRect.top ? cropRect.top - image.top
                : image.bottom < cropRect.bottom ? cropRect.bottom - image.bottom : 0;
        target.postTranslate(dx, dy);
        // Without animation, the target is applied in one step.
        if (!animate || wrapAnimDuration <= 0) {
            currentMatrix.set(target);
            applyMatrix();
            return;
        }
        // The nine matrix values are blended linearly from start to target, one fraction per
        // frame; the three arrays are reused for every frame.
        final float[] from = new float[9];
        final float[] to = new float[9];
        final float[] now = new float[9];
        currentMatrix.getValues(from);
        target.getValues(to);
        wrapAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(wrapAnimDuration);
        wrapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                for (int i = 0; i < 9; i++) {
                    now[i] = from[i] + (to[i] - from[i]) * f;
                }
                currentMatrix.setValues(now);
                applyMatrix();
            }
        });
        wrapAnimator.start();
    }

    /**
     * Called on each touch-down and before each wrap, so a finger can grab the picture in the
     * middle of an animation.
     */
    public void cancelAllAnimations() {
        if (wrapAnimator != null) {
            wrapAnimator.cancel();
            wrapAnimator = null;
        }
    }

    /**
     * Crops the part of the picture inside the frame, shrinks it to the max result size keeping its
     * shape, and writes it to the output uri in the background.
     */
    public void cropAndSaveImage(final Bitmap.CompressFormat format, final int quality,
                                 final BitmapCropCallback callback) {
        final Bitmap bitmap = getViewBitmap();
        final Uri output = getOutputUri();
        // Fails synchronously, on the calling thread, when no picture is loaded or there is
        // nowhere to write.
        if (bitmap == null || output == null) {
            callback.onCropFailure(new IllegalStateException("No picture to crop"));
            return;
        }
        // Cancels any running wrap and jumps to the in-range position, so the frame lies on the
        // picture before it is measured.
        setImageToWrapCropBounds(false);
        Matrix inverse = new Matrix();
        // Inverting maps view pixels back to bitmap pixels: at scale 0.667, an 800-pixel-wide
        // frame covers about 1200 bitmap pixels.
        currentMatrix.invert(inverse);
        RectF area = new RectF(cropRect);
        inverse.mapRect(area);
        // Rounding can push an edge just past the bitmap. The clamps keep x and y from going
        // negative and keep width and height from running past the right or bottom edge.
        final int x = Math.max(0, Math.round(area.left));
        final int y = Math.max(0, Math.round(area.top));
        final int width = Math.min(bitmap.getWidth() - x, Math.round(area.width()));
        final int height = Math.min(bitmap.getHeight() - y, Math.round(area.height()));
        // x, y, width and height are fixed before the thread starts, so the thread never reads the
        // matrix, which touches may keep changing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, width, height);
                    // Shrinks only when both limits are above zero and a side exceeds its limit.
                    // The smaller ratio keeps the shape: a 1200 by 900 crop with limits of 600 by
                    // 600 scales by 0.5 to 600 by 450.
                    if (maxResultImageSizeX > 0 && maxResultImageSizeY > 0
                            && (width > maxResultImageSizeX || height > maxResultImageSizeY)) {
                        float scale = Math.min((float) maxResultImageSizeX / width, (float) maxResultImageSizeY / height);
                        cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                                Math.max(1, Math.round(height * scale)), true);
                    }
                    // file uris are opened as plain paths, and other schemes go through the
                    // content resolver; try-with-resources closes the stream even when compress
                    // fails.
                    try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                            : getContext().getContentResolver().openOutputStream(output)) {
                        if (!cropped.compress(format, quality, out)) {
                            throw new IOException("The cropped picture was not written");
                        }
                    }
                    // Reports the size after any shrinking, with x and y in the loaded bitmap's
                    // pixels.
                    final int outWidth = cropped.getWidth();
                    final int outHeight = cropped.getHeight();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onBitmapCropped(output, x, y, outWidth, outHeight);
                        }
                    });
                } catch (final Exception e) {
                    // Any exception on this thread reaches the callback on the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCropFailure(e);
                        }
                    });
                }
            }
        }, "crop-save").start();
    }
}
