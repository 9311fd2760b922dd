package event;

/** Tells whether the hidden-folders entry is shown in the side menu. */
public class HiddenFoldersEvent {

    private final boolean show;

    public HiddenFoldersEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
