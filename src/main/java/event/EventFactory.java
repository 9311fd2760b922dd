package event;

import events.MediaQueueEvent;

/** Builds the bus event of a change to a media list's settings (its sort): the lists reload. */
public final class EventFactory {

    private EventFactory() {
    }

    /** mediaType 1 video, 0 audio; setId the set whose list changed (-1 all). */
    public static Object create(int mediaType, int setId) {
        return new MediaQueueEvent(true);
    }
}
