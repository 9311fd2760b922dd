package event;

/** Sent when the play queue changed; the type tells what kind of change it was. */
public class QueueChangeEvent {

    private final int type;

    public QueueChangeEvent(int type) {
        this.type = type;
    }

}
