package event;

/** Posted when the A-B repeat points change: the start and end in milliseconds. */
public class ABSelectedEvent {
    private final int start;
    private final int end;

    public ABSelectedEvent(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
