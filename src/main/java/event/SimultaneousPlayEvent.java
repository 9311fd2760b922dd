package event;

/** Sent when the setting for playing along with other apps' audio is switched. */
public class SimultaneousPlayEvent {

    private final boolean enabled;

    public SimultaneousPlayEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
