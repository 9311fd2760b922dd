package events;

/**
 * Sent on the EventBus when the media queue or the media data behind it changed. Receivers reload
 * their lists only when the event asks for a refresh.
 */
public class MediaQueueEvent {

    private final boolean refresh;

    public MediaQueueEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean shouldRefresh() {
        return refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public boolean isDataChanged() {
        return refresh;
    }
}
