package playback;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

/** Builds the item lists the media calls take. */
public final class MediaListFactory {

    private MediaListFactory() {
    }

    public static List<MediaItem> ofOne(MediaItem item) {
        return PlaylistHelper.toList(item);
    }
}
