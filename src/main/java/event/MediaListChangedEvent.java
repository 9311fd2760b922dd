package event;

/** Posted on the bus when items of a media list were added, removed or changed. */
public class MediaListChangedEvent {

    /** Media type 1 is video, 0 audio. */
    private final int mediaType;

    public MediaListChangedEvent(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isVideoChanged() {
        return mediaType == 1;
    }
}
