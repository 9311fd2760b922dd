package event;

/** Sent when the setting for changing songs by swiping the play bar is switched. */
public class SlidingSwitchEvent {

    private final boolean enabled;

    public SlidingSwitchEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
