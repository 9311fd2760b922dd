package event;

import events.MediaQueueEvent;

/**
 * Asks the lists of a media type (0 music, 1 video) to load again; index names the one list to
 * refresh, -1 all of them. The lists hear it as the MediaQueueEvent it is.
 */
public class RefreshEvent extends MediaQueueEvent {
    private final int mediaType;
    private final int index;

    private RefreshEvent(int mediaType, int index) {
        super(true);
        this.mediaType = mediaType;
        this.index = index;
    }

    public static RefreshEvent create(int mediaType, int index) {
        return new RefreshEvent(mediaType, index);
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getIndex() {
        return index;
    }
}
