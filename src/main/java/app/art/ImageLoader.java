/*
 * Shows cover art, drawables, path strings and ImageRequest objects in ImageViews through Glide.
 * The many public entry points lead into loadMusicInto, loadSetInto, showResource or display. Song
 * and set loads build an Artwork model, and loadArtwork hands it to Glide with a placeholder and
 * either rounded corners or a centre crop. register must run before the first Artwork load so that
 * Glide sends that model through ArtworkLoaderFactory, whose ArtworkFetcher opens the first art
 * source it finds. Each load into an ImageView first checks that the hosting activity is not
 * finishing or destroyed, and does nothing if it is.
 */
package app.art;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import image.ImageRequest;

/**
 * Loads covers with Glide. A song's art is its chosen artwork file, else the picture embedded in
 * the audio file, else the MediaStore album art of its album; a set's art is its chosen artwork
 * file, else its album's MediaStore art. Where there is none the placeholder shows.
 * <p>
 * The int after a song or a set is either a drawable to show where there is no art, or, for a
 * small number, the corner radius in dp (0 for square corners) with the default cover.
 */
public final class ImageLoader {

    /**
     * Base address for MediaStore album art; open() appends the album id, so album 42 reads from
     * this address with "/42" added.
     */
    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");
    /**
     * Static, so the loader is prepended at most once per process even though register is called
     * before every artwork load.
     */
    private static boolean registered;

    private ImageLoader() {
    }

    // ===== Songs =====

    public static void load(ImageView view, Music music) {
        // With the default cover and radius 0, the cover is centre-cropped with square corners.
        loadMusicInto(view, music, AlbumCoverRes.getMusicDefault(), 0);
    }

    /**
     * isResource splits the int: 8 gives an 8 dp radius with the default cover, while an id such
     * as 0x7f080012 gives that placeholder with square corners.
     */
    public static void load(ImageView view, Music music, int placeholderOrRadius) {
        loadMusicInto(view, music, placeholderOrRadius);
    }

    /**
     * These aliases, and those down to display, take the same path as load with the same
     * arguments.
     */
    public static void loadMusic(ImageView view, Music music) {
        load(view, music);
    }

    public static void loadMusic(ImageView view, Music music, int placeholderOrRadius) {
        loadMusicInto(view, music, placeholderOrRadius);
    }

    public static void loadMusicImage(ImageView view, Music music) {
        load(view, music);
    }

    public static void loadMusicImage(ImageView view, Music music, int placeholderOrRadius) {
        loadMusicInto(view, music, placeholderOrRadius);
    }

    public static void loadMusicCover(ImageView view, Music music) {
        load(view, music);
    }

    public static void loadMusicCover(ImageView view, Music music, int placeholderOrRadius) {
        loadMusicInto(view, music, placeholderOrRadius);
    }

    public static void loadMusicArt(ImageView view, Music music) {
        load(view, music);
    }

    public static void loadCover(ImageView view, Music music, int placeholderOrRadius) {
        loadMusicInto(view, music, placeholderOrRadius);
    }

    public static void display(ImageView view, Music music, int placeholderOrRadius) {
        loadMusicInto(view, music, placeholderOrRadius);
    }

    /** The song's art filling the view, as the lock screen's background. */
    public static void loadMusicBackground(ImageView view, Music music, int placeholder) {
        // The int still goes through isResource, so a small value here is taken as a corner
        // radius, not a placeholder.
        loadMusicInto(view, music, placeholder);
    }

    // ===== Sets =====

    public static void load(ImageView view, MusicSet set, int placeholderOrRadius) {
        // Unless the int is a resource id, the placeholder is the per-set cover from
        // AlbumCoverRes.forSetId.
        loadSetInto(view, set, placeholderOrRadius);
    }

    public static void display(ImageView view, MusicSet set, int placeholderOrRadius) {
        loadSetInto(view, set, placeholderOrRadius);
    }

    public static void loadMusicSetImage(ImageView view, MusicSet set, int placeholder) {
        loadSetInto(view, set, placeholder);
    }

    public static void loadSetImage(ImageView view, MusicSet set, int placeholder) {
        loadSetInto(view, set, placeholder);
    }

    public static void loadSetIcon(ImageView view, MusicSet set, int placeholder) {
        loadSetInto(view, set, placeholder);
    }

    public static void loadImage(ImageView view, MusicSet set, int placeholder) {
        loadSetInto(view, set, placeholder);
    }

    public static void loadGridImage(ImageView view, MusicSet set, int placeholder) {
        loadSetInto(view, set, placeholder);
    }

