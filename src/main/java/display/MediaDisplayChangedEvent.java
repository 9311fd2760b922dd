package display;

import com.prisario.mediaplayer.entity.MediaItem;

/** Posted when the item the player shows changed (an empty item when nothing is loaded). */
public class MediaDisplayChangedEvent {

    private final MediaItem displayItem;

    private MediaDisplayChangedEvent(MediaItem displayItem) {
        this.displayItem = displayItem;
    }

    public static MediaDisplayChangedEvent create(MediaItem item) {
        return new MediaDisplayChangedEvent(item == null ? new MediaItem() : item);
    }

    public MediaItem getDisplayItem() {
        return displayItem;
    }
}
