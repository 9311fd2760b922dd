package playback;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

/** Small list helpers of the play queue calls. */
public final class PlaylistHelper {

    private PlaylistHelper() {
    }

    /** A new list holding the one item. */
    public static List<MediaItem> toList(MediaItem item) {
        List<MediaItem> list = new ArrayList<>();
        if (item != null) {
            list.add(item);
        }
        return list;
    }
}
