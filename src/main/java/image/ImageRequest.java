package image;

import android.graphics.Bitmap;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.model.image.ImageOptions;

import java.io.File;

import transform.ImageTransformation;

/**
 * What to load and how: a path under a scheme ("file" for a file, "assets" for the app's
 * assets), the size and bitmap config wanted, a transformation, options and a placeholder.
 */
public class ImageRequest {

    public String scheme = "file";
    public String path;
    public int width;
    public int height;
    public Bitmap.Config config;
    public ImageTransformation transformation;
    public ImageOptions options;
    public int placeholder;

    public ImageRequest() {
    }

    /** A request for a media file: a video's frame or an audio file's art. */
    public ImageRequest(MediaItem item) {
        this.path = item == null ? null : item.getPath();
    }

    public ImageRequest setOptions(ImageOptions options) {
        this.options = options;
        return this;
    }

    public ImageRequest setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public ImageRequest placeholder(int placeholder) {
        return setPlaceholder(placeholder);
    }

    /** What Glide loads: an asset address, or the file. */
    public Object getModel() {
        if (path == null || path.isEmpty()) {
            return null;
        }
        if ("assets".equals(scheme)) {
            return "file:///android_asset/" + path;
        }
        return new File(path);
    }
}
