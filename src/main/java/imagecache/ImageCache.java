package imagecache;

import com.bumptech.glide.Glide;
import com.lb.library.ActivityTracker;

/**
 * The pictures held in memory for lists (theme thumbnails and the like). A screen full of large
 * pictures clears them when it closes, so they do not stay in memory.
 */
public class ImageCache {

    /** Frees the pictures held in memory; call on the main thread. */
    public static void clear() {
        Glide.get(ActivityTracker.getInstance().getApplication()).clearMemory();
    }
}
