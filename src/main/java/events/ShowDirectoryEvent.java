package events;

/** Tells whether the folder list starts with the entry that browses the device's directories. */
public class ShowDirectoryEvent {

    private final boolean show;

    public ShowDirectoryEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
