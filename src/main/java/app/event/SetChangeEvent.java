package app.event;

/**
 * Sent through AudioController.dispatchEvent when the sort order of a music set changed.
 */
public class SetChangeEvent {

    private final int setId;

    public SetChangeEvent(int setId) {
        this.setId = setId;
    }

    public int getSetId() {
        return setId;
    }
}
