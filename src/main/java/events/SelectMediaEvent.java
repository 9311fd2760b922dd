package events;

import com.prisario.mediaplayer.entity.MediaItem;

/** Posted when a video's chosen subtitle (or the video the subtitle screens work on) changed. */
public class SelectMediaEvent {

    private final MediaItem mediaItem;

    private SelectMediaEvent(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public static SelectMediaEvent create(MediaItem mediaItem) {
        return new SelectMediaEvent(mediaItem);
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }
}
