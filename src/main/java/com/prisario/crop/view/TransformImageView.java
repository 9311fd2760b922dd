/*
 * Loads a picture from a uri on a background thread, decoded at a power-of-two reduction so its
 * longer side is at most the max bitmap size. It shows the picture with the matrix scale type, so
 * currentMatrix alone decides where the picture sits. Setting a drawable clears the laid-out flag
 * and requests layout; the next layout with a size then calls onImageLaidOut, which subclasses use
 * to place the picture before the listener hears onLoadComplete. Moves and zooms change
 * currentMatrix and push a copy of it to the view through applyMatrix.
 */
package com.prisario.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image view that loads a picture from a uri, shrunk to at most the max bitmap size on its longer
 * side, and moves and scales it by a matrix.
 */
public class TransformImageView extends ImageView {

    /**
     * onLoadComplete comes after layout, not right after decoding; load and scale calls arrive on
     * the main thread.
     */
    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onScale(float currentScale);

        void onRotate(float currentAngle);
    }

    /**
     * The picture's placement; subclasses change it and then call applyMatrix to show it.
     */
    protected final Matrix currentMatrix = new Matrix();
    /**
     * A scratch array for getCurrentScale, so reading the scale allocates nothing.
     */
    private final float[] matrixValues = new float[9];
    private final Handler handler = new Handler(Looper.getMainLooper());
    protected TransformImageListener transformListener;
    /**
     * Zero until it is set; getMaxBitmapSize then falls back to the screen size.
     */
    private int maxBitmapSize;
    private Uri outputUri;
    /**
     * True once onImageLaidOut has run for the current drawable.
     */
    private boolean laidOut;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the matrix scale type, the image view would not follow setImageMatrix.
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        this.transformListener = listener;
    }

    /** Zero or less: the longer side of the screen. */
    public void setMaxBitmapSize(int maxBitmapSize) {
        this.maxBitmapSize = maxBitmapSize;
    }

    public int getMaxBitmapSize() {
        if (maxBitmapSize <= 0) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // A 1080 by 2340 screen gives 2340.
            return Math.max(metrics.widthPixels, metrics.heightPixels);
        }
        return maxBitmapSize;
    }

    public Uri getOutputUri() {
        return outputUri;
    }

    /** Loads the picture in the background; the listener hears when it is shown or has failed. */
    public void setImageUri(final Uri inputUri, Uri outputUri) throws Exception {
        // Stored now, before loading finishes, so the crop can write to it later.
        this.outputUri = outputUri;
        final int maxSize = getMaxBitmapSize();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    bitmap = decode(inputUri, maxSize);
                    // A null decode, such as for a file that is not an image, becomes an
                    // IOException, so the listener always gets an error object.
                    if (bitmap == null) {
                        error = new IOException("Cannot decode " + inputUri);
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = bitmap;
                final Exception failure = error;
                // The view is touched only on the main thread; with no listener set, a failure
                // goes unreported.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            setImageBitmap(result);
                        } else if (transformListener != null) {
                            transformListener.onLoadFailure(failure);
                        }
                    }
                });
            }
        }, "crop-load").start();
    }

    private Bitmap decode(Uri uri, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        // Doubles the sample until the longer side fits: a 4000-pixel side with a max of 1080 goes
        // 4000, 2000, 1000, which gives sample 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
            sample *= 2;
        }
        // Fresh options turn inJustDecodeBounds off, and the stream is opened again because the
        // first one has already been read.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture must be placed again, so the flag is cleared and a layout is requested.
        laidOut = false;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on the first layout with a size after a new drawable, and again whenever the bounds
        // change.
        if (getDrawable() != null && (changed || !laidOut) && getWidth() > 0 && getHeight() > 0) {
            laidOut = true;
            onImageLaidOut();
        }
    }

    /** The picture is shown and the view has its size. */
    protected void onImageLaidOut() {
        if (transformListener != null) {
            transformListener.onLoadComplete();
        }
    }

    protected boolean isImageLaidOut() {
        return laidOut;
    }

    public Bitmap getViewBitmap() {
        Drawable drawable = getDrawable();
        // Null for any drawable that is not a BitmapDrawable; callers here treat that as no
        // picture.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    public float getCurrentScale() {
        currentMatrix.getValues(matrixValues);
        // The length of the scaled x axis, which equals the scale factor even when the matrix
        // holds a rotation; with no rotation it is just the x scale.
        return (float) Math.hypot(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSKEW_Y]);
    }

    public void postScale(float deltaScale, float px, float py) {
        // A zero factor is skipped because it would collapse the matrix and make it impossible to
        // invert.
        if (deltaScale != 0) {
            currentMatrix.postScale(deltaScale, deltaScale, px, py);
            applyMatrix();
            if (transformListener != null) {
                transformListener.onScale(getCurrentScale());
            }
        }
    }

    public void postTranslate(float deltaX, float deltaY) {
        if (deltaX != 0 || deltaY != 0) {
            currentMatrix.postTranslate(deltaX, deltaY);
            applyMatrix();
        }
    }

    protected void applyMatrix() {
        // A new Matrix copy is handed over each time, so the view is never given currentMatrix
        // itself.
        setImageMatrix(new Matrix(currentMatrix));
    }
}
