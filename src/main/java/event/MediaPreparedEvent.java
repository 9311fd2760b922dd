package event;

import com.prisario.mediaplayer.entity.MediaItem;

/** Posted when the video player has prepared its item; empty when nothing is prepared. */
public class MediaPreparedEvent {
    private final MediaItem media;
    private final boolean prepared;

    private MediaPreparedEvent(MediaItem media, boolean prepared) {
        this.media = media;
        this.prepared = prepared;
    }

    public static MediaPreparedEvent create(MediaItem media, boolean prepared) {
        return new MediaPreparedEvent(media, prepared);
    }

    public MediaItem getMedia() {
        return media;
    }

    public boolean isEmpty() {
        return media == null || !prepared;
    }
}
