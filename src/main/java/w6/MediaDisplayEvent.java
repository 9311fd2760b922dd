package w6;

import com.prisario.mediaplayer.entity.MediaItem;

/** Posted when the item the player shows changed (an empty item when nothing is loaded). */
public class MediaDisplayEvent {

    private final MediaItem mediaItem;

    private MediaDisplayEvent(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public static MediaDisplayEvent of(MediaItem item) {
        return new MediaDisplayEvent(item == null ? new MediaItem() : item);
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }
}
