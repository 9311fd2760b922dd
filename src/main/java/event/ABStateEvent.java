package event;

/** Posted when A-B repeat is turned on or off. */
public class ABStateEvent {
    private final boolean range;

    public ABStateEvent(boolean range) {
        this.range = range;
    }

    public boolean isRange() {
        return range;
    }
}
