package media;

import com.prisario.mediaplayer.entity.MediaItem;

/** Posted by the playback controller when it loads another video item (for the video controls). */
public class MediaItemChangeEvent {
    private final MediaItem mediaItem;

    public MediaItemChangeEvent(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }
}
