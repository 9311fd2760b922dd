package mediaevent;

import com.prisario.mediaplayer.entity.MediaItem;

/** Posted by the playback controller when it loads another video item. */
public class MediaItemChangedEvent {
    private final MediaItem mediaItem;

    public MediaItemChangedEvent(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }
}
