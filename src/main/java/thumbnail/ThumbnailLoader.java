package thumbnail;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Shows a video's thumbnail (a frame of its file, read by Glide) in an image view. */
public final class ThumbnailLoader {

    private ThumbnailLoader() {
    }

    public static void load(ImageView view, ThumbnailRequest request) {
        String path = request.getItem() == null ? null : request.getItem().getPath();
        Glide.with(view.getContext()).load(path == null ? "" : path).apply(request.getOptions()).into(view);
    }
}