    public static void loadWithDefault(ImageView view, MusicSet set, int placeholder) {
        loadSetInto(view, set, placeholder);
    }

    public static void showMusicSetCover(ImageView view, MusicSet set, int placeholder) {
        loadSetInto(view, set, placeholder);
    }

    public static void showAlbumCover(ImageView view, MusicSet set, int placeholder) {
        loadSetInto(view, set, placeholder);
    }

    /**
     * Loads the set's art as a square bitmap of size pixels into target; a set without art makes
     * the target's load fail.
     */
    public static void loadShortcutIcon(Context context, AlbumArtTarget target, MusicSet set, int size) {
        // register comes first because only the prepended loader can read the Artwork model;
        // override with centerCrop gives a size-by-size square.
        register(context);
        Glide.with(context).asBitmap().load(artworkOf(set)).centerCrop().override(size, size).into(target);
    }

    // ===== Drawables =====

    public static void loadImage(ImageView view, int resId) {
        showResource(view, resId);
    }

    public static void loadResource(ImageView view, int resId) {
        showResource(view, resId);
    }

    public static void loadDrawable(ImageView view, int resId) {
        showResource(view, resId);
    }

    public static void loadIcon(ImageView view, int resId) {
        showResource(view, resId);
    }

    public static void loadCover(ImageView view, int resId) {
        showResource(view, resId);
    }

    public static void loadSet(ImageView view, int resId) {
        showResource(view, resId);
    }

    public static void display(ImageView view, int resId) {
        showResource(view, resId);
    }

    public static void setCoverRes(ImageView view, int resId) {
        showResource(view, resId);
    }

    /** An image file, an http address or a content: address, with placeholder where it fails. */
    public static void loadImage(ImageView view, String path, int placeholder) {
        // Glide refuses to start a load for a destroyed activity, so such views are skipped.
        if (isActivityGone(view)) {
            return;
        }
        // The placeholder shows while loading and again if the path cannot be loaded.
        Glide.with(view).load(path).placeholder(placeholder).error(placeholder).centerCrop().into(view);
    }

    // ===== Requests =====

    public static void load(ImageView view, ImageRequest request) {
        display(view, request);
    }

    public static void display(ImageView view, ImageRequest request) {
        if (isActivityGone(view)) {
            return;
        }
        Glide.with(view).load(request.getModel()).apply(optionsOf(request)).into(view);
    }

