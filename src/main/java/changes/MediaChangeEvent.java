package changes;

/** Posted when media files appeared, went or moved, so the lists read them again. */
public class MediaChangeEvent {

    private final boolean changed;

    public MediaChangeEvent(boolean changed) {
        this.changed = changed;
    }

    public boolean isChanged() {
        return changed;
    }
}
