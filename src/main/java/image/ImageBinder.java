package image;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lb.library.ActivityTracker;
import com.prisario.music.entity.Music;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

import app.art.ImageLoader;

/**
 * Small image jobs beside ImageLoader: putting drawables, resources and pictures into views, the
 * files that crops write to, and whether a screen is still there to load into.
 */
public final class ImageBinder {

    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");

    private ImageBinder() {
    }

    // ===== Whether to load =====

    /** True for a missing, finishing or destroyed activity, which Glide must not load into. */
    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean shouldSkipLoading(Activity activity) {
        return isDestroyed(activity);
    }

    /** True when the context belongs to an activity that is going away. */
    public static boolean isImageLoadDisabled(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && isDestroyed((Activity) context);
    }

    /** True when the view shows a loaded picture, not a placeholder shape or icon. */
    public static boolean hasImage(ImageView view) {
        return view != null && view.getDrawable() instanceof BitmapDrawable;
    }

    // ===== Models =====

    /** What Glide loads for the song's art: the chosen file, the embedded picture or the album art. */
    public static Object getImageModel(Music music) {
        ImageLoader.register(ActivityTracker.getInstance().getApplication());
        return ImageLoader.artworkOf(music);
    }

    /** An address of the song's art: its chosen artwork file, else its album's MediaStore art. */
    public static String getImageUrl(Music music) {
        if (!TextUtils.isEmpty(music.getCoverPath())) {
            return music.getCoverPath();
        }
        return ContentUris.withAppendedId(ALBUM_ART, music.getAlbumId()).toString();
    }

    // ===== Putting images into views =====

    public static void setDrawable(ImageView view, Drawable drawable) {
        if (!isImageLoadDisabled(view.getContext())) {
            Glide.with(view).clear(view);
        }
        view.setImageDrawable(drawable);
    }

    public static void bindDrawable(ImageView view, Drawable drawable) {
        setDrawable(view, drawable);
    }

    public static void setResource(ImageView view, int resId) {
        if (!isImageLoadDisabled(view.getContext())) {
            Glide.with(view).clear(view);
        }
        view.setImageResource(resId);
    }

    public static void bindResource(ImageView view, int resId) {
        setResource(view, resId);
    }

    public static void bindImage(ImageView view, int resId) {
        setResource(view, resId);
    }

    /**
     * Shows source (a Drawable, a drawable resource id, or a file path, asset address or URL),
     * cropped to fill, with placeholder while it loads or where it fails.
     */
    public static void load(ImageView view, Object source, int placeholder) {
        if (source instanceof Drawable) {
            setDrawable(view, (Drawable) source);
        } else if (source instanceof Integer) {
            setResource(view, (Integer) source);
        } else if (!isImageLoadDisabled(view.getContext())) {
            Glide.with(view).load(source == null ? null : source.toString())
                    .placeholder(placeholder).error(placeholder).centerCrop().into(view);
        }
    }

    /** A background picture from a Drawable, a resource id or a path. */
    public static void bindBackground(ImageView view, Object background) {
        load(view, background, 0);
    }

    /** The drawable resource blurred by radius pixels, filling the view. */
    public static void bindBlurBackground(ImageView view, int resId, int radius) {
        if (isImageLoadDisabled(view.getContext())) {
            return;
        }
        Glide.with(view).load(resId)
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new Blur(radius))))
                .into(view);
    }

    /** Blurs by shrinking the picture radius times and stretching it back with filtering. */
    private static final class Blur extends BitmapTransformation {
        private final int radius;

        Blur(int radius) {
            this.radius = Math.max(1, radius);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            Bitmap small = Bitmap.createScaledBitmap(toTransform, Math.max(1, width / radius),
                    Math.max(1, height / radius), true);
            return Bitmap.createScaledBitmap(small, width, height, true);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(("ImageBinder.Blur" + radius).getBytes(Key.CHARSET));
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Blur && ((Blur) o).radius == radius;
        }

        @Override
        public int hashCode() {
            return ("ImageBinder.Blur" + radius).hashCode();
        }
    }

    // ===== Files for crops =====

    /** A new empty file in the app's cache for an image, .png or .jpg. */
    public static File createTempFile(boolean png) {
        File dir = new File(ActivityTracker.getInstance().getApplication().getCacheDir(), "images");
        dir.mkdirs();
        try {
            return File.createTempFile("image_", png ? ".png" : ".jpg", dir);
        } catch (IOException e) {
            return new File(dir, "image_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        }
    }

    public static File getTempFile(boolean png) {
        return createTempFile(png);
    }

    public static File getCropOutputFile() {
        return createTempFile(false);
    }

    public static File getCropFile() {
        return createTempFile(false);
    }
}