    /**
     * Loads the request's bitmap and waits for it; call off the main thread. Gives null where it
     * fails.
     */
    public static Bitmap loadBitmap(Context context, ImageRequest request, RequestListener<Bitmap> listener,
                                    boolean skipMemoryCache) {
        RequestOptions options = optionsOf(request).skipMemoryCache(skipMemoryCache);
        // A width or height of 0 or below asks for the decoded image's original size.
        int width = request.width > 0 ? request.width : Target.SIZE_ORIGINAL;
        int height = request.height > 0 ? request.height : Target.SIZE_ORIGINAL;
        try {
            // On the main thread the method runs itself again on a new thread and blocks on the
            // task; that nested call is off the main thread, so it takes the Glide path below.
            if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
                // Glide waits for a bitmap only off the main thread.
                java.util.concurrent.FutureTask<Bitmap> task = new java.util.concurrent.FutureTask<>(
                        () -> loadBitmap(context, request, listener, skipMemoryCache));
                new Thread(task).start();
                return task.get();
            }
            return Glide.with(context.getApplicationContext()).asBitmap().load(request.getModel())
                    .apply(options).listener(listener).submit(width, height).get();
        } catch (Exception e) {
            // Any failure, including interruption or a failed load inside get, gives null.
            return null;
        }
    }

    /**
     * Starts from request.options, so the placeholder, format and transform set after it replace
     * any matching settings it carries.
     */
    private static RequestOptions optionsOf(final ImageRequest request) {
        RequestOptions options = new RequestOptions();
        if (request.options != null) {
            options = options.apply(request.options);
        }
        // A placeholder of 0 means none; otherwise it is also used as the error drawable.
        if (request.placeholder != 0) {
            options = options.placeholder(request.placeholder).error(request.placeholder);
        }
        // RGB_565 asks Glide for 565 decoding, any other non-null config asks for ARGB_8888, and
        // null keeps Glide's default.
        if (request.config == Bitmap.Config.RGB_565) {
            options = options.format(DecodeFormat.PREFER_RGB_565);
        } else if (request.config != null) {
            options = options.format(DecodeFormat.PREFER_ARGB_8888);
        }
        if (request.transformation != null) {
            options = options.transform(new BitmapTransformation() {
                @Override
                protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                    // If the request's transformation returns null, the bitmap passes through
                    // unchanged.
                    Bitmap result = request.transformation.transform(toTransform, request);
                    return result != null ? result : toTransform;
                }

                @Override
                public void updateDiskCacheKey(MessageDigest messageDigest) {
                    // The transformation's key goes into the disk cache key, so results with
                    // different keys are cached apart.
                    messageDigest.update(request.transformation.getKey().getBytes(Key.CHARSET));
                }

                @Override
                public boolean equals(Object o) {
                    // Equal only to this same instance; hashCode follows the transformation's key.
                    return o == this;
                }

                @Override
                public int hashCode() {
                    return request.transformation.getKey().hashCode();
                }
            });
        }
        return options;
    }

    // ===== Glide models =====

    /** What Glide loads for a song's art. */
    public static Object artworkOf(Music music) {
        // lastModified is part of the key, so a changed audio file gets a new cache entry instead
        // of the old picture.
        return new Artwork(music.getCoverPath(), music.getPath(), music.getAlbumId(), music.getLastModified());
    }

    /** What Glide loads for a set's art. */
    public static Object artworkOf(MusicSet set) {
        // A set has no audio path and modified 0, so only its chosen file and its album art are
        // tried.
        return new Artwork(set.getCoverPath(), null, set.getAlbumId(), 0);
    }

    private static void loadMusicInto(ImageView view, Music music, int placeholderOrRadius) {
        if (isResource(placeholderOrRadius)) {
            loadMusicInto(view, music, placeholderOrRadius, 0);
        } else {
            loadMusicInto(view, music, AlbumCoverRes.getMusicDefault(), placeholderOrRadius);
        }
    }

    /**
     * A null song shows the placeholder through showResource, which also clears any load still
     * running for the view.
     */
    private static void loadMusicInto(ImageView view, Music music, int placeholder, int radiusDp) {
        if (music == null) {
            showResource(view, placeholder);
            return;
        }
        loadArtwork(view, artworkOf(music), placeholder, radiusDp);
    }

    private static void loadSetInto(ImageView view, MusicSet set, int placeholderOrRadius) {
        // The placeholder is resolved before the null check, so a null set passed a resource id
        // shows that resource.
        int placeholder = set == null ? AlbumCoverRes.getMusicDefault() : AlbumCoverRes.forSetId(set.getId());
        int radius = 0;
        if (isResource(placeholderOrRadius)) {
            placeholder = placeholderOrRadius;
        } else {
            radius = placeholderOrRadius;
        }
        if (set == null) {
            showResource(view, placeholder);
            return;
        }
        loadArtwork(view, artworkOf(set), placeholder, radius);
    }

    private static void loadArtwork(ImageView view, Object model, int placeholder, int radiusDp) {
        if (isActivityGone(view)) {
            return;
        }
        Context context = view.getContext();
        register(context);
        // A failed fetch, such as a song with no art anywhere, shows the placeholder as the error
        // drawable.
        RequestBuilder<Drawable> builder = Glide.with(view).load(model).placeholder(placeholder).error(placeholder);
        if (radiusDp > 0) {
            // Converts dp to pixels: 8 dp at density 2.75 gives Math.round(22.0) = 22 px.
            int radius = Math.round(radiusDp * context.getResources().getDisplayMetrics().density);
            // The signature keeps rounded and square copies of one cover apart in the caches.
            builder = builder.transform(new RoundedCornersTransformation(context, radius))
                    .signature(new ObjectKey("radius" + radius));
        } else {
            // Square covers get a centre crop and no extra signature.
            builder = builder.centerCrop();
        }
        builder.into(view);
    }

    private static void showResource(ImageView view, int resId) {
        if (isActivityGone(view)) {
            return;
        }
        // Cancels a load still under way, which would otherwise replace the drawable.
        Glide.with(view).clear(view);
        // Set after the clear so that the cancelled request cannot overwrite this drawable.
        view.setImageResource(resId);
    }

    /** Resource ids carry a package byte (0x7f for the app, 0x01 for android). */
    private static boolean isResource(int value) {
        // Tests the top byte: 0x7f080012 >>> 24 is 0x7f, so it is a resource, while 12 >>> 24 is
        // 0, so it is a radius; any negative int also counts as a resource.
        return (value >>> 24) != 0;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is reached; a context with no Activity
     * underneath counts as not gone.
     */
    private static boolean isActivityGone(ImageView view) {
        Context context = view.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    /** Lets Glide load the models that artworkOf gives; done once, before the first such load. */
    public static synchronized void register(Context context) {
        // The synchronized method and the flag keep the prepend to one run. Prepending places this
        // loader ahead of any other registered for Artwork, and the application context keeps the
        // factory from holding an activity.
        if (!registered) {
            registered = true;
            Glide.get(context).getRegistry().prepend(Artwork.class, InputStream.class, new ArtworkLoaderFactory(context.getApplicationContext()));
        }
    }

    /** Where a song's or a set's art may be found. */
    static final class Artwork {
        /**
         * A null or empty path, or an album id of 0 or below, means that source is skipped.
         */
        final String coverPath;
        final String audioPath;
        final long albumId;
        final long modified;

        Artwork(String coverPath, String audioPath, long albumId, long modified) {
            this.coverPath = coverPath;
            this.audioPath = audioPath;
            this.albumId = albumId;
            this.modified = modified;
        }

        /**
         * Joins all four fields, so null paths appear as "null": a null cover, "/m/s.mp3", album 7
         * and modified 1000 give "null|/m/s.mp3|7|1000".
         */
        String key() {
            return coverPath + "|" + audioPath + "|" + albumId + "|" + modified;
        }
    }

    private static final class ArtworkLoaderFactory implements ModelLoaderFactory<Artwork, InputStream> {
        private final Context context;

        ArtworkLoaderFactory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<Artwork, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new ModelLoader<Artwork, InputStream>() {
                @Override
                public LoadData<InputStream> buildLoadData(Artwork model, int width, int height, Options options) {
                    // The cache key is the model's key; width, height and options are not used
                    // because the fetcher yields the whole encoded image and Glide decodes and
                    // sizes it afterwards.
                    return new LoadData<>(new ObjectKey(model.key()), new ArtworkFetcher(context, model));
                }

                @Override
                public boolean handles(Artwork model) {
                    // Accepts every Artwork, including ones with no source; those fail later in
                    // the fetcher.
                    return true;
                }
            };
        }

        /**
         * The factory holds nothing that needs releasing.
         */
        @Override
        public void teardown() {
        }
    }

    /** Reads the art: the chosen file, the embedded picture, then the album's MediaStore art. */
    private static final class ArtworkFetcher implements DataFetcher<InputStream> {
        private final Context context;
        private final Artwork artwork;
        /**
         * Kept so that cleanup can close what loadData handed to Glide.
         */
        private InputStream stream;

        ArtworkFetcher(Context context, Artwork artwork) {
            this.context = context;
            this.artwork = artwork;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            try {
                // A null from open means no source was found, and it is reported as a
                // FileNotFoundException so the request's error drawable shows.
                stream = open();
                if (stream == null) {
                    callback.onLoadFailed(new FileNotFoundException("no artwork"));
                } else {
                    callback.onDataReady(stream);
                }
            } catch (Exception e) {
                // An IOException from opening the chosen file, or any other exception, also fails
                // the load rather than escaping.
                callback.onLoadFailed(e);
            }
        }

        private InputStream open() throws IOException {
            // The chosen path counts only when it names an existing regular file; otherwise the
            // embedded picture is tried.
            if (!TextUtils.isEmpty(artwork.coverPath)) {
                File file = new File(artwork.coverPath);
                if (file.isFile()) {
                    return new FileInputStream(file);
                }
            }
            // MediaMetadataRetriever is used only when the audio path names an existing file.
            if (!TextUtils.isEmpty(artwork.audioPath) && new File(artwork.audioPath).isFile()) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(artwork.audioPath);
                    byte[] picture = retriever.getEmbeddedPicture();
                    // An empty byte array counts as no embedded picture.
                    if (picture != null && picture.length > 0) {
                        return new ByteArrayInputStream(picture);
                    }
                } catch (RuntimeException e) {
                    // An unreadable file has no embedded picture; the album art is tried next.
                } finally {
                    // Runs on every path, including the return of the picture stream, because the
                    // byte array no longer depends on the retriever.
                    retriever.release();
                }
            }
            // Album ids of 0 or below have no MediaStore art and give null.
            if (artwork.albumId > 0) {
                try {
                    return context.getContentResolver().openInputStream(ContentUris.withAppendedId(ALBUM_ART, artwork.albumId));
                } catch (FileNotFoundException | SecurityException e) {
                    return null;
                }
            }
            return null;
        }

        @Override
        public void cleanup() {
            // Closes whichever of the three streams open returned; a failed load leaves this null.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                    // Nothing is left to release.
                }
            }
        }

        /**
         * Nothing to interrupt: open runs to completion inside loadData.
         */
        @Override
        public void cancel() {
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            // Every source is a local file or a MediaStore stream.
            return DataSource.LOCAL;
        }
    }
}
