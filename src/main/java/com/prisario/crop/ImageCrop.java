package com.prisario.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Starts the crop screen (UCropActivity) for a picked picture and reads its answer. The crop is
 * written to the output uri; the result intent carries it as getOutput reads it.
 * <p>
 * ImageCrop.of(source, output).withAspectRatio(w, h).withMaxResultSize(w, h)
 * .withOptions(options).start(activity, requestCode)
 */
public class ImageCrop {
    private static final String EXTRA_PREFIX = "com.prisario.crop.";
    public static final String EXTRA_INPUT_URI = EXTRA_PREFIX + "InputUri";
    public static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + "OutputUri";
    public static final String EXTRA_ASPECT_RATIO_X = EXTRA_PREFIX + "AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = EXTRA_PREFIX + "AspectRatioY";
    public static final String EXTRA_MAX_SIZE_X = EXTRA_PREFIX + "MaxSizeX";
    public static final String EXTRA_MAX_SIZE_Y = EXTRA_PREFIX + "MaxSizeY";
    public static final String EXTRA_MAX_BITMAP_SIZE = EXTRA_PREFIX + "MaxBitmapSize";

    private final Bundle extras = new Bundle();

    private ImageCrop(Uri source, Uri output) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, output);
    }

    public static ImageCrop of(Uri source, Uri output) {
        return new ImageCrop(source, output);
    }

    public static ImageCrop create(Uri source, Uri output) {
        return of(source, output);
    }

    /** The crop frame keeps the ratio x:y. */
    public ImageCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    /** The cropped picture is scaled down to fit width x height. */
    public ImageCrop withMaxResultSize(int width, int height) {
        extras.putInt(EXTRA_MAX_SIZE_X, width);
        extras.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public ImageCrop withOptions(Options options) {
        extras.putAll(options.extras);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, UCropActivity.class).putExtras(extras), requestCode);
    }

    /** The cropped picture's uri from the crop screen's answer, or null. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static class Options {
        private final Bundle extras = new Bundle();

        /** The picture is decoded no larger than this on its longer side, to save memory. */
        public void setMaxBitmapSize(int size) {
            extras.putInt(EXTRA_MAX_BITMAP_SIZE, size);
        }
    }
}
