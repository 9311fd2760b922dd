package app.event;

/**
 * Sent through AudioController.dispatchEvent when songs of the library changed. Type 1 is a change
 * that lists need not reload for; any other type makes them reload (0: a set's song order was
 * saved).
 */
public class MusicChangeEvent {

    private final int type;

    public MusicChangeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
